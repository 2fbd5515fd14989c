/*
 * Holds one unit's id, its modid, a list of UnitBean.DomBean.BindBean entries and an int named
 * and, plus a shouldShow flag that the constructor derives from the list.
 */
package com.calverel.xiangpai.bean;

import java.util.List;

public class BindRelation {

    int id;
    int modid;
    List<UnitBean.DomBean.BindBean> bind;

    int and;

    boolean shouldShow;

    public BindRelation(int id, int modid, List<UnitBean.DomBean.BindBean> bind, int and) {
        this.id = id;
        this.modid = modid;
        this.bind = bind;
        this.and = and;
        // shouldShow starts true only when the bind list is empty, and a null list throws
        // NullPointerException here. Calling setBind later does not recompute the flag, so change
        // it with setShouldShow.
        if (bind.size()==0){
            shouldShow=true;
        } else{
            shouldShow=false;
        }


    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getModid() {
        return modid;
    }

    public void setModid(int modid) {
        this.modid = modid;
    }

    public List<UnitBean.DomBean.BindBean> getBind() {
        return bind;
    }

    public void setBind(List<UnitBean.DomBean.BindBean> bind) {
        this.bind = bind;
    }

    public int getAnd() {
        return and;
    }

    public void setAnd(int and) {
        this.and = and;
    }

    public boolean isShouldShow() {
        return shouldShow;
    }

    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }
}

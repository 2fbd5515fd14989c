package com.calverel.xiangpai.bean.taskunits;

/**
 * One module row of the template task screen: name, type (val), position, its units and JSON,
 * and whether it is done.
 */
public class UnitItem {

    /**
     * nam and val are free text, set only through their setters.
     */
    private String nam;
    private String val;
    private int id;
    private String unit;
    /**
     * unit and json are kept as plain strings; nothing in this class parses them.
     */
    private String json;
    /**
     * ok starts false, so a new row counts as not done until setOK(true).
     */
    private boolean ok;

    public String getNam() {
        return nam;
    }

    public void setNam(String nam) {
        this.nam = nam;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isOK() {
        return ok;
    }

    public void setOK(boolean ok) {
        this.ok = ok;
    }
}

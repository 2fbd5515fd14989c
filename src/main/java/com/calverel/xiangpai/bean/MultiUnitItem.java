/*
 * Wraps a UnitBean.DomBean and an id with an item type, so an adapter built on the library's
 * MultiItemEntity can choose a row layout by calling getItemType.
 */
package com.calverel.xiangpai.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultiUnitItem implements MultiItemEntity {

    /**
     * Sixteen distinct type codes, 1 through 16. Nothing checks that the constructor's argument is
     * one of them.
     */
    public static final int BT = 1;
    public static final int IMG1 = 2;
    public static final int IMG2 = 3;
    public static final int IMG3 = 4;
    public static final int DXY = 5;
    public static final int DXW = 6;
    public static final int UXY = 7;
    public static final int UXW = 8;
    public static final int TKY = 9;
    public static final int TKW = 10;
    public static final int WZD = 11;
    public static final int TX = 12;
    public static final int BC = 13;
    public static final int TW = 14;
    public static final int LY = 15;
    public static final int SP = 16;

    private int itemType;
    private int id;
    private UnitBean.DomBean dom;

    /**
     * The item type is fixed here and has no setter. The id stays 0 and dom stays null until their
     * setters are called.
     */
    public MultiUnitItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public UnitBean.DomBean getDom() {
        return dom;
    }

    public void setDom(UnitBean.DomBean dom) {
        this.dom = dom;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

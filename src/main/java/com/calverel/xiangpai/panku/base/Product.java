package com.calverel.xiangpai.panku.base;

/**
 * A product of the counting catalogue (table xpInventory): its name and its standard (size).
 */
public class Product {
    /**
     * Both fields are set once in the constructor and never change.
     */
    private final String name;
    private final String standard;

    public Product(String name, String standard) {
        this.name = name;
        this.standard = standard;
    }

    public String getName() {
        return name;
    }

    public String getStandard() {
        return standard;
    }
}

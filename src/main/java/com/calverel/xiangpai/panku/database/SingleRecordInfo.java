/*
 * Holds one counted line as plain Strings with a getter and setter each and no checks, so every
 * value, even a number, keeps whatever text it was given.
 */
package com.calverel.xiangpai.panku.database;

/**
 * One counted line of a stock-take: a product and its amount in one zone of a document (oid).
 */
public class SingleRecordInfo {
    private String recordId;
    private String zoneId;
    private String oId;
    private String skuId;
    private String pCode;
    private String pName;
    private String brand;
    private String specs;
    private String boxPrice;
    /**
     * Amount and total are text; anything that adds or multiplies them has to parse them first and
     * handle text that isn't a number.
     */
    private String amount;
    private String total;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * The accessor names keep the field's lowercase first letter after get or set, as in getoId
     * and getpName, so callers must spell them that way.
     */
    public String getoId() {
        return oId;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getpCode() {
        return pCode;
    }

    public void setpCode(String pCode) {
        this.pCode = pCode;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSpecs() {
        return specs;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public String getBoxPrice() {
        return boxPrice;
    }

    public void setBoxPrice(String boxPrice) {
        this.boxPrice = boxPrice;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}

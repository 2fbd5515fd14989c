/*
 * Holds one product as a plain Gson-mapped value. Each field carries a @SerializedName giving the
 * JSON key it is read from and written to, so a key such as boxBarCode fills the field boxBarcode
 * although the spellings differ. The class has only the full constructor plus a getter and setter
 * per field, with no checks or derived values. Field names follow the JSON keys, not the
 * underscore column names in ProductContract such as box_barcode.
 */
package com.calverel.xiangpai.panku.database;

import com.google.gson.annotations.SerializedName;

public class Product {
    /**
     * id, aid and state are ints, so a JSON object missing one of them leaves 0 in that field
     * rather than null.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("pcode")
    private String pcode;
    @SerializedName("series")
    private String series;
    @SerializedName("brand")
    private String brand;
    @SerializedName("specs")
    private String specs;
    @SerializedName("pname")
    private String pname;
    /**
     * The JSON key capitalises Code while the field name does not. Changing either side of the
     * annotation breaks the mapping for this value.
     */
    @SerializedName("boxBarCode")
    private String boxBarcode;
    @SerializedName("middleBarCode")
    private String middleBarcode;
    @SerializedName("minBarCode")
    private String minBarcode;
    @SerializedName("secUnit")
    private String secUnit;
    @SerializedName("thirdUnit")
    private String thirdUnit;
    /**
     * boxPrice is kept as text, like the TEXT boxprice column in the expired table, and no
     * arithmetic is done on it here.
     */
    @SerializedName("boxPrice")
    private String boxPrice;
    @SerializedName("aid")
    private int aid;
    /**
     * cdate stays a string in whatever format the JSON carries; this class never parses it.
     */
    @SerializedName("cdate")
    private String cdate;
    @SerializedName("state")
    private int state;

    /**
     * Takes every field in declaration order. The parameters are plain positional strings and
     * ints, so passing pcode and pname in swapped positions compiles and stores each in the wrong
     * field.
     */
    public Product(int id, String pcode, String series, String brand, String specs, String pname,
                   String boxBarcode, String middleBarcode, String minBarcode, String secUnit,
                   String thirdUnit, String boxPrice, int aid, String cdate, int state) {
        this.id = id;
        this.pcode = pcode;
        this.series = series;
        this.brand = brand;
        this.specs = specs;
        this.pname = pname;
        this.boxBarcode = boxBarcode;
        this.middleBarcode = middleBarcode;
        this.minBarcode = minBarcode;
        this.secUnit = secUnit;
        this.thirdUnit = thirdUnit;
        this.boxPrice = boxPrice;
        this.aid = aid;
        this.cdate = cdate;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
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

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getBoxBarcode() {
        return boxBarcode;
    }

    public void setBoxBarcode(String boxBarcode) {
        this.boxBarcode = boxBarcode;
    }

    public String getMiddleBarcode() {
        return middleBarcode;
    }

    public void setMiddleBarcode(String middleBarcode) {
        this.middleBarcode = middleBarcode;
    }

    public String getMinBarcode() {
        return minBarcode;
    }

    public void setMinBarcode(String minBarcode) {
        this.minBarcode = minBarcode;
    }

    public String getSecUnit() {
        return secUnit;
    }

    public void setSecUnit(String secUnit) {
        this.secUnit = secUnit;
    }

    public String getThirdUnit() {
        return thirdUnit;
    }

    public void setThirdUnit(String thirdUnit) {
        this.thirdUnit = thirdUnit;
    }

    public String getBoxPrice() {
        return boxPrice;
    }

    public void setBoxPrice(String boxPrice) {
        this.boxPrice = boxPrice;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

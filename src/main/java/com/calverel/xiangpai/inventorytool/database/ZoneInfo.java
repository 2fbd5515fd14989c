/*
 * Plain holder for one zone row, its record id, zone id and oid, filled by ZoneRecordDBTable reads
 * and read by its insert.
 */
package com.calverel.xiangpai.inventorytool.database;

public class ZoneInfo {
    private String recordId;
    private String zoneId;
    private String oid;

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

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}

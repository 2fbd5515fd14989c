/*
 * Plain holder for a zone entry: record id, zone id and oid as strings plus a saved flag, with one
 * getter and one setter per field and no other logic.
 */
package com.calverel.xiangpai.panku.database;

public class ZoneInfo {
  private String recordId;
  private String zoneId;
  private String oid;
  private boolean isSaved;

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

  public boolean isSaved() {
    return isSaved;
  }

  public void setSaved(boolean saved) {
    isSaved = saved;
  }
}

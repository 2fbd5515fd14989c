/*
 * Persists a record pairing an oidid string with a mapobject string under a long key. Its cursor
 * reads these package-private fields directly and writes the store-assigned key back into id.
 */
package com.calverel.xiangpai.db.objectbox;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class AllMaplistPaths {

    @Id
    long id;
    String oidid;
    String mapobject;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOidid() {
        return oidid;
    }

    public void setOidid(String oidid) {
        this.oidid = oidid;
    }

    public String getMapobject() {
        return mapobject;
    }

    public void setMapobject(String mapobject) {
        this.mapobject = mapobject;
    }
}

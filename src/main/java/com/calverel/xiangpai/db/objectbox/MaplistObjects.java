/*
 * Persists a record of the same shape as AllMaplistPaths, an oidid string and a mapobject string
 * under a long key, but stored as a separate entity with its own entity id 4.
 */
package com.calverel.xiangpai.db.objectbox;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class MaplistObjects {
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

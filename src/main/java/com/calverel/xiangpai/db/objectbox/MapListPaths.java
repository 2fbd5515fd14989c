/*
 * Persists a record with an oidid string and a map string under a long key. The fields stay
 * package-private because the cursor and the id getter in this package read and assign them
 * directly.
 */
package com.calverel.xiangpai.db.objectbox;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class MapListPaths {

    @Id
    long id;
    String oidid;
    String map;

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

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }
}

/*
 * Persists a record holding an oidid string and a json string under a long key that the cursor's
 * put fills in. A null string is written with property id 0, which leaves it out of the stored
 * record.
 */
package com.calverel.xiangpai.db.objectbox;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class MapData {

    @Id
    long id;
    String oidid;
    String json;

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

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}

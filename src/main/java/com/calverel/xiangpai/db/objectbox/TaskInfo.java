/*
 * Defines the stored task record: id, name, unit, an integer value, a flag, extNo and a to-one
 * link to an OrderId. TaskInfoCursor.put writes these fields, stores the assigned id back into id,
 * and sets __boxStore.
 */
package com.calverel.xiangpai.db.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

@Entity
public class TaskInfo {

    /**
     * Zero marks an object not yet stored; put replaces it with the id the store assigns.
     */
    @Id
    long id;
    public ToOne<OrderId> oid;
    String name;
    String unit;
    int val;
    boolean ok;
    int extNo;
    // Set by TaskInfoCursor when the entity is put
    transient BoxStore __boxStore;

    /**
     * The ToOne is bound to TaskInfo_.oid here, and TaskInfoCursor.put calls
     * entity.oid.getTargetId() directly, so oid must stay non-null, including through setOid.
     */
    public TaskInfo() {
       oid = new ToOne<OrderId>(this, TaskInfo_.oid);
    }


    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ToOne<OrderId> getOid() { return this.oid; }

    public void setOid(ToOne<OrderId> orderId) { this.oid = orderId; }

    public String getName() { return this.name; }

    public void setName(String name) { this.name = name; }

    public int getVal() {
        return this.val;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setVal(int val) {
        this.val = val;
    }

    public boolean isOk() {
        return this.ok;
    }

    public void  setOk(boolean ok) {
        this.ok = ok;
    }

    public int getExtNo() {
        return this.extNo;
    }
    public void setExtNo(int extNo) {
        this.extNo = extNo;
    }
}

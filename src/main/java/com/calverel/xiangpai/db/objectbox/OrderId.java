package com.calverel.xiangpai.db.objectbox;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * ObjectBox entity for a task order that TaskInfo rows point at; it holds only its id.
 */
@Entity
public class OrderId {

    /**
     * ObjectBox treats id 0 as a new object and assigns an id when it is put.
     */
    @Id
    long id;

    public void setId(long id) {
        this.id = id;
    }
}

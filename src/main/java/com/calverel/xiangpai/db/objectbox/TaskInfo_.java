/*
 * Describes the TaskInfo entity to ObjectBox: names, entity id 1, class, cursor factory, id
 * getter, seven properties and the oid relation to OrderId. TaskInfoCursor caches each property's
 * id from the fields here and passes them with the values on put. The relation ties the stored
 * oidId property to TaskInfo's ToOne field, so TaskInfo's constructor and the cursor both depend
 * on it.
 */
package com.calverel.xiangpai.db.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "TaskInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class TaskInfo_ implements EntityInfo<TaskInfo> {

    public static final String __ENTITY_NAME = "TaskInfo";

    public static final String __DB_NAME = "TaskInfo";

    public static final int __ENTITY_ID = 1;

    public static final Class<TaskInfo> __ENTITY_CLASS = TaskInfo.class;

    public static final CursorFactory<TaskInfo> __CURSOR_FACTORY = new TaskInfoCursor.Factory();

    @Internal
    static final TaskInfo_.TaskInfoIdGetter __ID_GETTER = new TaskInfoIdGetter();

    /**
     * Must stay above the properties and relation, since static fields initialize in order and
     * each of those takes __INSTANCE.
     */
    public final static TaskInfo_ __INSTANCE = new TaskInfo_();

    public final static Property<TaskInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<TaskInfo> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public final static Property<TaskInfo> val = new Property<>(__INSTANCE, 2, 3, int.class, "val");

    /**
     * The second number is the property id that TaskInfoCursor reads as __ID_unit; ids are not in
     * ordinal order (unit has ordinal 3 but id 7), so match by id, not position.
     */
    public final static Property<TaskInfo> unit = new Property<>(__INSTANCE, 3, 7, String.class, "unit");

    public final static Property<TaskInfo> ok = new Property<>(__INSTANCE, 4, 8, boolean.class, "ok");

    public final static Property<TaskInfo> extNo = new Property<>(__INSTANCE, 5, 9, int.class, "extNo");

    /**
     * TaskInfo has no oidId field; the cursor fills this property from entity.oid.getTargetId()
     * under __ID_oidId.
     */
    public final static Property<TaskInfo> oidId = new Property<>(__INSTANCE, 6, 6, long.class, "oidId", true);

    /**
     * Listed in ordinal order, 0 through 6, matching the second constructor argument of each
     * property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<TaskInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            val,
            unit,
            ok,
            extNo,
            oidId
    };
    public final static Property<TaskInfo> __ID_PROPERTY = id;

    /**
     * Binds oidId to OrderId_ and reads the ToOne from an entity's oid field; declared after oidId
     * so that property is already non-null here.
     */
    public final static RelationInfo<TaskInfo, OrderId> oid = new RelationInfo<>(__INSTANCE, OrderId_.__INSTANCE,
            oidId, new ToOneGetter<TaskInfo>() {
        @Override
        public ToOne<OrderId> getToOne(TaskInfo entity) {
            return entity.oid;
        }
    });

    @Override
    public Class<TaskInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<TaskInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<TaskInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    static final class TaskInfoIdGetter implements IdGetter<TaskInfo> {
        @Override
        public long getId(TaskInfo object) {
            // TaskInfoCursor.getId goes through this getter, reading the same field that put
            // overwrites.
            return object.id;
        }
    }

    @Override
    public Property<TaskInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TaskInfo> getIdProperty() {
        return __ID_PROPERTY;
    }
}

/*
 * Supplies ObjectBox with the metadata for the OrderId entity: its entity and database names,
 * entity id 2, Java class, a cursor factory that builds OrderIdCursor, an id getter, and a single
 * id property. OrderIdCursor reads __INSTANCE and __ID_GETTER from here, so the entity's cursor
 * and this class are used together for every put and read.
 */
package com.calverel.xiangpai.db.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "OrderId". Can be used for QueryBuilder and for referencing DB names.
 */
public final class OrderId_ implements EntityInfo<OrderId> {

    public static final String __ENTITY_NAME = "OrderId";

    public static final String __DB_NAME = "OrderId";

    public static final int __ENTITY_ID = 2;

    public static final Class<OrderId> __ENTITY_CLASS = OrderId.class;

    public static final CursorFactory<OrderId> __CURSOR_FACTORY = new OrderIdCursor.Factory();

    @Internal
    static final OrderIdIdGetter __ID_GETTER = new OrderIdIdGetter();

    /**
     * Declared before the property fields because static initializers run in textual order, so a
     * Property built above this line would receive a null entity.
     */
    public final static OrderId_ __INSTANCE = new OrderId_();

    public final static Property<OrderId> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    @SuppressWarnings("unchecked")
    public final static Property<OrderId>[] __ALL_PROPERTIES = new Property[]{
            id
    };
    public final static Property<OrderId> __ID_PROPERTY = id;

    @Override
    public Class<OrderId> getEntityClass() {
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
    public CursorFactory<OrderId> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<OrderId> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    static final class OrderIdIdGetter implements IdGetter<OrderId> {
        /**
         * Reads the field directly; OrderIdCursor.put writes the id assigned by the store back
         * into that same field.
         */
        @Override
        public long getId(OrderId object) {
            return object.id;
        }
    }

    @Override
    public Property<OrderId>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<OrderId> getIdProperty() {
        return __ID_PROPERTY;
    }
}

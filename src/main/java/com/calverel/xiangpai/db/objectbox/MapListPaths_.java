/*
 * Gives ObjectBox the metadata for MapListPaths: its names, entity id, property descriptors, key
 * getter and cursor factory. MyObjectBox hands __INSTANCE to the store builder. MapListPathsCursor
 * copies the oidid and map property ids from the descriptors here, so the two files must agree.
 */
package com.calverel.xiangpai.db.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Meta data used by ObjectBox to persist objects of type {@link MapListPaths}.
 */
public final class MapListPaths_ implements EntityInfo<MapListPaths> {

    public static final String __ENTITY_NAME = "MapListPaths";

    /**
     * Has to equal the entity id 3 declared for MapListPaths in MyObjectBox.getModel.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __DB_NAME = "MapListPaths";

    public static final Class<MapListPaths> __ENTITY_CLASS = MapListPaths.class;

    public static final CursorFactory<MapListPaths> __CURSOR_FACTORY = new MapListPathsCursor.Factory();

    @Internal
    static final MapListPathsIdGetter __ID_GETTER = new MapListPathsIdGetter();

    /**
     * Must precede the Property fields, since each one is constructed with this instance and
     * static fields run in textual order.
     */
    public final static MapListPaths_ __INSTANCE = new MapListPaths_();

    public final static Property<MapListPaths> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<MapListPaths> oidid = new Property<>(__INSTANCE, 1, 2, String.class, "oidid");

    /**
     * Id 3 is also MapListPaths' lastPropertyId in MyObjectBox, and ordinal 2 is the index of map
     * in __ALL_PROPERTIES.
     */
    public final static Property<MapListPaths> map = new Property<>(__INSTANCE, 2, 3, String.class, "map");

    public final static Property<MapListPaths>[] __ALL_PROPERTIES = new Property[]{
            id,
            oidid,
            map
    };

    public final static Property<MapListPaths> __ID_PROPERTY = id;

    @Override
    public Class<MapListPaths> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<MapListPaths>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MapListPaths> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MapListPaths> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MapListPaths> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Reads the key straight from the package-private id field, which put sets to the id the store
     * assigned.
     */
    @Internal
    static final class MapListPathsIdGetter implements IdGetter<MapListPaths> {
        @Override
        public long getId(MapListPaths object) {
            return object.id;
        }
    }

}

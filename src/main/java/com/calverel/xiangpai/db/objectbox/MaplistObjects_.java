/*
 * Binds MaplistObjects to ObjectBox by exposing its names, entity id 4, three property
 * descriptors, id getter and cursor factory through the EntityInfo methods. MyObjectBox registers
 * __INSTANCE. MaplistObjectsCursor takes the oidid and mapobject property ids from here to label
 * the columns it writes.
 */
package com.calverel.xiangpai.db.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Meta data used by ObjectBox to persist objects of type {@link MaplistObjects}.
 */
public final class MaplistObjects_ implements EntityInfo<MaplistObjects> {

    public static final String __ENTITY_NAME = "MaplistObjects";

    /**
     * Matches the id 4 given to the MaplistObjects block in MyObjectBox.getModel; the two values
     * must change together.
     */
    public static final int __ENTITY_ID = 4;

    public static final String __DB_NAME = "MaplistObjects";

    public static final Class<MaplistObjects> __ENTITY_CLASS = MaplistObjects.class;

    public static final CursorFactory<MaplistObjects> __CURSOR_FACTORY = new MaplistObjectsCursor.Factory();

    @Internal
    static final MaplistObjectsIdGetter __ID_GETTER = new MaplistObjectsIdGetter();

    /**
     * Declared ahead of the Property fields because they are built from it and Java runs static
     * initializers in textual order.
     */
    public final static MaplistObjects_ __INSTANCE = new MaplistObjects_();

    /**
     * Ordinal 0 and property id 1, with the key flag set; the id matches MaplistObjects' id
     * property in MyObjectBox.
     */
    public final static Property<MaplistObjects> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<MaplistObjects> oidid = new Property<>(__INSTANCE, 1, 2, String.class, "oidid");

    public final static Property<MaplistObjects> mapobject = new Property<>(__INSTANCE, 2, 3, String.class, "mapobject");

    /**
     * Array order follows the ordinals 0, 1 and 2 passed to each Property.
     */
    public final static Property<MaplistObjects>[] __ALL_PROPERTIES = new Property[]{
            id,
            oidid,
            mapobject
    };

    public final static Property<MaplistObjects> __ID_PROPERTY = id;

    @Override
    public Class<MaplistObjects> getEntityClass() {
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
    public Property<MaplistObjects>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MaplistObjects> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MaplistObjects> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MaplistObjects> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Supplies the key by reading the id field that put fills with the assigned id.
     */
    @Internal
    static final class MaplistObjectsIdGetter implements IdGetter<MaplistObjects> {
        @Override
        public long getId(MaplistObjects object) {
            return object.id;
        }
    }

}

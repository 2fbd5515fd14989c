/*
 * Describes MapData to ObjectBox through its entity id, names, property descriptors, id getter and
 * cursor factory. MyObjectBox registers __INSTANCE, and MapDataCursor reads the oidid and json
 * property ids from here when it puts an object.
 */
package com.calverel.xiangpai.db.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Meta data used by ObjectBox to persist objects of type {@link MapData}.
 */
public final class MapData_ implements EntityInfo<MapData> {

    public static final String __ENTITY_NAME = "MapData";

    /**
     * Must match the entity id 6 for MapData in MyObjectBox.getModel, which is also the highest
     * entity id declared there.
     */
    public static final int __ENTITY_ID = 6;

    public static final String __DB_NAME = "MapData";

    public static final Class<MapData> __ENTITY_CLASS = MapData.class;

    public static final CursorFactory<MapData> __CURSOR_FACTORY = new MapDataCursor.Factory();

    @Internal
    static final MapDataIdGetter __ID_GETTER = new MapDataIdGetter();

    /**
     * Created before the Property fields because static initializers run in order and each
     * Property is built with this instance.
     */
    public final static MapData_ __INSTANCE = new MapData_();

    public final static Property<MapData> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<MapData> oidid = new Property<>(__INSTANCE, 1, 2, String.class, "oidid");

    /**
     * Property id 3 equals json's id and the lastPropertyId for MapData in MyObjectBox; ordinal 2
     * is json's index in __ALL_PROPERTIES.
     */
    public final static Property<MapData> json = new Property<>(__INSTANCE, 2, 3, String.class, "json");

    public final static Property<MapData>[] __ALL_PROPERTIES = new Property[]{
            id,
            oidid,
            json
    };

    public final static Property<MapData> __ID_PROPERTY = id;

    @Override
    public Class<MapData> getEntityClass() {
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
    public Property<MapData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MapData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MapData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MapData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class MapDataIdGetter implements IdGetter<MapData> {
        @Override
        public long getId(MapData object) {
            return object.id;
        }
    }

}

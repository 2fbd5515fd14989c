/*
 * Supplies ObjectBox with everything it needs to store AllMaplistPaths: the entity id, names,
 * property descriptors, id getter and cursor factory. MyObjectBox registers __INSTANCE with the
 * store builder, and the store then reaches the cursor through the factory kept here.
 * AllMaplistPathsCursor takes its column ids from the oidid and mapobject descriptors, so those
 * ids decide what put writes.
 */
package com.calverel.xiangpai.db.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Meta data used by ObjectBox to persist objects of type {@link AllMaplistPaths}.
 */
public final class AllMaplistPaths_ implements EntityInfo<AllMaplistPaths> {

    public static final String __ENTITY_NAME = "AllMaplistPaths";

    /**
     * Must equal the entity id 5 given to the AllMaplistPaths block in MyObjectBox.getModel.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __DB_NAME = "AllMaplistPaths";

    public static final Class<AllMaplistPaths> __ENTITY_CLASS = AllMaplistPaths.class;

    public static final CursorFactory<AllMaplistPaths> __CURSOR_FACTORY = new AllMaplistPathsCursor.Factory();

    @Internal
    static final AllMaplistPathsIdGetter __ID_GETTER = new AllMaplistPathsIdGetter();

    /**
     * Static fields initialize top to bottom, so this instance has to come before the Property
     * fields built from it; placed below them, they would receive null.
     */
    public final static AllMaplistPaths_ __INSTANCE = new AllMaplistPaths_();

    /**
     * Ordinal 0 is the position in __ALL_PROPERTIES, property id 1 matches the id given to id in
     * MyObjectBox, and the true flag marks it as the key.
     */
    public final static Property<AllMaplistPaths> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<AllMaplistPaths> oidid = new Property<>(__INSTANCE, 1, 2, String.class, "oidid");

    public final static Property<AllMaplistPaths> mapobject = new Property<>(__INSTANCE, 2, 3, String.class, "mapobject");

    public final static Property<AllMaplistPaths>[] __ALL_PROPERTIES = new Property[]{
            id,
            oidid,
            mapobject
    };

    public final static Property<AllMaplistPaths> __ID_PROPERTY = id;

    @Override
    public Class<AllMaplistPaths> getEntityClass() {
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
    public Property<AllMaplistPaths>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AllMaplistPaths> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AllMaplistPaths> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AllMaplistPaths> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Returns the key by reading the package-private id field, the same field the cursor's put
     * overwrites with the assigned id.
     */
    @Internal
    static final class AllMaplistPathsIdGetter implements IdGetter<AllMaplistPaths> {
        @Override
        public long getId(AllMaplistPaths object) {
            return object.id;
        }
    }

}

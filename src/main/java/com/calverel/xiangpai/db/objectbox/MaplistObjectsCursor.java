package com.calverel.xiangpai.db.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * CAUTION: Generated code; do not modify. Cursor for accessing objects of type {@link
 * MaplistObjects}.
 */

public final class MaplistObjectsCursor extends Cursor<MaplistObjects> {
    /**
     * Uses the shared getter from MaplistObjects_ for consistency with the metadata.
     */
    private static final MaplistObjects_.MaplistObjectsIdGetter ID_GETTER = MaplistObjects_.__ID_GETTER;

    /**
     * These must equal the model's property ids 2 and 3 for this entity.
     */
    private final static int __ID_oidid = MaplistObjects_.oidid.id;
    private final static int __ID_mapobject = MaplistObjects_.mapobject.id;

    public MaplistObjectsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MaplistObjects_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MaplistObjects entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box and stores the assigned ID in the object.
     *
     * @return The ID of the object.
     */
    @Override
    public final long put(MaplistObjects entity) {
        // A null string is skipped through property id 0 and is not stored as a value.
        String oidid = entity.oidid;
        int __id1 = oidid != null ? __ID_oidid : 0;
        String mapobject = entity.mapobject;
        int __id2 = mapobject != null ? __ID_mapobject : 0;
        // Only the oidid and mapobject slots carry data. The rest are fillers.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, oidid, __id2, mapobject, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back lets a repeated put update instead of insert.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Provided through MaplistObjects_.__CURSOR_FACTORY.
     */
    @Internal
    static final class Factory implements CursorFactory<MaplistObjects> {
        @Override
        public Cursor<MaplistObjects> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MaplistObjectsCursor(tx, cursor, boxStore);
        }
    }
}

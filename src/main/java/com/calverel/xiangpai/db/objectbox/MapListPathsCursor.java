package com.calverel.xiangpai.db.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * CAUTION: Generated code; do not modify. Cursor for accessing objects of type {@link
 * MapListPaths}.
 */

public final class MapListPathsCursor extends Cursor<MapListPaths> {
    /**
     * Reuses the metadata's getter so both agree on where the id lives.
     */
    private static final MapListPaths_.MapListPathsIdGetter ID_GETTER = MapListPaths_.__ID_GETTER;

    /**
     * Cached ids must stay equal to the model ids 2 and 3 for oidid and map.
     */
    private final static int __ID_oidid = MapListPaths_.oidid.id;
    private final static int __ID_map = MapListPaths_.map.id;

    public MapListPathsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MapListPaths_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MapListPaths entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box and stores the assigned ID in the object.
     *
     * @return The ID of the object.
     */
    @Override
    public final long put(MapListPaths entity) {
        // A null value gets id 0 and is left out of the row. It is not stored as an empty string.
        String oidid = entity.oidid;
        int __id1 = oidid != null ? __ID_oidid : 0;
        String map = entity.map;
        int __id2 = map != null ? __ID_map : 0;
        // The two strings fill the first slots. Every other slot is a zero or null filler.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, oidid, __id2, map, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The id is written back so that re-putting the object updates the row.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Returned by MapListPaths_.__CURSOR_FACTORY to build cursors for this entity.
     */
    @Internal
    static final class Factory implements CursorFactory<MapListPaths> {
        @Override
        public Cursor<MapListPaths> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MapListPathsCursor(tx, cursor, boxStore);
        }
    }
}

package com.calverel.xiangpai.db.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * CAUTION: Generated code; do not modify. Cursor for accessing objects of type {@link
 * MapData}.
 */

public final class MapDataCursor extends Cursor<MapData> {
    /**
     * Shares the id getter from MapData_ so id reads stay consistent with the metadata.
     */
    private static final MapData_.MapDataIdGetter ID_GETTER = MapData_.__ID_GETTER;

    /**
     * These must equal the property ids 2 and 3 that the model gives to oidid and json.
     */
    private final static int __ID_oidid = MapData_.oidid.id;
    private final static int __ID_json = MapData_.json.id;

    public MapDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MapData_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MapData entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box and stores the assigned ID in the object.
     *
     * @return The ID of the object.
     */
    @Override
    public final long put(MapData entity) {
        // A null string is passed with property id 0, so it is omitted from the stored row.
        String oidid = entity.oidid;
        int __id1 = oidid != null ? __ID_oidid : 0;
        String json = entity.json;
        int __id2 = json != null ? __ID_json : 0;
        // Only the first two string slots are used. The remaining arguments are zero or null
        // placeholders.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, oidid, __id2, json, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back turns a later put of the same object into an update.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Handed out by MapData_.__CURSOR_FACTORY so the store can create this cursor.
     */
    @Internal
    static final class Factory implements CursorFactory<MapData> {
        @Override
        public Cursor<MapData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MapDataCursor(tx, cursor, boxStore);
        }
    }
}

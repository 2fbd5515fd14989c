package com.calverel.xiangpai.db.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * CAUTION: Generated code; do not modify. Cursor for accessing objects of type {@link
 * AllMaplistPaths}.
 */

public final class AllMaplistPathsCursor extends Cursor<AllMaplistPaths> {
    /**
     * Read from AllMaplistPaths_ rather than recreated, so that getId and the metadata always
     * agree.
     */
    private static final AllMaplistPaths_.AllMaplistPathsIdGetter ID_GETTER = AllMaplistPaths_.__ID_GETTER;

    /**
     * Property ids are cached once per class load. They must match the ids declared in
     * AllMaplistPaths_ and in the MyObjectBox model.
     */
    private final static int __ID_oidid = AllMaplistPaths_.oidid.id;
    private final static int __ID_mapobject = AllMaplistPaths_.mapobject.id;

    public AllMaplistPathsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AllMaplistPaths_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AllMaplistPaths entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box and stores the assigned ID in the object.
     *
     * @return The ID of the object.
     */
    @Override
    public final long put(AllMaplistPaths entity) {
        // A null field is sent with property id 0, so the store skips it and the row gets no value
        // for that property.
        String oidid = entity.oidid;
        int __id1 = oidid != null ? __ID_oidid : 0;
        String mapobject = entity.mapobject;
        int __id2 = mapobject != null ? __ID_mapobject : 0;
        // The unused string and number slots are padded with zeros and nulls. Only the two strings
        // of this entity are filled in.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, oidid, __id2, mapobject, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The id is written back so that a second put of the same object updates the row instead
        // of inserting a new one.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Found through AllMaplistPaths_.__CURSOR_FACTORY, so ObjectBox can create cursors without
     * reflection.
     */
    @Internal
    static final class Factory implements CursorFactory<AllMaplistPaths> {
        @Override
        public Cursor<AllMaplistPaths> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AllMaplistPathsCursor(tx, cursor, boxStore);
        }
    }
}

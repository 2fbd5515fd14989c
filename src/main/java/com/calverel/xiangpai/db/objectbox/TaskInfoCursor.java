package com.calverel.xiangpai.db.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * A Cursor instance allows accessing a collection of objects; see {@link #get(long)},
 * {@link #next()}, {@link #first()}, {@link #last()}, and {@link #nextDuplicate()}.
 * <p>
 * These objects are called entities in ObjectBox.
 * Every entity is associated with exactly 1 Cursor.
 * Cursors can be reused for performance reasons across different transactions
 * but only with 1 transaction at a time.
 * Also, Cursors are <b>not thread-safe</b>.
 * <p>
 * By implementing Cursor&lt;TaskInfo&gt; I provide ObjectBox with a way
 * to put (insert) data.
 */
public final class TaskInfoCursor extends Cursor<TaskInfo> {
    private final static TaskInfo_.TaskInfoIdGetter ID_GETTER = TaskInfo_.__ID_GETTER;
    private final static int __ID_name = TaskInfo_.name.id;
    private final static int __ID_val = TaskInfo_.val.id;
    private final static int __ID_unit = TaskInfo_.unit.id;
    private final static int __ID_ok = TaskInfo_.ok.id;
    private final static int __ID_extNo = TaskInfo_.extNo.id;
    private final static int __ID_oidId = TaskInfo_.oidId.id;

    @Internal
    static final class Factory implements CursorFactory<TaskInfo> {
        @Override
        public Cursor<TaskInfo> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new TaskInfoCursor(tx, cursor, boxStoreForEntities);
        }
    }



    public TaskInfoCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, TaskInfo_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public final long getId(TaskInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */

    @Override
    public final long put(TaskInfo entity) {
        ToOne<OrderId> oid = entity.oid;
        // A target that still needs storing is put first, so its id exists before getTargetId() is
        // read for oidId below. The target cursor is closed in finally even if that put throws.
        if (oid != null && oid.internalRequiresPutTarget()) {
            Cursor targetCursor = getRelationTargetCursor(OrderId.class);
            try {
                oid.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String nameValue = entity.name;
        int nameOffset = 0;
        // A null string keeps offset 0, the same value used for the unused string slots below, so
        // no property id is ever paired with null.
        if (nameValue != null) {
            nameOffset = __ID_name;
        }
        String unitValue = entity.unit;
        int unitOffset = 0;
        if (unitValue != null) {
            unitOffset = __ID_unit;
        }

        // ok is stored as 1 or 0. The returned id is written into entity.id before the entity is
        // attached.
        long __assignedId = entity.id = collect313311(cursor, entity.id, 3, nameOffset, nameValue, unitOffset, unitValue,
                0, null, 0, null, __ID_oidId, entity.oid.getTargetId(), __ID_val, entity.val, __ID_extNo,
                entity.extNo, __ID_ok, entity.ok ? 1 : 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0);

        // Runs only after the put succeeds, so a put that throws leaves __boxStore unchanged.
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(TaskInfo taskInfo) {
        taskInfo.__boxStore = boxStoreForEntities;
    }
}

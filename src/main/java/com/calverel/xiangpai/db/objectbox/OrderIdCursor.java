package com.calverel.xiangpai.db.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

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
 * By implementing Cursor&lt;OrderId&gt; I provide ObjectBox with a way
 * to put (insert) data.
 */
public final class OrderIdCursor extends Cursor<OrderId> {
    @Internal
    static final class Factory implements CursorFactory<OrderId> {
        @Override
        public Cursor<OrderId> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new OrderIdCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final OrderId_.OrderIdIdGetter ID_GETTER = OrderId_.__ID_GETTER;



    public OrderIdCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, OrderId_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public final long getId(OrderId entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(OrderId entity) {
        // OrderId holds only its id, so every other slot of this call is zero. The id the store
        // returns is written back into entity.id before it is returned, so a new object (id 0)
        // holds its assigned id afterwards.
        return entity.id = collect004000(cursor, entity.id, 3, 0, 0L, 0, 0L, 0, 0L, 0, 0L);
    }
}

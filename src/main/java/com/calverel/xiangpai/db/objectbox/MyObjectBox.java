/*
 * Assembles the ObjectBox store setup. getModel encodes each entity and property with its numeric
 * id and long uid into a byte model, and builder wraps that model in a BoxStoreBuilder and
 * registers the EntityInfo instance of each entity. The ids written here must stay in step with
 * the __ENTITY_ID and Property ids in the _ classes, because the cursors look up columns by those
 * ids. Callers build the store from the returned builder.
 */
package com.calverel.xiangpai.db.objectbox;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Builds the ObjectBox model with all entities of this package and a store builder for it.
 */
public class MyObjectBox {

    /**
     * Registers six entities, one per entity block in getModel and in the same order.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(TaskInfo_.__INSTANCE);
        builder.entity(OrderId_.__INSTANCE);
        builder.entity(MapData_.__INSTANCE);
        builder.entity(MaplistObjects_.__INSTANCE);
        builder.entity(MapListPaths_.__INSTANCE);
        builder.entity(AllMaplistPaths_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id and uid repeat MapData's id 6 and uid exactly, the highest entity id
        // declared below, so adding an entity means raising this pair to match it.
        modelBuilder.lastEntityId(6, 3395134231791572996L);
        modelBuilder.lastIndexId(2, 6445671987362438926L);
        modelBuilder.lastRelationId(0, 0L);

        {
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TaskInfo");
            // TaskInfo's lastPropertyId pair equals the id 9 and uid of extNo. Its property ids
            // run 1, 2, 3, 7, 8, 9, 6, so ids need not be contiguous or follow declaration order.
            entityBuilder.id(1, 7489970141862812718L).lastPropertyId(9, 1072322284516030245L);
            entityBuilder.flags(1);
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
                propertyBuilder.id(1, 8187315291284878594L).flags(5);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("name", 9);
                propertyBuilder.id(2, 6790815221438464780L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("val", 5);
                propertyBuilder.id(3, 2569384829112932441L).flags(4);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("unit", 9);
                propertyBuilder.id(7, 8931240706143940225L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("ok", 1);
                propertyBuilder.id(8, 8158635453683802275L).flags(4);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("extNo", 5);
                propertyBuilder.id(9, 1072322284516030245L).flags(4);
            }
            {
                // oidId is declared against the OrderId entity and is the only property here given
                // an index, with index id 1.
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("oidId", "OrderId", "oid", 11);
                propertyBuilder.id(6, 2621224789876747950L).flags(1548).indexId(1, 2252668644686424073L);
            }
            entityBuilder.entityDone();
        }
        {
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OrderId");
            entityBuilder.id(2, 4863847108584636646L).lastPropertyId(1, 5070817754145168013L);
            entityBuilder.flags(1);
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
                propertyBuilder.id(1, 5070817754145168013L).flags(5);
            }
            entityBuilder.entityDone();
        }
        {
            // The entity blocks are not in id order (6, 4, 3 and 5 for the map entities); each id
            // is what ties a block to the matching __ENTITY_ID, for example MapData's 6 to
            // MapData_.__ENTITY_ID.
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MapData");
            // lastPropertyId 3 reuses the json property's id and uid, the highest of its three
            // properties.
            entityBuilder.id(6, 3395134231791572996L).lastPropertyId(3, 4892970827500753874L);
            entityBuilder.flags(1);
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
                // Property ids 1 to 3 must equal the ids passed to the Property constructors in
                // MapData_, which MapDataCursor uses when writing oidid and json.
                propertyBuilder.id(1, 8005320852512493351L).flags(5);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("oidid", 9);
                propertyBuilder.id(2, 1405820585453263266L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("json", 9);
                propertyBuilder.id(3, 4892970827500753874L);
            }
            entityBuilder.entityDone();
        }
        {
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MaplistObjects");
            entityBuilder.id(4, 6792317038617267281L).lastPropertyId(3, 4830417942113738222L);
            entityBuilder.flags(1);
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
                propertyBuilder.id(1, 469657808280116028L).flags(5);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("oidid", 9);
                propertyBuilder.id(2, 30415186480366663L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("mapobject", 9);
                propertyBuilder.id(3, 4830417942113738222L);
            }
            entityBuilder.entityDone();
        }
        {
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MapListPaths");
            // Entity id 3 pairs with MapListPaths_.__ENTITY_ID, and lastPropertyId repeats the map
            // property's id 3 and uid.
            entityBuilder.id(3, 7706033711508487439L).lastPropertyId(3, 1868463276952231320L);
            entityBuilder.flags(1);
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
                propertyBuilder.id(1, 3101831434571457869L).flags(5);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("oidid", 9);
                propertyBuilder.id(2, 8183858734817430609L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("map", 9);
                propertyBuilder.id(3, 1868463276952231320L);
            }
            entityBuilder.entityDone();
        }
        {
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AllMaplistPaths");
            // Entity id 5 pairs with AllMaplistPaths_.__ENTITY_ID; the last property pair is
            // mapobject's id 3 and uid, the same layout as MaplistObjects under different uids.
            entityBuilder.id(5, 606558462469718558L).lastPropertyId(3, 8810969962017060650L);
            entityBuilder.flags(1);
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
                propertyBuilder.id(1, 5140400212029651350L).flags(5);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("oidid", 9);
                propertyBuilder.id(2, 1347338575059127836L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("mapobject", 9);
                propertyBuilder.id(3, 8810969962017060650L);
            }
            entityBuilder.entityDone();
        }
        // build serializes the whole model into the byte array that builder passes to
        // BoxStoreBuilder.
        return modelBuilder.build();
    }
}

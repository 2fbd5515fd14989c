/*
 * Keeps module data for recordings in shared static state and in ObjectBox storage. Each storing
 * setter first puts the value in its in-memory map, then deletes every stored row with that oidid
 * and writes fresh rows, so storage holds only the latest call's data per key. The getters that
 * take videoPath ignore the maps and query storage, building each key as videoPath + "," + id for
 * every entry of ids. ids must therefore be filled through setIdssize or setIds before reading,
 * and results follow ids order.
 */
package com.calverel.xiangpai.beans;

import com.calverel.xiangpai.db.objectbox.AllMaplistPaths;
import com.calverel.xiangpai.db.objectbox.AllMaplistPaths_;
import com.calverel.xiangpai.db.objectbox.MapData;
import com.calverel.xiangpai.db.objectbox.MapData_;
import com.calverel.xiangpai.db.objectbox.MapListPaths;
import com.calverel.xiangpai.db.objectbox.MapListPaths_;
import com.calverel.xiangpai.db.objectbox.MaplistObjects;
import com.calverel.xiangpai.db.objectbox.MaplistObjects_;
import com.calverel.xiangpai.db.objectbox.ObjectBox;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ModuleBean {
    /**
     * Each entry yields one element in the videoPath getters' results, and a repeated id is
     * queried again rather than merged.
     */
    public static List<Integer> ids = new ArrayList<>();

    public static Map<String, List<String>> maplistPaths = new HashMap<>();
    public static Map<String, List<String>> maplistObjects = new HashMap<>();
    public static Map<String, List<String>> allmaplistPaths = new HashMap<>();
    public static Map<String, JSONObject> mapData = new HashMap<>();
    /**
     * Kept only in memory: setRecordData writes nothing to storage, so these entries are gone when
     * the process ends.
     */
    public static Map<String, JSONObject> mRecordData = new HashMap<>();
    /**
     * Holds the last count passed to setIdssize and is not kept in step with ids.size(), which the
     * getters use.
     */
    public static int idssize;
    private static boolean isRecording = false;

    public static boolean isRecording() {
        return isRecording;
    }

    public static void setRecording(boolean recording) {
        isRecording = recording;
    }

    public static int getIdssize() {
        return idssize;
    }

    /**
     * Inserts idssize1 zeros at the front of ids without clearing it: ids [5] after setIdssize(2)
     * becomes [0, 0, 5], and a zero or negative count adds nothing.
     */
    public static void setIdssize(int idssize1) {
        idssize = idssize1;
        for (int i = 0; i < idssize1; i++) {
            ids.add(i, 0);
        }
    }

    public static JSONObject getRecordData(String oidid) {
        return mRecordData.get(oidid);
    }

    public static void setRecordData(String oidid, JSONObject mapData) {
        mRecordData.put(oidid, mapData);
    }

    /**
     * Replaces the entry at index i, or appends when i equals ids.size(); i must lie between 0 and
     * ids.size() or the call throws.
     */
    public static void setIds(int i, int id) {
        if (i < ids.size()) {
            ids.set(i, id);
        } else {
            ids.add(i, id);
        }
    }


    public static void setMapData(String name, JSONObject mapData) {
        ModuleBean.mapData.put(name, mapData);

        Box<MapData> mapDataBox = ObjectBox.get().boxFor(MapData.class);
        // Removing every row with this key before the put keeps one MapData row per key, so
        // findFirst in getModuleDatas sees the newest JSON.
        mapDataBox.query().equal(MapData_.oidid, name).build().remove();
        MapData maps = new MapData();
        maps.setOidid(name);
        maps.setJson(mapData.toString());
        mapDataBox.put(maps);
    }

    /**
     * Replaces all stored path rows for oidid with one row per string; an empty list leaves no
     * rows, and a null list throws NullPointerException after the map entry and the old rows have
     * already changed.
     */
    public static void setMapListPaths(String oidid, List<String> mapListPath) {
        maplistPaths.put(oidid, mapListPath);

        Box<MapListPaths> mapListPathsBox = ObjectBox.get().boxFor(MapListPaths.class);
        mapListPathsBox.query().equal(MapListPaths_.oidid, oidid).build().remove();
        for (String s : mapListPath) {
            MapListPaths maplist = new MapListPaths();
            maplist.setOidid(oidid);
            maplist.setMap(s);
            mapListPathsBox.put(maplist);
        }
    }

    /**
     * Same replace-all pattern, writing the MaplistObjects rows that getModuleObjects reads back.
     */
    public static void setMapListObjects(String oidid, List<String> mapListPath) {
        maplistObjects.put(oidid, mapListPath);

        Box<MaplistObjects> mapListObjectsBox = ObjectBox.get().boxFor(MaplistObjects.class);
        mapListObjectsBox.query().equal(MaplistObjects_.oidid, oidid).build().remove();
        for (String s : mapListPath) {
            MaplistObjects maplist = new MaplistObjects();
            maplist.setOidid(oidid);
            maplist.setMapobject(s);
            mapListObjectsBox.put(maplist);
        }
    }

    public static void setAllMapListPaths(String oidid, List<String> mapListPath) {
        allmaplistPaths.put(oidid, mapListPath);

        Box<AllMaplistPaths> allMaplistPathsBox = ObjectBox.get().boxFor(AllMaplistPaths.class);
        allMaplistPathsBox.query().equal(AllMaplistPaths_.oidid, oidid).build().remove();
        for (String s : mapListPath) {
            AllMaplistPaths maplist = new AllMaplistPaths();
            maplist.setOidid(oidid);
            maplist.setMapobject(s);
            allMaplistPathsBox.put(maplist);
        }
    }

    /**
     * With ids [0, 2] and videoPath "v", this queries keys "v,0" and "v,2"; a key with no stored
     * rows gives an empty inner list instead of being skipped.
     */
    public static List<List<String>> getModulePaths(String videoPath) {
        List<List<String>> moduleList = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Integer id = ids.get(i);
            List<String> stringList = new ArrayList<>();
            for (MapListPaths paths : ObjectBox.get().boxFor(MapListPaths.class).query().equal(MapListPaths_.oidid, videoPath + "," + id).build().find()) {
                stringList.add(paths.getMap());
            }
            moduleList.add(stringList);
        }
        return moduleList;
    }

    public static List<List<String>> getModuleObjects(String videoPath) {
        List<List<String>> moduleList = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Integer id = ids.get(i);
            List<String> stringList = new ArrayList<>();
            for (MaplistObjects objects : ObjectBox.get().boxFor(MaplistObjects.class).query().equal(MaplistObjects_.oidid, videoPath + "," + id).build().find()) {
                stringList.add(objects.getMapobject());
            }
            moduleList.add(stringList);
        }
        return moduleList;
    }

    public static List<List<String>> getAllmaplistPaths(String videoPath) {
        List<List<String>> moduleList = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Integer id = ids.get(i);
            List<AllMaplistPaths> allMaplists = ObjectBox.get().boxFor(AllMaplistPaths.class).query().equal(AllMaplistPaths_.oidid, videoPath + "," + id).build().find();
            List<String> stringList = new ArrayList<>();
            for (AllMaplistPaths paths : allMaplists) {
                stringList.add(paths.getMapobject());
            }
            moduleList.add(stringList);
        }
        return moduleList;
    }

    /**
     * Unlike the list getters, this needs a stored MapData row for every videoPath,id key; when
     * none matches, findFirst returns null and the getJson call on it throws.
     */
    public static JSONArray getModuleDatas(String videoPath) {
        Box<MapData> mapDataBox = ObjectBox.get().boxFor(MapData.class);
        JSONArray moduleList = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            Integer id = ids.get(i);
            System.out.println("aaaaa--ids==" + id);
            MapData mapData = mapDataBox.query().equal(MapData_.oidid, videoPath + "," + id).build().findFirst();
            // Parses the JSON text stored by setMapData back into an object, so array index i
            // matches ids index i.
            JSONObject jsonObject = JSONObject.fromObject(mapData.getJson());
            moduleList.add(jsonObject);
        }
        return moduleList;
    }
}

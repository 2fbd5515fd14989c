/*
 * Process-wide singleton shared by the screens and the recorder service. startFloatWindow and
 * stopFloatWindow only send Intents for VideoService. The window methods forward to the one
 * registered FloatWindowCallBack, but only while the running flag is set. The flags and the oid,
 * key, nam, id and index values are plain fields that callers set and read. Nothing here changes
 * them on its own, so they keep whatever the last setter left, even after the service stops.
 */
package com.calverel.xiangpai.service;

import android.content.Context;
import android.content.Intent;

/**
 * The screens' handle on the floating video recorder (VideoService): starts and stops it, passes
 * window requests to it, and keeps what it is recording for (task oid, video key, module id, name
 * and index) and its state (running, recording, small window, hidden).
 */
public class FloatWindowControllor {

    private static FloatWindowControllor instance;

    private FloatWindowCallBack callBack;
    private boolean running;
    private boolean recording;
    private boolean smallWindow;
    private boolean hidden;
    private boolean isModule;
    private String oid;
    private String key;
    private String nam;
    private int id;
    private int index;

    /**
     * Lazily makes the single instance; synchronized so two threads can't each create one.
     */
    public static synchronized FloatWindowControllor getInstance() {
        if (instance == null) {
            instance = new FloatWindowControllor();
        }
        return instance;
    }

    /**
     * Only one callback is held; a later registration replaces the earlier one.
     */
    public void registerCallBack(FloatWindowCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Only asks Android to start the service; running stays unchanged, so the forwarding methods
     * do nothing until setRunning(true) is called.
     */
    public void startFloatWindow(Context context) {
        context.startService(new Intent(context, VideoService.class));
    }

    public void stopFloatWindow(Context context) {
        context.stopService(new Intent(context, VideoService.class));
    }

    /**
     * Each forwarding method silently drops the request while running is false.
     */
    public void goFullWindow() {
        if (running) {
            callBack.goFullWindow();
        }
    }

    public void goSmallWindowCallBack() {
        if (running) {
            callBack.goSmallWindowCallBack();
        }
    }

    public void pauseRecord() {
        if (running) {
            callBack.pauseRecordCallBack();
        }
    }

    public void goneWindow() {
        if (running) {
            callBack.goneWindowCallBack();
        }
    }

    public void visibityWindow() {
        if (running) {
            callBack.visityWindowCallBack();
        }
    }

    public boolean isServiceRuning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRecord() {
        return recording;
    }

    public void setRecordStatus(boolean recording) {
        this.recording = recording;
    }

    public boolean isSmallWindow() {
        return smallWindow;
    }

    public void setWindowStatus(boolean smallWindow) {
        this.smallWindow = smallWindow;
    }

    /**
     * True while the recorder window is hidden (the app went to the background).
     */
    public boolean isWindowHidden() {
        return hidden;
    }

    public void setWindowHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean getIsModule() {
        return isModule;
    }

    public void setIsModule(boolean isModule) {
        this.isModule = isModule;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getNam() {
        return nam;
    }

    public void setNam(String nam) {
        this.nam = nam;
    }

    /**
     * id and index are plain ints and read as 0 until set.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

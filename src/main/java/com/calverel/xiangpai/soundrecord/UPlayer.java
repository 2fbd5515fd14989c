package com.calverel.xiangpai.soundrecord;

import android.os.Handler;

/**
 * The player the sound screen once used for a recording; the screen still makes one when play is
 * tapped but plays through MediaPlayerUtil, so nothing else calls it.
 */
public class UPlayer {

    /**
     * Keeps neither the path nor the handler; making one plays nothing.
     */
    public UPlayer(String path, Handler handler) {
    }
}

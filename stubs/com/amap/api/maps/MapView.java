// Stand-in for the AMap 3D map SDK's MapView: an empty FrameLayout that owns the stand-in AMap; nothing is drawn.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty, though AMap's MapView builds the map here.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Turns the location layer off, which deactivates the map's LocationSource. */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }
}

// Stand-in for the AMap 3D map SDK's BitmapDescriptor: keeps the drawable resource id or the view it was made from.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {

    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}

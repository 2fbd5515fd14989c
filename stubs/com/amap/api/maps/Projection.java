// Stand-in for the AMap 3D map SDK's Projection: Web-Mercator screen/map conversion around the camera centre.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

    private final double worldSize;
    private final double centreX;
    private final double centreY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.worldSize = worldSize(camera.zoom);
        this.centreX = worldX(camera.target.longitude, worldSize);
        this.centreY = worldY(camera.target.latitude, worldSize);
        this.width = width;
        this.height = height;
    }

    /**
     * Screen points here follow only the camera centre and zoom on a flat Mercator world, while
     * the AMap SDK's Projection also follows the map's rotation and tilt.
     */
    public Point toScreenLocation(LatLng latLng) {
        double x = worldX(latLng.longitude, worldSize) - centreX + width / 2d;
        double y = worldY(latLng.latitude, worldSize) - centreY + height / 2d;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2d + centreX;
        double y = point.y - height / 2d + centreY;
        double lng = x / worldSize * 360d - 180d;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(lat, lng);
    }

    /** World size in pixels at a zoom level (256-pixel tiles). */
    static double worldSize(float zoom) {
        return 256d * Math.pow(2d, zoom);
    }

    private static double worldX(double lng, double size) {
        return (lng + 180d) / 360d * size;
    }

    private static double worldY(double lat, double size) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5d - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }
}

// Stand-in for the AMap 3D map SDK's Marker: holds its options, position, title and snippet; nothing is drawn.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.List;

public class Marker {

    private final MarkerOptions options;
    private final List<Marker> shownOn;
    private LatLng position;
    private Animation animation;

    /**
     * @param shownOn the map's marker list, which already holds or will hold this marker;
     *                destroy() removes it from there
     */
    public Marker(MarkerOptions options, List<Marker> shownOn) {
        this.options = options;
        this.shownOn = shownOn;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /**
     * Always 0 here; AMap returns the marker's rotation angle.
     */
    public float getRotateAngle() {
        return 0f;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Nothing is drawn, so the animation has nothing to run. */
    public void startAnimation() {
    }

    public void destroy() {
        shownOn.remove(this);
    }
}

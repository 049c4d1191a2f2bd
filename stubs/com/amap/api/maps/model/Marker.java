// Stand-in for the AMap map SDK (a renderer): a marker kept on a map's marker list (nothing is
// drawn). remove() takes it off that list.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> mapMarkers;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final boolean draggable;
    private final BitmapDescriptor icon;

    /**
     * Made by AMap.addMarker, which passes its own marker list; the marker adds itself to it.
     */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.draggable = options.isDraggable();
        this.icon = options.getIcon();
        mapMarkers.add(this);
    }

    /** Takes the marker off its map; a second call does nothing. */
    public void remove() {
        mapMarkers.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** null for the default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}

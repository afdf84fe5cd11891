package app.database;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

/**
 * The info bubble of a map marker with its picture: title, description, sub-description and the
 * marker's image, in osmdroid's bubble layout.
 */
public class BubbleInfoWindow extends MarkerInfoWindow {

    public BubbleInfoWindow(MapView mapView) {
        super(org.osmdroid.library.R.layout.bonuspack_bubble, mapView);
    }
}

package app.database;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.infowindow.BasicInfoWindow;

/**
 * The plain info bubble of a map marker: its title, description and sub-description as text.
 */
public class PlainInfoWindow extends BasicInfoWindow {

    public PlainInfoWindow(MapView mapView) {
        super(org.osmdroid.library.R.layout.bonuspack_bubble, mapView);
    }
}

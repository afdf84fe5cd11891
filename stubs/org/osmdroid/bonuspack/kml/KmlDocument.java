/*
 * Stand-in for osmbonuspack's KmlDocument (com.github.MKergall:osmbonuspack is not served): a KML
 * document of a tour, its placemarks (points, lines and areas), read from and written to a file,
 * and built into map overlays.
 */
package org.osmdroid.bonuspack.kml;

import android.graphics.drawable.BitmapDrawable;
import android.util.Xml;

import com.js.guide.venice2.MyApplication;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class KmlDocument {

    /** The placemarks of the document. */
    public final KmlFolder mKmlRoot = new KmlFolder();

    /** A KML file of the app's files/kml folder, where the map copies the tour KML assets. */
    public File getDefaultPathForAndroid(String fileName) {
        return new File(new File(MyApplication.getAppContext().getFilesDir(), "kml"), fileName);
    }

    /**
     * Reads the placemarks of the file in place of those held. Returns false when the file cannot
     * be read as KML.
     */
    public boolean parseKMLFile(File file) {
        List<Placemark> read = new ArrayList<>();
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            Placemark current = null;
            String text = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    text = "";
                    if ("Placemark".equals(tag)) {
                        current = new Placemark();
                    } else if (current != null && ("Point".equals(tag) || "LineString".equals(tag)
                            || "Polygon".equals(tag))) {
                        current.kind = tag;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    text += parser.getText();
                } else if (event == XmlPullParser.END_TAG && current != null) {
                    if ("name".equals(tag)) {
                        current.name = text.trim();
                    } else if ("coordinates".equals(tag)) {
                        current.points.addAll(parseCoordinates(text));
                    } else if ("Placemark".equals(tag)) {
                        if (current.kind != null && !current.points.isEmpty()) {
                            read.add(current);
                        }
                        current = null;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        mKmlRoot.placemarks.clear();
        mKmlRoot.placemarks.addAll(read);
        return true;
    }

    /** KML coordinates are "longitude,latitude[,altitude]" tuples separated by white space. */
    private static List<GeoPoint> parseCoordinates(String text) {
        List<GeoPoint> points = new ArrayList<>();
        for (String tuple : text.trim().split("\\s+")) {
            String[] parts = tuple.split(",");
            if (parts.length >= 2) {
                points.add(new GeoPoint(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])));
            }
        }
        return points;
    }

    /** Writes the placemarks held to the file as a KML document. */
    public boolean saveAsKML(File file) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n");
            for (Placemark placemark : mKmlRoot.placemarks) {
                out.write("<Placemark>\n<name>" + escape(placemark.name) + "</name>\n");
                StringBuilder coordinates = new StringBuilder();
                for (GeoPoint point : placemark.points) {
                    coordinates.append(point.getLongitude()).append(',').append(point.getLatitude()).append(' ');
                }
                String inner = "<coordinates>" + coordinates.toString().trim() + "</coordinates>";
                if ("Polygon".equals(placemark.kind)) {
                    inner = "<outerBoundaryIs><LinearRing>" + inner + "</LinearRing></outerBoundaryIs>";
                }
                out.write("<" + placemark.kind + ">" + inner + "</" + placemark.kind + ">\n</Placemark>\n");
            }
            out.write("</Document>\n</kml>\n");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static class Placemark {
        String name;
        String kind;
        final List<GeoPoint> points = new ArrayList<>();
    }

    /** The placemarks of a document, which build into one folder of overlays. */
    public static class KmlFolder {
        final List<Placemark> placemarks = new ArrayList<>();

        /**
         * A folder overlay with a marker for each point, a line for each line and an area for each
         * polygon, drawn in the given default style. No per-placemark styler is used: styler is
         * not read.
         */
        public Overlay buildOverlay(MapView mapView, Style defaultStyle, Object styler, KmlDocument kmlDocument) {
            FolderOverlay folder = new FolderOverlay();
            for (Placemark placemark : placemarks) {
                if ("Point".equals(placemark.kind)) {
                    Marker marker = new Marker(mapView);
                    marker.setPosition(placemark.points.get(0));
                    marker.setTitle(placemark.name);
                    if (defaultStyle != null && defaultStyle.icon != null) {
                        marker.setIcon(new BitmapDrawable(mapView.getResources(), defaultStyle.icon));
                    }
                    folder.add(marker);
                } else if ("LineString".equals(placemark.kind)) {
                    Polyline line = new Polyline(mapView);
                    line.setPoints(placemark.points);
                    line.setTitle(placemark.name);
                    if (defaultStyle != null) {
                        line.getOutlinePaint().setColor(defaultStyle.lineColor);
                        line.getOutlinePaint().setStrokeWidth(defaultStyle.lineWidth);
                    }
                    folder.add(line);
                } else {
                    Polygon area = new Polygon(mapView);
                    area.setPoints(placemark.points);
                    area.setTitle(placemark.name);
                    if (defaultStyle != null) {
                        area.getOutlinePaint().setColor(defaultStyle.lineColor);
                        area.getOutlinePaint().setStrokeWidth(defaultStyle.lineWidth);
                        area.getFillPaint().setColor(defaultStyle.fillColor);
                    }
                    folder.add(area);
                }
            }
            return folder;
        }
    }
}

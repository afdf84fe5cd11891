/*
 * Stand-in for osmbonuspack's KML Style (com.github.MKergall:osmbonuspack is not served): the
 * default look of the overlays that a KML document builds, that is the icon of its points and the
 * colour and width of its lines, and the fill colour of its areas.
 */
package org.osmdroid.bonuspack.kml;

import android.graphics.Bitmap;

public class Style {
    public final Bitmap icon;
    public final int lineColor;
    public final float lineWidth;
    public final int fillColor;

    public Style(Bitmap icon, int lineColor, float lineWidth, int fillColor) {
        this.icon = icon;
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
        this.fillColor = fillColor;
    }
}

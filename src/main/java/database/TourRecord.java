/*
 * Holds a tours table row. The constructor takes one argument per column, in column order, but
 * keeps only sixteen of them. The rest, such as f1, f2, zone, pois and commentFr, are dropped.
 * Every kept field has a setter, and tourUtpref is the only one with a getter.
 */
package database;

/**
 * A row of the tours table: _id, ntour, kml, style, f1, f2, zone, type, noptour, nozone, act,
 * pois, tourfreq, tourjschoix, tourutpref, modif, onoff, zoom, centre, dist, diff, temps,
 * tourmodif, sens, ntourinit, ntoursens1, poisinit, comment, comment_fr.
 */
public class TourRecord {

    private int id;
    private String ntour;
    private int kml;
    private int style;
    private String noptour;
    private int tourJschoix;
    private int tourUtpref;
    private int zoom;
    private int centre;
    private int dist;
    private int temps;
    private int tourModif;
    private int sens;
    /**
     * ntourInit and ntourSens1 are kept as Strings of their own, apart from ntour, so changing one
     * setter does not touch the others.
     */
    private String ntourInit;
    private String ntourSens1;
    private String comment;

    /**
     * Parameters follow the table's columns; only those that SiteDatabase sets are kept.
     */
    public TourRecord(int id, String ntour, int kml, int style, int f1, int f2, String zone, int type, String noptour,
            int nozone, int act, String pois, int tourFreq, int tourJschoix, int tourUtpref, int modif, int onoff,
            int zoom, int centre, int dist, int diff, int temps, int tourModif, int sens, String ntourInit,
            String ntourSens1, String poisInit, String comment, String commentFr) {
        // Each kept field is assigned from the parameter of the same name. Parameters in between,
        // for instance type, nozone, act, diff and poisInit, are accepted but never stored.
        this.id = id;
        this.ntour = ntour;
        this.kml = kml;
        this.style = style;
        this.noptour = noptour;
        this.tourJschoix = tourJschoix;
        this.tourUtpref = tourUtpref;
        this.zoom = zoom;
        this.centre = centre;
        this.dist = dist;
        this.temps = temps;
        this.tourModif = tourModif;
        this.sens = sens;
        this.ntourInit = ntourInit;
        this.ntourSens1 = ntourSens1;
        // Only comment is stored, and commentFr is discarded, so a record carries a single comment
        // text.
        this.comment = comment;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNtour(String ntour) {
        this.ntour = ntour;
    }

    public void setKml(int kml) {
        this.kml = kml;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setNoptour(String noptour) {
        this.noptour = noptour;
    }

    public void setTourJschoix(int tourJschoix) {
        this.tourJschoix = tourJschoix;
    }

    /**
     * Returns tourUtpref as last set, either by the constructor or by setTourUtpref.
     */
    public int getTourUtpref() {
        return this.tourUtpref;
    }
    public void setTourUtpref(int tourUtpref) {
        this.tourUtpref = tourUtpref;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void setCentre(int centre) {
        this.centre = centre;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    public void setTemps(int temps) {
        this.temps = temps;
    }

    public void setTourModif(int tourModif) {
        this.tourModif = tourModif;
    }

    public void setSens(int sens) {
        this.sens = sens;
    }

    public void setNtourInit(String ntourInit) {
        this.ntourInit = ntourInit;
    }

    public void setNtourSens1(String ntourSens1) {
        this.ntourSens1 = ntourSens1;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

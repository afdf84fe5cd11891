/*
 * Holds one favourite place as a plain mutable value. PreferenceWriter copies its four fields to
 * and from Firestore maps under the same key names, and restore rebuilds it from those maps,
 * reading any missing number as 0.
 */
package app.database;

/**
 * A row of the favorite table: a favourite place, its name, position and check state (cat).
 */
public class FavoriteRecord {

    private String nfr;
    private double lat;
    private double longi;
    /**
     * Extra1s opens the map only when the place just checked reads 0 here.
     */
    private int cat;

    public FavoriteRecord(String nfr, double lat, double longi, int cat) {
        this.nfr = nfr;
        this.lat = lat;
        this.longi = longi;
        this.cat = cat;
    }

    public String getNfr() {
        return this.nfr;
    }
    public void setNfr(String nfr) {
        this.nfr = nfr;
    }

    public double getLat() {
        return this.lat;
    }
    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLongi() {
        return this.longi;
    }
    public void setLongi(double longi) {
        this.longi = longi;
    }

    public int getCat() {
        return this.cat;
    }
    public void setCat(int cat) {
        this.cat = cat;
    }
}

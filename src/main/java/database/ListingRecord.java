package database;

/**
 * A row of the restaus or shops table, which share one layout: _id, nfr, ses, vapo, nop, cat, pos,
 * tel, prix, codeprix, type, qprix, freq, jschoix, utpref, lat, longi, adresse, comment.
 */
public abstract class ListingRecord {

    private int id;
    private String nfr;
    private String nop;
    private int codePrix;
    private String type;
    private int utpref;
    private String lat;
    private String longi;
    private String comment;

    /**
     * Parameters follow the table's columns; only those that SiteDatabase sets are kept.
     */
    protected ListingRecord(int id, String nfr, String ses, String vapo, String nop, int cat, int pos, String tel,
            String prix, int codePrix, String type, int qprix, int freq, int jschoix, int utpref, String lat,
            String longi, String adresse, String comment, String commentFr) {
        this.id = id;
        this.nfr = nfr;
        this.nop = nop;
        this.codePrix = codePrix;
        this.type = type;
        this.utpref = utpref;
        this.lat = lat;
        this.longi = longi;
        this.comment = comment;
    }

    public int getId() {
        return this.id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public void setNfr(String nfr) {
        this.nfr = nfr;
    }

    public String getNop() {
        return this.nop;
    }
    public void setNop(String nop) {
        this.nop = nop;
    }

    public void setCodePrix(int codePrix) {
        this.codePrix = codePrix;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUtpref() {
        return this.utpref;
    }
    public void setUtpref(int utpref) {
        this.utpref = utpref;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public String getComment() {
        return this.comment;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
}

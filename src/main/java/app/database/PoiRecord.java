/*
 * Holds one point of interest as a mutable bag of fields. The constructor copies its arguments
 * into the fields in the same order, while `serial` and `description` are fixed instead of passed
 * in. Setters assign without checks, a few getters read values back, and `toString` prints a
 * subset of the fields, one per line.
 */
package app.database;

/**
 * Classe représentant un POI.
 */
public class PoiRecord {

    private int id;
    private String nfr;
    private String ses;
    private String nit;
    private String nop;
    private int cat;
    private int pos;
    private String nen;
    private int freq;
    private int jschoix;
    private int utpref;
    private String lat;
    private String longi;
    private String enwiki;
    private String frwiki;
    private String itwiki;
    private int nbPics;
    private int picOver;
    private String picBase;
    private int seeProx;
    private int zoneCond;
    private int nbMyPics;
    private String lastPhoto;
    private int visits;
    private int score;
    private String comment;
    private int serial;
    /**
     * The only constructor overwrites this initializer with "", so every instance starts with an
     * empty description.
     */
    private String description = "pas de description";

    /**
     * Argument order follows field order from id to comment; coordinates arrive and stay as
     * strings, with no parsing or range check here.
     */
    public PoiRecord(int i, String nfr, String nses, String nit, String nop, int ncat, int npos, String nen, int nfreq, int njschoix, int nutPref, String nlat, String nlongi, String nenwiki, String nfrwiki, String nitwiki, int nbPics, int npicOver, String npicBase, int nseeProx, int nzoneCond, int nbMyPics, String nlastPhoto, int nvisits, int nscore, String ncomment) {
        // constructeur
        this.id = i;
        this.nfr = nfr;
        this.ses = nses;
        this.nit = nit;
        this.nop = nop;
        this.cat = ncat;
        this.pos = npos;
        this.nen = nen;
        this.freq = nfreq;
        this.jschoix = njschoix;
        this.utpref = nutPref;
        this.lat = nlat;
        this.longi = nlongi;
        this.enwiki = nenwiki;
        this.frwiki = nfrwiki;
        this.itwiki = nitwiki;
        this.nbPics = nbPics;
        this.picOver = npicOver;
        this.picBase = npicBase;
        this.seeProx = nseeProx;
        this.zoneCond = nzoneCond;
        this.nbMyPics = nbMyPics;
        this.lastPhoto = nlastPhoto;
        this.visits = nvisits;
        this.score = nscore;
        this.comment = ncomment;
        // Not taken from the arguments: every new record starts with `serial` 0.
        this.serial = 0;
        this.description = "";
    }

    public int getId() {
        return this.id;
    }
    /**
     * Setters store the value as given, null included for the String fields.
     */
    public void setId(int nid) {
        this.id = nid;
    }

    public void setNfr(String nfr2) {
        this.nfr = nfr2;
    }
    public String getNfr() {
        return this.nfr;
    }

    public void setSes(String nses) {
        this.ses = nses;
    }
    public String getSes() {
        return this.ses;
    }

    public void setNit(String nit2) {
        this.nit = nit2;
    }

    public void setNop(String nop2) {
        this.nop = nop2;
    }
    public String getNop() {
        return this.nop;
    }

    public void setCat(int ncat) {
        this.cat = ncat;
    }

    public void setPos(int npos) {
        this.pos = npos;
    }

    public void setNen(String nen2) {
        this.nen = nen2;
    }

    public void setFreq(int nfreq) {
        this.freq = nfreq;
    }

    public void setJschoix(int nrank) {
        this.jschoix = nrank;
    }

    public void setUtpref(int nutPref) {
        this.utpref = nutPref;
    }
    public int getUtpref() {
        return this.utpref;
    }

    /**
     * Stored as text, exactly as received.
     */
    public void setLat(String nlabel) {
        this.lat = nlabel;
    }

    public void setLongi(String nnotes) {
        this.longi = nnotes;
    }

    public void setEnwiki(String nname) {
        this.enwiki = nname;
    }
    public String getEnwiki() {
        return this.enwiki;
    }

    public void setFrwiki(String naddress) {
        this.frwiki = naddress;
    }

    public void setItwiki(String mapPlugin2) {
        this.itwiki = mapPlugin2;
    }

    public void setNbPics(int nbPics2) {
        this.nbPics = nbPics2;
    }

    public void setPicOver(int nweight) {
        this.picOver = nweight;
    }

    public void setPicBase(String nsubtitle) {
        this.picBase = nsubtitle;
    }

    public void setSeeProx(int ncount) {
        this.seeProx = ncount;
    }

    public void setZoneCond(int nrating) {
        this.zoneCond = nrating;
    }

    public void setNbMyPics(int ndistance) {
        this.nbMyPics = ndistance;
    }
    public int getNbMyPics() {
        return this.nbMyPics;
    }

    public void setLastPhoto(String ncaption) {
        this.lastPhoto = ncaption;
    }
    public String getLastPhoto() {
        return this.lastPhoto;
    }

    /**
     * Prints only id, nfr, ses, nit, nop, cat, pos, nen, freq, utpref and nbPics, each on its own
     * line, e.g. "ID: 5\nNFR: ..."; every other field is left out.
     */
    @Override
    public String toString() {
        return "ID" + ": " + this.id + "\nNFR: " + this.nfr + "\nSES: " + this.ses + "\nNIT:" + this.nit + "\n" + "NOP:" + this.nop +"\nCAT: " + this.cat +"\nPOS: " + this.pos + "\nNEN: "+ this.nen  + "\nFreq: " + this.freq + "\nUTPREF: " + this.utpref + "\nNBPICS: " + this.nbPics;
    }

}

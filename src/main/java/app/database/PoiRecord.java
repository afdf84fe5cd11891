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
    private int rank;
    private int utPref;
    private String label;
    private String notes;
    private String name;
    private String address;
    private String mapPlugin;
    private int nbPics;
    private int weight;
    private String subtitle;
    private int count;
    private int rating;
    private int distance;
    private String caption;
    private int visits;
    private int score;
    private String comment;
    private int serial;
    /**
     * The only constructor overwrites this default with an empty string, so a constructed record
     * starts with "" here.
     */
    private String description = "pas de description";

    /**
     * Parameters are positional and mostly share types: swapping two String or int arguments
     * compiles but fills the wrong fields. serial and description are not parameters.
     */
    public PoiRecord(int i, String nfr, String nses, String nit, String nop, int ncat, int npos, String nen, int nfreq, int nrank, int nutPref, String nlabel, String nnotes, String nname, String naddress, String nmapPlugin, int nbPics, int nweight, String nsubtitle, int ncount, int nrating, int ndistance, String ncaption, int nvisits, int nscore, String ncomment) {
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
        this.rank = nrank;
        this.utPref = nutPref;
        this.label = nlabel;
        this.notes = nnotes;
        this.name = nname;
        this.address = naddress;
        this.mapPlugin = nmapPlugin;
        this.nbPics = nbPics;
        this.weight = nweight;
        this.subtitle = nsubtitle;
        this.count = ncount;
        this.rating = nrating;
        this.distance = ndistance;
        this.caption = ncaption;
        this.visits = nvisits;
        this.score = nscore;
        this.comment = ncomment;
        // Every new record starts with serial 0 and an empty description, whatever the caller
        // passes.
        this.serial = 0;
        this.description = "";
    }

    public int getId() {
        return this.id;
    }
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

    public void setRank(int nrank) {
        this.rank = nrank;
    }

    public void setUtPref(int nutPref) {
        this.utPref = nutPref;
    }
    public int getUtPref() {
        return this.utPref;
    }

    public void setLabel(String nlabel) {
        this.label = nlabel;
    }

    public void setNotes(String nnotes) {
        this.notes = nnotes;
    }

    public void setName(String nname) {
        this.name = nname;
    }
    public String getName() {
        return this.name;
    }

    public void setAddress(String naddress) {
        this.address = naddress;
    }

    public void setMapPlugin(String mapPlugin2) {
        this.mapPlugin = mapPlugin2;
    }

    public void setNbPics(int nbPics2) {
        this.nbPics = nbPics2;
    }

    public void setWeight(int nweight) {
        this.weight = nweight;
    }

    public void setSubtitle(String nsubtitle) {
        this.subtitle = nsubtitle;
    }

    public void setCount(int ncount) {
        this.count = ncount;
    }

    public void setRating(int nrating) {
        this.rating = nrating;
    }

    public void setDistance(int ndistance) {
        this.distance = ndistance;
    }
    public int getDistance() {
        return this.distance;
    }

    public void setCaption(String ncaption) {
        this.caption = ncaption;
    }
    public String getCaption() {
        return this.caption;
    }

    @Override
    public String toString() {
        // Prints only id, nfr, ses, nit, nop, cat, pos, nen, freq, utPref and nbPics. Adding a
        // field to the record does not add it here. The NIT and NOP labels have no space after the
        // colon.
        return "ID" + ": " + this.id + "\nNFR: " + this.nfr + "\nSES: " + this.ses + "\nNIT:" + this.nit + "\n" + "NOP:" + this.nop +"\nCAT: " + this.cat +"\nPOS: " + this.pos + "\nNEN: "+ this.nen  + "\nFreq: " + this.freq + "\nUTPREF: " + this.utPref + "\nNBPICS: " + this.nbPics;
    }

}

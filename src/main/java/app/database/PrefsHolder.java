/*
 * Carries the user row between SiteDatabase and PreferenceWriter as a plain mutable value.
 * currentState copies each getter into a map under u-prefixed keys (udevid, usubnbre and so on),
 * and restore rebuilds the holder from that map, so a new field must be added on both sides.
 */
package app.database;

/**
 * The user row: device id, purchases (count and amount), Map Plus presses (note), database and
 * app versions, first install and first presence dates, state, licence level and install count.
 */
public class PrefsHolder {

    /**
     * restore always passes 1, the same id under which currentState reads the row from
     * SiteDatabase.
     */
    private int id;
    private String devId;
    private int subNumber;
    private int amount;
    private int note;
    private int dbVersion;
    private int appVersion;
    /**
     * Dates are kept as text, and restore casts the stored values straight to String. A missing
     * date therefore comes back null, while a missing number comes back 0.
     */
    private String firstDate;
    private String firstPresenceDate;
    private int state;
    private int level;
    private int instal;

    /**
     * The arguments follow the field order, and restore passes them by position, so reordering
     * them here silently swaps values there.
     */
    public PrefsHolder(int id, String devId, int subNumber, int amount, int note, int dbVersion, int appVersion, String firstDate, String firstPresenceDate, int state, int level, int instal) {
        this.id = id;
        this.devId = devId;
        this.subNumber = subNumber;
        this.amount = amount;
        this.note = note;
        this.dbVersion = dbVersion;
        this.appVersion = appVersion;
        this.firstDate = firstDate;
        this.firstPresenceDate = firstPresenceDate;
        this.state = state;
        this.level = level;
        this.instal = instal;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDevId() {
        return this.devId;
    }
    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getSubNumber() {
        return this.subNumber;
    }
    public void setSubNumber(int subNumber) {
        this.subNumber = subNumber;
    }

    public int getAmount() {
        return this.amount;
    }
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getNote() {
        return this.note;
    }
    public void setNote(int note) {
        this.note = note;
    }

    public int getDbVersion() {
        return this.dbVersion;
    }
    public void setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
    }

    public int getAppVersion() {
        return this.appVersion;
    }
    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getFirstDate() {
        return this.firstDate;
    }
    public void setFirstDate(String firstDate) {
        this.firstDate = firstDate;
    }

    public String getFirstPresenceDate() {
        return this.firstPresenceDate;
    }
    public void setFirstPresenceDate(String firstPresenceDate) {
        this.firstPresenceDate = firstPresenceDate;
    }

    public int getState() {
        return this.state;
    }
    public void setState(int state) {
        this.state = state;
    }

    public int getLevel() {
        return this.level;
    }
    public void setLevel(int level) {
        this.level = level;
    }

    public int getInstal() {
        return this.instal;
    }
    public void setInstal(int instal) {
        this.instal = instal;
    }
}

/*
 * Holds a restaus table row. Each column goes to ListingRecord, which keeps only some of them.
 */
package database;

/**
 * A row of the restaus table.
 */
public class RestaurantRecord extends ListingRecord {

    public RestaurantRecord(int id, String nfr, String ses, String vapo, String nop, int cat, int pos, String tel,
            String prix, int codePrix, String type, int qprix, int freq, int jschoix, int utpref, String lat,
            String longi, String adresse, String comment, String commentFr) {
        // Arguments must stay in ListingRecord's parameter order. Many share a type, so swapping
        // two would still compile.
        super(id, nfr, ses, vapo, nop, cat, pos, tel, prix, codePrix, type, qprix, freq, jschoix, utpref, lat, longi,
                adresse, comment, commentFr);
    }
}

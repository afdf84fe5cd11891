/*
 * Runs the app's start-up loading as an AsyncTask. On the background thread it opens two encrypted
 * databases and may recount the user's photos per site. On first or second start it also copies
 * the current city's bundled map archives into an Osm folder and deletes obsolete ones. Progress
 * of 10, 30, 60, 70 and 100 reaches the progress bar on the UI thread, and onPostExecute then
 * calls the LoadCallback. The static helpers read the static appContext, which only the
 * constructor sets, so a task must be constructed before they are used. Splash.startCount picks
 * the destination: 1 internal storage, 2 external storage, 3 no copy.
 */
package com.js.guide.venice2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.PoiDatabase;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Loads the databases, refreshes the photo counts and copies the offline map
 * files in the background, reporting progress to a progress bar.
 * 
 */

public class MapLoadTask extends AsyncTask<String, Integer, Integer> {
	/**
	 * Static and shared with the static helpers; it is null until the first task is constructed,
	 * and each new task replaces it.
	 */
	static Context appContext;
	private final ProgressBar progressBar;
	private final LoadCallback callback;

	
	/**
	 * Indexed by JsGuideV.cityIndex, whose city branches in loadData use 1 to 6. Arrays.asList
	 * gives a fixed-size list, so adding or removing entries throws UnsupportedOperationException.
	 */
	public static List<String> mapFileNames = Arrays.asList("zero","v_total_12_16_17.zip","p_MapQuest_Paris.zip","nyc_12_16.zip",
                "l_large_12_16_all.zip", "r_roma_offline_global.zip","firenze_fiesole_11_17.zip");

	/**
	 * Called once, on the UI thread, after the background work has finished.
	 */
	public interface LoadCallback {
		void onLoadFinished();
	}

	//Constructor
	public MapLoadTask(ProgressBar progressBar, LoadCallback callback, Context context, Splash sp) {
		// SQLCipher's native libraries must be loaded before any database below is opened.
		appContext = context;
		SQLiteDatabase.loadLibs(context); // Chiffrement SQLcipher
		this.progressBar = progressBar;
		this.callback = callback;
		// Changement de la couleur en vert
		this.progressBar.getIndeterminateDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);

	}

	/**
	 * Always true, so doInBackground always runs loadData.
	 */
	private boolean shouldLoadMaps() {
		return true;
	}

	//=====
	private void loadData() {
		publishProgress(10);
		Log.d("JS", "Loading ___init BDD___");

		try {
			Log.d("JS", "Loading ___init BDD1___");
			SiteDatabase
					.initDatabase(appContext);
		} catch (Throwable e) {
			Log.d("JS", "Loading____exception___init BDD1");
		}
		Log.d("JS", "Loading___open BDD1___");
		SiteDatabase.openDatabase();
		Log.d("JS", "Loading___check getBDD1___");
		SiteDatabase.getDatabase();
		Log.d("JS", "Loading__BDD1 OK___");

		// Static status text that other code can read to see which step is running.
		JsGuideV.loadingStep = "Load DB2";
		Log.d("JS", "LoadTask___init BDD_2__");
		try {
			PoiDatabase.copyDatabase(appContext);
		} catch (Throwable e) {
			Log.d("JS", "Loastask____exception___initBdd2");
		}
		Log.d("JS", "Loading___create open BDD2___");
		PoiDatabase.openDatabase();
		Log.d("JS", "Loading___create getBDD2___");
		PoiDatabase.getDatabase();
		Log.d("JS", "Loading__BDD2 OK___");
		publishProgress(30);

        // The bar jumps from 30 to 60 with no work in between.
        publishProgress(60);
		// RELOAD COUNT OF PHOTOS
		boolean myphotos = Splash.prefs.getBoolean("see_myphotos", false);
		if (myphotos != false) {
			// count images reloaded in the description BDD
			String[] anchors = SiteDatabase.getSiteNopsByJschoix("sites");
			ArrayList<String> mCamfiles = new ArrayList<String>(); // names of the photo files
			File camjsgs = ExternalStorage.getPhotoDir(appContext);
			if (camjsgs.exists()) {
				Log.d("JS", "Loadtask__camerajsg exist" + camjsgs);
				File[] files = camjsgs.listFiles();
				if (ArrayUtils.isNotEmpty(files)) {
					for (File file : files) {
						if (file.isDirectory()) {// Ignore directories
							continue;
						}
						// startsWith is case-sensitive, so only names beginning with an uppercase
						// X are skipped.
						if (!file.getName().startsWith("X")) // Ignore pic with X file begin
							mCamfiles.add(file.getName());
					}
					// scan camerafile with array anchor
					for (String anchor : anchors) {
						SiteDatabase.updateSitePicCount(anchor, 0);
                        int sum = 0;
						for (int i = 0; i < mCamfiles.size(); i++) {
							// A match needs the city prefix, the lowercased anchor and an
							// underscore. Example: anchor "12" gives prefix + "12_", which matches
							// prefix + "12_a.jpg" but not prefix + "123_a.jpg". The prefix itself
							// is not lowercased.
							if (mCamfiles.get(i).toLowerCase().contains(JsGuideV.cityPrefixes[JsGuideV.cityIndex] + anchor.toLowerCase() + "_")) {
                                sum++;
                                String lastphoto;
								// 14 characters before the last 4 of the file name
								if (mCamfiles.get(i) != null && mCamfiles.get(i).length() >= 18) {
									lastphoto = (mCamfiles.get(i).substring(mCamfiles.get(i).length() - 18)).substring(0, 14);
									Log.d("JS", "Loadtask__set pics__1_" + mCamfiles.get(i));
								} else
									lastphoto = mCamfiles.get(i);
								// The last photo is stored under prefix + anchor + "_", not under
								// the bare anchor used for the count.
								SiteDatabase.updateSiteLastPhoto(JsGuideV.cityPrefixes[JsGuideV.cityIndex] + anchor.toLowerCase() + "_", lastphoto);
							}
						}
                        SiteDatabase.updateSitePicCount(anchor, sum);
					}

				} else {
					Log.d("JS", "Loadtask__camerajsg exist" + camjsgs);
					for (String anchor : anchors)
						SiteDatabase.updateSitePicCount(anchor, 0);

				}
			} else {
				Log.d("JS", "Loadtask__camerajsg not exist");
				for (String anchor : anchors)
					SiteDatabase.updateSitePicCount(anchor, 0);

			}
		}

		publishProgress(70);

		JsGuideV.loadingStep = "Load Maps";
		// Copy the bundled map files of the city once, and delete obsolete ones

        if (JsGuideV.sitesIndex == 0 && (Splash.startCount == 1 || Splash.startCount == 2)) {
            if (JsGuideV.cityIndex == 1) {// venise
                // A null srcpath makes copyMapFile read the file from the app's assets; a
                // destination that already exists is left as it is.
                copyMapFile("v_frari_16_18.zip", null);
                copyMapFile("v_sanmarco_v2_16_18_png.zip", null);
                copyMapFile("v_dogeL0_16_18.zip", null);
                copyMapFile("v_dogeL2_16_18.zip", null);
                copyMapFile("v_dogeL3_16_18.zip", null);
                copyMapFile("v_dogeMaggior_16_18.zip", null);
                // deleteOsmFile always looks in the internal files directory, whatever startCount
                // is.
                deleteOsmFile("v_sanMarco_16_18.zip");
            }
            if (JsGuideV.cityIndex == 2) {// Paris
                copyMapFile("map_bois_14_17.zip", null);
                copyMapFile("Map_bastille_16_18_v2.zip", null);
                copyMapFile("Map_conciergerie_16_18_v4.zip", null);
                copyMapFile("p_louvre_n0_png_16_18.zip", null);
                copyMapFile("p_louvre_n1_png_16_18.zip", null);
                copyMapFile("p_louvre_n2_png_16_18.zip", null);
                copyMapFile("p_orsay_n0_16_18.zip", null);
                copyMapFile("p_orsay_n2_v5_16_18.zip", null);
                copyMapFile("p_orsay_n5_v5_16_18.zip", null);
                copyMapFile("Map_velo_14_16_v5.zip", null);

                deleteOsmFile("Map_louvre_0_16_18_v5.zip");
                deleteOsmFile("Map_louvre_1_16_18_v4.zip");
                deleteOsmFile("Map_louvre_2_16_18_v0.zip");

                deleteOsmFile("Map_boul_14_17_v3.zip");
                deleteOsmFile("Map_vinc_14_17_v3.zip");
                deleteOsmFile("Map_orsay_n0_16_18w_jpg_q50.zip");
                deleteOsmFile("Map_orsay_n2_16_18w_jpg_q80.zip");
                deleteOsmFile("Map_orsay_n5_16_18w_jpg_q80.zip");
            }
            if (JsGuideV.cityIndex == 3) {// NY
                copyMapFile("wtc_mapplus_16_18.zip", null);
                copyMapFile("un_16_18_q30_jpg.zip", null);
                copyMapFile("rockfeller_16_18_q30_jpg.zip", null);
                copyMapFile("lincoln_16_18_q30_jpg.zip", null);
                copyMapFile("columbia_16_18_q30_jpg.zip", null);

            }
            if (JsGuideV.cityIndex == 4) {// London
                copyMapFile("l_foothorseguards_png_15_18.zip", null);
                copyMapFile("l_whitehallwestminster_large_q50_jpg_15_18.zip", null);
                copyMapFile("l_parks_q44_jpg_15_18.zip", null);
                copyMapFile("l_camden_png_15_18.zip", null);

            }
            if (JsGuideV.cityIndex == 5) {
                copyMapFile("foroimp_16_18.zip", null);
                copyMapFile("fororoma_16_18.zip", null);

                copyMapFile("r_museivaticano_v2_16_18_png.zip", null);
                copyMapFile("r_palazzoimperiale_v2_16_18_png.zip", null);
                copyMapFile("r_sanpietro_v2_16_18_png.zip", null);
                copyMapFile("r_sm_angeli_16_18_png.zip", null);
                copyMapFile("r_caracalla_16_18_png.zip", null);
                copyMapFile("r_domusaurea_16_18_png.zip", null);
                copyMapFile("palatino_16_18.zip", null);
                copyMapFile("pompeo_16_18.zip", null);
                copyMapFile("ostia_15_18.zip", null);
                copyMapFile("busAll_15_16.zip", null);
                deleteOsmFile("museivaticani_16_18.zip");
                deleteOsmFile("domusflavia_16_18.zip");
                deleteOsmFile("sanpietro_16_18.zip");
            }
            if (JsGuideV.cityIndex == 6) {
                copyMapFile("f_sanmarco_l0_16_18.zip", null);
                copyMapFile("f_sanmarco_l1_16_18.zip", null);
                copyMapFile("f_duomo_16_18.zip", null);
                copyMapFile("f_sannunziata_16_18.zip", null);
                copyMapFile("f_signoria_16_18.zip", null);
                copyMapFile("f_slorenzo_16_18.zip", null);
                copyMapFile("f_smnovella_16_18.zip", null);
                copyMapFile("f_strinita_16_18.zip", null);
                copyMapFile("f_sspirito_16_18.zip", null);
                copyMapFile("f_santacroce_16_18.zip", null);
                copyMapFile("f_pitti_16_18.zip", null);
                copyMapFile("f_orsanmichele_16_18.zip", null);
                copyMapFile("busAll_15_16.zip", null);
            }
            JsGuideV.sitesIndex = 1;
        }

		Log.d("JS", "load map end");
		publishProgress(100);
	}


	/**
	 * Checks the same location copyMapFile writes to. A startCount of 3 returns false without
	 * checking, and any value other than 1, 2 or 3 uses the internal directory. As a side effect,
	 * a missing Osm folder is created even when the result is false. The parameter hides the
	 * static appContext.
	 */
	public static boolean offlineMapExists(Context appContext)
	{
		String filename = mapFileNames.get(JsGuideV.cityIndex);
		File dir = new File(appContext.getFilesDir(), "Osm");
		File destfile = new File(dir, filename);
		switch (Splash.startCount) {
			case 1:
				dir = new File(appContext.getFilesDir(), "Osm");
				destfile = new File(dir, filename);
				break;
			case 2:
				File target1 = ExternalStorage.getStorageDir(appContext);
				dir = new File(target1, "Osm");
				destfile = new File(dir, filename);
				break;
			case 3 :
				return false;
		}

		if (destfile.exists()) //
		{
			Log.d("JS", "Loading offlineMap File exists___" + filename);
			return true;
		} else
		{


			if (!dir.exists()) {
				dir.mkdirs();
				Log.d("JS", "Loading offlineMap create osm___" + dir);
			}

			Log.d("JS", "Loading offlineMap File not exists___" + filename);
			return false;

		}

	}

	/**
	 * The result reports that the file existed; the return value of delete() is not checked.
	 */
	public static boolean deleteOsmFile(String filename) {
		File osm1 = new File(appContext.getFilesDir(), "Osm");
		File assetfile = new File(osm1, filename);
		boolean result=false;
		if (assetfile.exists()) {
			assetfile.delete();
			result=true;
		}
		Log.d("JS", "Loading deleteFileInDirIfExists___" + filename + "__ret=" + result);
		return result;
	}

	/**
	 * A null filename means the current city's archive in mapFileNames. A null srcpath means
	 * reading from assets; otherwise srcpath is a file path. A destination that already exists is
	 * never copied again, even if its content has changed.
	 */
	public static void copyMapFile(String filename,String srcpath) {
		Log.d("JS", "Loading UploadMap File exists___" + filename +"assetpath="+srcpath);
		if (filename==null)
				{filename = mapFileNames.get(JsGuideV.cityIndex);
				}
		File dir = new File(appContext.getFilesDir(), "Osm");
		File destfile = new File(dir, filename);
		Log.d("JS", "Loading UploadMap File __osm assetfile path =" + destfile.getAbsolutePath());
		switch (Splash.startCount) {
			case 1:
				dir = new File(appContext.getFilesDir(), "Osm");
				destfile = new File(dir, filename);
				break;
			case 2:
				File target1 = ExternalStorage.getStorageDir(appContext);
				dir = new File(target1, "Osm");
				destfile = new File(dir, filename);
				break;
			case 3 :
				return;
		}
		if (destfile.exists()) //
		{
			Log.d("JS", "Loading UploadMap File exists___" + filename);
		} else {

			if (!dir.exists()) {
				// On creer les rep intermediaires si ils existe pas
				dir.mkdirs();
				Log.d("JS", "Loading Image folder create__in sdcard___" + dir);
			}
			FileOutputStream fo = null;

			InputStream in = null;
			try {
				// Failures to open are only printed here; the null check below then abandons the
				// copy.
				fo = new FileOutputStream(destfile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			try {
				if (srcpath==null)
					in = appContext.getAssets().open(filename);
				else
					in=new FileInputStream(srcpath);

			} catch (IOException e) {
				e.printStackTrace();
			}
			// A source or a destination that cannot be opened copies nothing and leaves no file.
			if (fo == null || in == null) {
				IOUtils.closeQuietly(fo);
				IOUtils.closeQuietly(in);
				destfile.delete();
				return;
			}
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[1024];
			int read;
			try {
				while ((read = in.read(buffer)) > 0) {
					fo.write(buffer, 0, read);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy is not kept, since an existing map is never copied again.
				destfile.delete();
			} finally {
				// Both streams are closed on every path, whether the copy succeeded or failed.
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(fo);
			}

			Log.d("JS", "DisplayMap___fin de transfert___" + filename);
			if (filename == null) {
				File fichierSag = new File(srcpath);
				fichierSag.delete();
			}


		}
	}

	// ====

	@Override
	protected Integer doInBackground(String... params) {
		// The params are ignored, and the fixed value 1234 is passed to onPostExecute.
		if (shouldLoadMaps()) {
			loadData();
		}
		return 1234;
	}

	/**
	 * AsyncTask runs this on the UI thread only when the task was not cancelled, so a cancelled
	 * task never calls the callback.
	 */
	@Override
	protected void onPostExecute(Integer result) { // called when the task ends
		super.onPostExecute(result);

		callback.onLoadFinished();

	}


	/**
	 * Runs on the UI thread and shows only the first value, on the bar's default 0 to 100 scale.
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);

		progressBar.setProgress(progress[0]);

	}
	}

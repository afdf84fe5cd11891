/*
 * Settings screen built from preferences.xml that reacts to each preference change and mirrors the
 * result into static fields of JsGuideV and Splash. onSharedPreferenceChanged is the central
 * handler. When offline maps are requested at a high enough app level and no map is present, it
 * shows progressDialog and calls downloadResources, which fetches the Play asset pack.
 * packStateListener then drives the dialog and, on COMPLETED, calls onTaskFinished, which copies
 * the current city's map out of the pack and removes the pack. onResume registers the activity as
 * the preference listener and onPause unregisters it, so the handler runs only while the screen is
 * in the foreground. onCreate calls the handler once itself with an empty key.
 */
package com.js.guide.venice2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

import androidx.core.content.ContextCompat;

/**
 * PreferenceActivity, addPreferencesFromResource, findPreference and ProgressDialog are deprecated
 * platform APIs, so the warnings are suppressed for the whole class.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{

	 private Preference preference;		
	 /**
	  * Created only in the download branch of onSharedPreferenceChanged and read by
	  * packStateListener, onTaskFinished and the failure path of downloadResources, so it stays
	  * null until a first download starts in this activity.
	  */
	 ProgressDialog progressDialog;
	 /**
	  * Default preferences, set in onCreate and set again by the cycling_maps click listener.
	  * Inside onSharedPreferenceChanged the parameter of the same name hides this field.
	  */
	 SharedPreferences sharedPreferences;
	 /**
	  * Name of the asset pack that is fetched, queried and removed. The same text is also written
	  * out as a literal where the pack list is built, in getAbsoluteAssetPath and in
	  * onTaskFinished.
	  */
	 final String assetPackName = "asset_js1";
	 /**
	  * Application context, stored again by several entry points. onTaskFinished reads it to check
	  * whether the offline map exists.
	  */
	 Context context;
	 /**
	  * Once downloadResources registers it, it receives every state update from the asset pack
	  * manager. Only the DOWNLOADING and COMPLETED cases touch progressDialog. The other cases
	  * log, and FAILED and WAITING_FOR_WIFI also show a toast.
	  */
	 AssetPackStateUpdateListener packStateListener = new AssetPackStateUpdateListener()
	 {
	            @Override
	            public void onStateUpdate(AssetPackState state)
	            {
	            	 
	            	Log.d("JS","enter listener");
	                 switch (state.status()) 
	                 {
	                   case AssetPackStatus.PENDING:
	                     Log.d("JS","Pending");
	                     break;
	                   case AssetPackStatus.DOWNLOADING:
	                  	 {	                 		  
	 		                    long downloaded = state.bytesDownloaded();	 		                    
	 		                    long totalSize = state.totalBytesToDownload();
	 		                    // Percent done on a 0 to 100 scale to match the dialog's max. For
	 		                    // example, 30,000,000 of 120,000,000 bytes gives 25.0, which is
	 		                    // shown as 25. The arithmetic is in double, so a total of zero
	 		                    // gives NaN or Infinity instead of throwing.
	 		                    double percent = 100.0 * downloaded / totalSize;
		 		                progressDialog.setProgress((int) percent);	 		                    
	 		                    Log.d("JS","PercentDone=" + String.format("%.2f", percent));
	                  	 }
	                     break;
	                   case AssetPackStatus.TRANSFERRING:
	                	  {	 		                    
		 		                    Log.d("JS","transferring");
	                	  } 
	                     break;
	                   case AssetPackStatus.COMPLETED:	                	 
	                	  {	 		                    
		 		                    // The bar is filled and the dialog closed before
		 		                    // onTaskFinished runs, because that method copies the map and
		 		                    // opens an info dialog of its own.
		 		                    progressDialog.setProgress(100);
		 		                    progressDialog.dismiss();
		 		                    Log.d("JS","completed");
		 		                    onTaskFinished();
	                	  } 
	                    break;
	                  case AssetPackStatus.FAILED:
		                	 {
		 		                    Log.d("JS","failed");		 		           
			 	 		              // The numeric error code is shown as text, for example "
			 	 		              // Error =-6".
			 	 		              String error =String.valueOf(state.errorCode());
				 	 		          Toast.makeText(SettingsActivity.this, " Error ="+error, Toast.LENGTH_LONG).show();
		 		                    // Request failed. Notify user.
		                	 }
	                    break;
	                  case AssetPackStatus.CANCELED:
		                	 {
		 		                    Log.d("JS","Canceled");
		                	 }
	                    break;
	                  case AssetPackStatus.WAITING_FOR_WIFI:
		                	 {
		 		                    Log.d("JS","waiting wifi");
		 		                   Toast.makeText(SettingsActivity.this, " WAITING FOR WIFI ", Toast.LENGTH_LONG).show();
		 		                   // Notify user to use wifi connection for download.
		                	 }
	                    break;
	                  case AssetPackStatus.NOT_INSTALLED:
		                	 {
		                		 Log.d("JS","not installed");
	                	 }
	                     break;
	                   default:
	                     System.out.println("Default ");
	                 }
	            }
	 };
	 /**
	  * Builds, but does not show, a dialog with a single OK button that only dismisses it. Callers
	  * must call show() on the result. Note the argument order: message first, then title.
	  */
	 private AlertDialog showInfoDialog(String message,String title)
     {	
		 Log.d("JS","JsGuideV_ShowImportantInfo 0_________");		 
		 
		    AlertDialog alertDialog = new AlertDialog.Builder(SettingsActivity.this)
	        .setTitle(title)
	        .setMessage(message)
	        .setPositiveButton("OK", new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	Log.d("JS","JsGuieV_dailog portrait 1_________");
	            	dialog.dismiss();	            	
	            }
	         })
	     .create();   
		    Log.d("JS","JsGuieV_dailog portrait 2_________");
		    return alertDialog;
     }
	 /**
	  * Runtime permission check. onSharedPreferenceChanged calls this only on API 23 and above and
	  * treats the permission as granted on older releases.
	  */
	 private boolean hasCameraPermission() {
			return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
		}
	    
	 private boolean hasStoragePermission() {
			return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		}
	/**
	 * Starts the download of the asset pack. It registers packStateListener first, so updates
	 * caused by fetch reach it. It then queues the fetch and makes one asynchronous state query
	 * whose callback only logs. Progress and completion reach the activity through the listener,
	 * not through this method. It is called only after progressDialog has been created and shown.
	 */
	private void downloadResources()
	{		 
			    context = getApplicationContext();		      
			    context.getAssets();		     

		        AssetPackManager assetPackManager =
		          AssetPackManagerFactory.getInstance(context);
		     		        
		        try
		        {
		        	  // A failure while registering or querying is only logged, so the fetch below
		        	  // is still attempted.
		        	  assetPackManager.registerListener(packStateListener);
		       	      assetPackManager.getPackStates(Collections.singletonList(assetPackName));
		       	      
		        }
		        catch(Exception e) 
		        {
		                        e.printStackTrace();
		                        Log.d("JS","Settings____downloadResources 0 error "+e);
		        }

		        // A one-element list holding the pack name. A failing fetch is printed and the
		        // state query below still runs.
		        List<String> assetPacks = new ArrayList<>();
		        assetPacks.add("asset_js1");
		        
		        Log.d("JS","Settings____downloadResources 1 ");
		        try
		        {
		        	assetPackManager.fetch(assetPacks);
		        }
		        catch(Exception e)
		        {
		                e.printStackTrace();
		        }
		        

		        // Logs the pack's status, error code and byte counts once the query finishes.
		        // task.getResult() throws when the query failed, and a missing map entry leaves
		        // state null. Either way, control lands in the catch.
		        AssetPackManagerFactory.getInstance(getApplicationContext())
		                .getPackStates(Collections.singletonList(assetPackName))
		                .addOnCompleteListener(new OnCompleteListener<AssetPackStates>()
		                {
		                        @Override
		                        public void onComplete(Task<AssetPackStates> task)
		                        {		                                	
		                                        try 
		                                        {
		                                                Map<String, AssetPackState> packStateMap = task.getResult().packStates();
		                                                AssetPackState state = packStateMap.get(assetPackName);
		                                                Log.d("JS", "status: " + state.status() + ", "
		                                                                + "name: " + state.name() + ", "
		                                                                + "errorCode: " + state.errorCode() + ", "
		         
		                                                                + "bytesDownloaded: " + state.bytesDownloaded() + ", "
		                                                                + "totalBytesToDownload: " + state.totalBytesToDownload() + ", "
		                                                                + "transferProgressPercentage: " + state.transferProgressPercentage());
		                                        }
		                                        catch(Exception e)
		                                        {
		                                                Log.d("JS", e.getMessage());
		                                                // Shows only characters 57 to 129 of the message, or
		                                                // what a shorter message has of them.
		                                                String message = e.getMessage();
		                                                // For example, a 100-character message shows
		                                                // characters 57 to 99, and a 40-character message
		                                                // gives min(57,40)=40 and min(130,40)=40, so the
		                                                // toast is empty.
		                                                Toast.makeText(SettingsActivity.this, message.substring(Math.min(57, message.length()), Math.min(130, message.length())), Toast.LENGTH_LONG).show();
		                                                // Closes the dialog that was opened before the
		                                                // download, since in this path no COMPLETED update
		                                                // is counted on to close it.
		                                                progressDialog.dismiss();
		                                        }
		                        }

		                });
		    }
	
	/**
	 * Returns the absolute path of a file inside an installed pack, or null when the manager
	 * reports no location for packName. It also registers packStateListener again and starts a
	 * state query for the pack whose result is not read.
	 */
	private 	String getAbsoluteAssetPath(String packName,String offlineMaps)
	{
		 String retour = null;
		 context = getApplicationContext();
		 AssetPackManager  assetPackManager1 =  AssetPackManagerFactory.getInstance(context);
		 assetPackManager1.registerListener(packStateListener);
		 assetPackManager1.getPackStates(Collections.singletonList("asset_js1"));
         AssetPackLocation path = assetPackManager1.getPackLocation(packName);
         if(path == null)
        {
                 return null;
        }
        // FilenameUtils.concat joins and normalises the two parts. For example, an assets path
        // "/data/app/pack/assets" with "offline_maps/city.map" gives
        // "/data/app/pack/assets/offline_maps/city.map".
        retour = FilenameUtils.concat(path.assetsPath(), offlineMaps);
        Log.d("JS", "AssetDelivery __getAbsoluteAssetPath_="+retour);
		 
		 return retour;
	}
	/**
	 * Asks for CAMERA with request code 2, which onRequestPermissionsResult matches. Both branches
	 * make the same request; the rationale check only changes the log line.
	 */
	private void requestCameraPermission()
	{		
		Log.d("JS", "SettingsActivity PreferenceChange   requestPermissionCamera  3 ");		
		if (ActivityCompat.shouldShowRequestPermissionRationale( SettingsActivity.this,
				Manifest.permission.CAMERA)) 
		{
			Log.d("JS","checkRequestPermission - Permission not asked   1");
			ActivityCompat.requestPermissions(
					SettingsActivity.this,
					new String[] { Manifest.permission.CAMERA },
					2);
		} 
		else 
		{
			Log.d("JS","Permission already asked   1");
			ActivityCompat.requestPermissions(
					SettingsActivity.this,
					new String[] { Manifest.permission.CAMERA },
					2);
		}
	}

	/**
	 * Asks for WRITE_EXTERNAL_STORAGE with request code 1, which onRequestPermissionsResult
	 * matches. Both branches make the same request.
	 */
	private void requestStoragePermission()
	{		 
		Log.d("JS", "SettingsActivity PreferenceChange   requestPermissionStorage  3 ");		
		if (ActivityCompat.shouldShowRequestPermissionRationale( SettingsActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
		{
			Log.d("JS","checkRequestPermission - Permission not asked   1");
			ActivityCompat.requestPermissions(
					SettingsActivity.this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					1);
		} 
		else 
		{
			Log.d("JS","Permission already asked   1");
			ActivityCompat.requestPermissions(
					SettingsActivity.this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					1);
		}
	}

    /**
     * Maps an app level to a version label. Levels 0, 2 and 3 each have a fixed string. Level 1
     * depends on cityIndex0: 0 gives the one-day city trial text, 1 gives the simple trial text,
     * and any other value gives a single space. An unknown level keeps the two-space default. For
     * example, (1, 1) first sets " ", then the second test replaces it with version_trial_simple.
     */
    public String getVersionText (int versionTest, int cityIndex0)
    {
    	String retour = "  ";
    	
    	   switch (versionTest) 
           {
             case 0:
               retour = getString(R.string.version_free);
               break;
             case 1:
             
               if (cityIndex0 == 0) retour = getString(R.string.version_trial_1day_city);
               else retour = " ";
               if (cityIndex0 == 1) retour = getString(R.string.version_trial_simple);
               break;
             case 2:
               retour = getString(R.string.version_plus_offerte);
               break;
             case 3:
               retour = getString(R.string.version_plus);
               break;
             default:
               // if nothing else matches, do the default
           }
    	   return retour;
    }
	/**
	 * Runs once the pack reports COMPLETED. It copies the current city's map out of the pack,
	 * removes the pack, then marks offline maps active when the map is there.
	 */
	public void onTaskFinished() 
  	{
		Log.d("JS","Settings____onTaskFinished() 1");
		 // Checkbox that is set at the end from the actual presence of the map file.
		 CheckBoxPreference mapoffline = (CheckBoxPreference) findPreference("offline_map");
		 String titleDialog=getString(R.string.subtitle_offline_maps);
	     String textDialog=getString(R.string.offline_map_active);
	     // The "offline map active" dialog opens before the copy starts, so it is already on
	     // screen while the file is being copied.
	     showInfoDialog(textDialog, titleDialog).show();
	     // The box is checked once the map is copied: while the listener is registered, checking
	     // it calls onSharedPreferenceChanged again with key offline_map, which downloads the pack
	     // again when the map is not there.
	     try 
        {
      	   progressDialog.dismiss();
        } 
        catch (Exception e) 
        {
         	 Log.d("JS","exception remove");
       	     e.printStackTrace();
        } 
	        	 // Relative path of the current city's map inside the pack, chosen by
	        	 // JsGuideV.cityIndex from MapLoadTask.mapFileNames.
	        	 String oslide = "offline_maps/"+MapLoadTask.mapFileNames.get(JsGuideV.cityIndex);
	        	 String offlineMapFile = getAbsoluteAssetPath("asset_js1",oslide);
	        	 File f = new File(offlineMapFile);
	        	 // Size in KiB by integer division, used only in the log. For example, 5,242,880
	        	 // bytes gives 5120.
	        	 int size_mofile = Integer.parseInt(String.valueOf(f.length()/1024));
	        	 Log.d("JS","AssetDelivery __2_getfile size mo="+size_mofile);            	
	        	 try 
	             {               	
	                // Hands the absolute pack path to MapLoadTask.copyMapFile. A failure is only
	                // logged, and the pack is still removed below.
	                MapLoadTask.copyMapFile(null,offlineMapFile); 
	             } 
	             catch (Exception e) 
	             {
	            	 Log.d("JS","exception uploadMapIfNotExists"); 
	           	     e.printStackTrace();
	             }
	        	
	        	 try 
	             {               	
		           
		     		AssetPackManager assetPackManager =
		     				AssetPackManagerFactory.getInstance(getApplicationContext());
		     		// The pack is removed only after the copy, because removing it first would
		     		// delete the source file.
		     		assetPackManager.removePack(assetPackName);
		     		 
	             } 
	             catch (Exception e) 
	             {
	            	 Log.d("JS","exception remove");
	           	     e.printStackTrace();           	      
	             }
	        
	    // The box reflects whether MapLoadTask now finds the map, so a failed copy leaves it
	    // unchecked.
	    mapoffline.setChecked(MapLoadTask.offlineMapExists(context));
		 try 
	        {

		       	   progressDialog.dismiss();
	        } 
	        catch (Exception e) 
	        {
	         	 Log.d("JS","exception dismiss progressBar");
	       	     e.printStackTrace();
	        } 
  	}
	  /**
	   * Builds the screen and sets its initial state. It fills the version summary, resets the
	   * particular and cycling flags, sets the boxes from JsGuideV, removes sdcard_photos, and
	   * runs the change handler once. It then attaches click listeners and hides cycling_maps for
	   * all cities but one. The change listener is not registered yet at this point, so the
	   * setChecked calls here do not re-enter onSharedPreferenceChanged.
	   */
	  @Override
	  protected void onCreate(Bundle savedInstanceState) 
	  {
	    super.onCreate(savedInstanceState);	    
	    addPreferencesFromResource(R.xml.preferences);	  
	    PreferenceScreen myPrefScreen =getPreferenceScreen();
	    context=getApplicationContext();
	    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);            
       	final SharedPreferences.Editor editor = sharedPreferences.edit();
	        
	    Preference cv = findPreference("app_version");
	    // Summary text: the version label for JsGuideV.appLevel, then the app version with the
	    // install count, the app code and the database version.
	    String cutAPI = getVersionText (JsGuideV.appLevel,0)+"\n"+getString(R.string.app_version)+" (i"+JsGuideV.noInstallCount+") - c"+getString(R.string.app_code) +" - d"+getString(R.string.db_version)+"\nSupport: support@city-app.example";
	    cv.setSummary(cutAPI);
	    cv = findPreference("particular_maps");
	    cv.setSummary(JsGuideV.cityDescriptions[JsGuideV.cityIndex]+getString(R.string.press_map_button));
	    
	    final CheckBoxPreference particularMaps1 = (CheckBoxPreference) findPreference("particular_maps");  
	    final CheckBoxPreference cyclingMaps = (CheckBoxPreference) findPreference("cycling_maps");
	    final CheckBoxPreference allMaps1= (CheckBoxPreference) findPreference("all_maps");

	   // Both stored flags are reset to false on every opening of the screen. The boxes below then
	   // take their state from JsGuideV.particularMapsMode rather than from storage.
	   editor.putBoolean("particular_maps",false);
	   editor.putBoolean("cycling_maps",false);
	   editor.commit(); 
       if (JsGuideV.appLevel==0)  particularMaps1.setChecked(false);
	    // Particular-maps mode 1 checks particular_maps and all_maps and unchecks cycling_maps.
	    // Any other mode unchecks particular_maps, which also overrides the level-0 case above.
	    if (JsGuideV.particularMapsMode==1)
	    {
	    	particularMaps1.setChecked(true);
		    allMaps1.setChecked(true);
		    cyclingMaps.setChecked(false);
	    }
	    else particularMaps1.setChecked(false);
				
	    // After this removal, findPreference("sdcard_photos") gives null, which is why the photos
	    // handler tests it for null.
	    myPrefScreen.removePreference(getPreferenceManager().findPreference("sdcard_photos"));  
													
	    // With key "", none of the per-key branches match, so this call only unchecks compass on
	    // devices without a compass sensor, commits and logs.
	    onSharedPreferenceChanged(null, "");
	    Preference mycustompref = findPreference("voice");
        mycustompref.setOnPreferenceClickListener(new OnPreferenceClickListener() 
       {
		       
		      @Override
		      public boolean onPreferenceClick(Preference preference) {
		        Log.d("JS","SettingsActivity PreferenceTouched   "+preference.getKey());
		        // Opens the system text-to-speech settings through its action string. Returning
		        // true marks the click as handled.
		        if (preference.getKey().equals("voice"))
		        {
		        	Intent installIntent = new Intent();
			        installIntent.setAction("com.android.settings.TTS_SETTINGS");
			        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        startActivity(installIntent);
		        }
		        return true;
		     }		 
	    });
        Preference cyclingmaps = findPreference("cycling_maps");
        // By the time this click listener runs, CheckBoxPreference has already toggled itself, so
        // isChecked gives the new state.
        cyclingmaps.setOnPreferenceClickListener(new OnPreferenceClickListener() 
       {
		       
		      @Override
		      public boolean onPreferenceClick(Preference preference) 
		      {
			     Context applicationContext = getApplicationContext();
			     sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
	             final SharedPreferences.Editor editor = sharedPreferences.edit();
	             // Fills in the XML defaults only for keys that have no stored value yet.
	             PreferenceManager.setDefaultValues(applicationContext, R.xml.preferences, true);
             
	             // Turning cycling maps on also turns particular-maps mode off, both in JsGuideV
	             // and on its checkbox.
	             if (cyclingMaps.isChecked()) {
	            	 editor.putBoolean("cycling_maps", true);	
	            	 JsGuideV.particularMapsMode=0;
	            	 particularMaps1.setChecked(false);
	            	 Log.d("JS","SettingsActivity Pcycling_maps 0 check= true __ preferences ="+sharedPreferences.getBoolean("cycling_maps",true));	              
	            } else {
	                editor.putBoolean("cycling_maps", false);
	                Log.d("JS","SettingsActivity cycling_maps 1 check=false __ preferences = "+sharedPreferences.getBoolean("cycling_maps",true));
	                
	            }
	            editor.commit();
	            Log.d("JS","SettingsActivity Pcycling_maps 2 check= "+cyclingMaps.isChecked()+" __ preferences = "+sharedPreferences.getBoolean("cycling_maps",true));
	            
		        
		        return true;
		     }		 

        });
        // The cycling_maps box stays on the screen only when JsGuideV.cityIndex is 2.
        final int  siteWeb = 2;
        if (JsGuideV.cityIndex!= siteWeb)
        {
        	 CheckBoxPreference cmaps = (CheckBoxPreference) findPreference("cycling_maps");
			 myPrefScreen.removePreference(cmaps);
        }      
	}
	  @Override
	  protected void onDestroy()
	  {	 super.onDestroy();
	     // The pack listener holds this screen: it is registered by downloadResources.
	     AssetPackManagerFactory.getInstance(getApplicationContext()).unregisterListener(packStateListener);
	  }
	  /**
	   * Stops change callbacks while the screen is not in front. onResume registers them again.
	   */
	  @Override
	  public void onPause()
	  {
	    super.onPause();

	    getPreferenceScreen().getSharedPreferences()
	            .unregisterOnSharedPreferenceChangeListener(this);
	  }
	  /**
	   * Request code 1 is storage and 2 is camera. Either outcome is only logged. The photos box
	   * was unchecked when the request was made, so after granting, the user ticks it again to
	   * enable photos.
	   */
	  @Override
	  public void onRequestPermissionsResult(int requestCode,
                @NonNull String[] permissions,
                @NonNull int[] grantResults)
	  {
	      Log.d("JS", "SettingsActivity PreferenceChange   onRequestPermissionsResult  3 "+requestCode);
	      switch (requestCode) 
	      {
	          case 1: 
		      {
		             if (grantResults.length > 0
				             && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				     {		            	       		
				                    // Permission Granted
				    } 
		            else 
		            {
        		             Log.d("JS", "Permission Storage Denied, App cannot store photos.");
		            }
		            break;
		       } 
	           case 2: 
	           {
	        	  if (grantResults.length > 0
				             && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	        	  {	   // Permission Granted
		            	 
		            
		           }
	        	  else 
	        	  {
		              Log.d("JS", "Permission Camera Denied, App cannot take photos.");
		          }
		          break;
		       }
	       } 
	    } 
	@Override
	  public void onResume() 
	  {
	    super.onResume();
	    // From here on, every stored change, including those made by setChecked in this class,
	    // calls onSharedPreferenceChanged.
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	    
	  }
	/**
	 * Handles every preference change. It first runs the offline-map branch, then the
	 * compass-sensor check for every key, then one branch per key inside a try, and finally
	 * commits and logs all flags. A setChecked call here re-enters this method with that key while
	 * the listener is registered.
	 */
	@Override
	  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	  {
		CheckBoxPreference offlineMapp = (CheckBoxPreference) findPreference("offline_map");  
		context=getApplicationContext();
		  // Acts only when offline_map was just checked and JsGuideV.appLevel is at least 1. Level
		  // 1 gets a toast and the box is unchecked. Level 2 and above gets an info dialog if the
		  // map exists, and otherwise starts the download.
		  if (key.equals("offline_map") && JsGuideV.appLevel>=1 && offlineMapp.isChecked()) 
		  {
		    	if (JsGuideV.appLevel<2)
		        {
		        	   try 
		               { 
		        		   
		            	   Toast.makeText(this, getString(R.string.offline_only_plus), Toast.LENGTH_LONG).show();
		                   
		               } 
		               catch (Exception e) 
		               {
		            	     e.printStackTrace();
		            	   
		               }
		        	
		        	// Unchecking re-enters this method with key offline_map, but the box is no
		        	// longer checked, so this branch is skipped the second time.
		        	if (offlineMapp.isChecked()) offlineMapp.setChecked(false);
		        }
		    	else if (MapLoadTask.offlineMapExists(context))
		        {
		            	String titleDialog=getString(R.string.subtitle_offline_maps);
		            	String textDialog=getString(R.string.offline_map_active);
		            	showInfoDialog(textDialog, titleDialog).show();
		        }
		        else
		        {
		        //Download 
		        if (offlineMapp.isChecked()) offlineMapp.setChecked(false);	  
		        // A new dialog for each download. Its max of 100 matches the percentage that
		        // packStateListener passes to setProgress.
		        progressDialog = new ProgressDialog(this);
		        progressDialog.setCancelable(true);//you can cancel it by pressing back button
		        progressDialog.setMessage("Offline map downloading ...");
		        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		        progressDialog.setProgress(0);
		        progressDialog.setMax(100);
		        progressDialog.show();
		        // Returns at once. The rest of the download is handled by packStateListener and
		        // onTaskFinished.
		        downloadResources();
		        }
		        
		    }
		
       PackageManager pm = getPackageManager();
	   pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	   
	   boolean hasCompass = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
      
	   // Changes queued on this editor by the branches below are committed after the try.
	   SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);            
	   final SharedPreferences.Editor editor = defaultSharedPreferences.edit();
	   CheckBoxPreference compass = (CheckBoxPreference) findPreference("compass");	    	
       
	   Log.d("JS", "SettingsActivity PreferenceChange   "+preference+"   "+key); 
	   
	   
	   try
	   {
        
         // Runs for every key, including the empty key from onCreate, so the compass box can never
         // stay checked on a device without the sensor.
         if (!hasCompass)
         {
        	 compass.setChecked(false);
    		 
         }
         
	   

        // let's get the needed key
         if (key.equals("compass"))
         {
        	
        	CheckBoxPreference activateCompass = (CheckBoxPreference) findPreference("compass");    
        	boolean isCompassSensor = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
        	
        	// With a sensor, checking the box sets JsGuideV.compassEnabled to 1 and opens
        	// WebBrowserActivitySimple with extra compass=1. Unchecking sets it to 0.
        	if (isCompassSensor) 
        	{
        		 if (activateCompass.isChecked()) 
        		 {  
        			JsGuideV.compassEnabled=1;
        			Intent a = new Intent(this, WebBrowserActivitySimple.class);            
        			a.putExtra("compass", 1);
        			startActivity(a);
        			
        		 } 
        		 else 
        		 {
	                 JsGuideV.compassEnabled=0;
        		 }
        		 
        	}
        	else
        	{
        		   // Without a sensor, a toast is shown and the box is unchecked. That re-enters
        		   // this method with key compass and shows the toast again.
        		   String text="No Compass on Device";
        		   Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        		   
        		   if (activateCompass.isChecked()) 
               	   {
        			   activateCompass.setChecked(false);
               	   }
        	}
	     }
        
         if (key.equals("photos"))
         {
 			Log.d("JS", "SettingsActivity PreferenceChange   photos  1 ");			
			boolean permStorage = true;
			boolean permCamera = true ;
			
			// Before API 23, permissions are granted at install time, so both flags stay true.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
			{
				permStorage = hasStoragePermission();
				permCamera = hasCameraPermission();
			} 
			
        	CheckBoxPreference photo = (CheckBoxPreference) findPreference("photos");
        	
        	if (photo.isChecked()) 
        	{
        		
				Log.d("JS", "SettingsActivity PreferenceChange   photos  2 permCamera = "+permCamera+"permStorage = "+permStorage);
				// Both permissions granted is the only case that sets Splash.permissionGranted to
				// 1.
				if ((permCamera) && (permStorage)) 
				{
					Splash.permissionGranted =1;
					
				}
				else 
				{
					// Only one permission is requested per change, storage first. With both
					// missing, the first tick asks for storage, and camera is asked for only on a
					// later tick once storage is granted.
					if (!permStorage )
					{
						Log.d("JS", "SettingsActivity PreferenceChange   photos  3 "+!permStorage);
						requestStoragePermission ();
						// Unchecking re-enters this method with key photos and takes the else
						// branch, which clears see_myphotos and sets Splash.permissionGranted to
						// 0.
						photo.setChecked(false);
						
					}	
					else if (!permCamera) 
					{
						Log.d("JS", "SettingsActivity PreferenceChange   photos  5 "+!permCamera);
						requestCameraPermission ();	
						photo.setChecked(false);
						
					}
					Log.d("JS", "SettingsActivity PreferenceChange   photos  7 end ");
				}
        		
			} 
        	else 
        	{
    			
        		// Turning photos off also clears the photo-display options that depend on it.
        		CheckBoxPreference photoex = (CheckBoxPreference) findPreference("see_myphotos");	    					
    			photoex.setChecked(false);
    			// sdcard_photos is removed from the screen in onCreate.
    			photoex = (CheckBoxPreference) findPreference("sdcard_photos");	    					
    			if (photoex != null) photoex.setChecked(false);
    			Splash.permissionGranted =0;
			}
			
        	
		}
         if (key.equals("see_myphotos"))
         {        	
        	CheckBoxPreference displaymyphoto = (CheckBoxPreference) findPreference("see_myphotos");
     		if (displaymyphoto.isChecked()) 
     		{
     			   String iniatiate=getString(R.string.restartRequired);
     			   Toast.makeText(this, iniatiate, Toast.LENGTH_LONG).show();
     			   
     		}
     		
        
         }
         // The card counts as present when ExternalStorage.getStoragePaths returns a non-null
         // second entry.
         if (key.equals("sdcard_photos"))
         {
        	CheckBoxPreference displaymyphoto = (CheckBoxPreference) findPreference("sdcard_photos");
     		
     		boolean sdcardReady=false;
     		String[] sdCardPath = ExternalStorage.getStoragePaths(context);			
	    	sdcardReady = (sdCardPath[1] != null);
     		if (displaymyphoto.isChecked()) 
     		{
     			 
     			if (!sdcardReady)
     			{
     				displaymyphoto.setChecked(false);  
     				String sdcard=getString(R.string.sdcardNotPresent);
    			    Toast.makeText(this, sdcard, Toast.LENGTH_LONG).show();
     			}
     		}
     		// The restart toast is shown whenever a card is present, whether the box was just
     		// checked or unchecked.
     		if (sdcardReady)
     		{
     			String iniatiate=getString(R.string.restartRequired);
  			   Toast.makeText(this, iniatiate, Toast.LENGTH_LONG).show();
     		}
         
         }
         // Handles all_maps. From level 1 up, checking it shows a trial toast at level 1 only, and
         // unchecking it clears the offline, particular and cycling boxes and their stored flags.
         // At level 0 a trial-ended toast is shown, and the four flags are reset if all_maps is
         // stored as true.
         if (key.equals("all_maps"))
         {
        		Log.d("JS", "Settings PreferenceChange all_maps ");
        		CheckBoxPreference allMaps = (CheckBoxPreference) findPreference("all_maps");
	            CheckBoxPreference mapoffline = (CheckBoxPreference) findPreference("offline_map");  
	            CheckBoxPreference particularMaps = (CheckBoxPreference) findPreference("particular_maps");  
	            CheckBoxPreference cyclingMaps = (CheckBoxPreference) findPreference("cycling_maps");
         	
        		if (JsGuideV.appLevel>=1)
        		{
        			if (allMaps.isChecked())
	    			{
	    				
	    				   Log.d("JS", "Settings PreferenceChange all_maps true"+allMaps.isChecked());
	    				   if (JsGuideV.appLevel==1)Toast.makeText(this, getString(R.string.version_trial_1day_city), Toast.LENGTH_LONG).show();	    			    	   		    			    	   		
	    				   	    				
	    				   if (mapoffline.isChecked()) 
	    				   {
			                   Log.d("JS", "Settings ask offline map true"+mapoffline.isChecked());
	    				   }
	    			}
	    			else                
	    			{
	    				Log.d("JS", "Settings PreferenceChange all_maps false"+allMaps.isChecked());
	    				mapoffline.setChecked(false);
	    				particularMaps.setChecked(false);
	    				cyclingMaps.setChecked(false);
	    				
	    				
	    				editor.putBoolean("offline_map",false);
	    				editor.putBoolean("particular_maps",false); 
	    				editor.putBoolean("cycling_maps",false);
	    				editor.commit();
	    				
	   			    }
        		}
        		else
        		{
        			Toast.makeText(this, getString(R.string.version_trial_ended), Toast.LENGTH_LONG).show();
        			// Reads the sharedPreferences parameter, which hides the field of the same
        			// name.
        			boolean hasKey = sharedPreferences.getBoolean (key, false);
        			if (hasKey)
     			    {
		    				
	    				CheckBoxPreference allmaps=(CheckBoxPreference) findPreference("all_maps");		    				
	    				editor.putBoolean("all_maps",false);
	    				editor.putBoolean("offline_map",false);
	    				editor.putBoolean("particular_maps",false); 
	    				editor.putBoolean("cycling_maps",false);
	    				editor.commit();	    				
	    				particularMaps.setChecked(false);
	    	 			allmaps.setChecked(false);
	    				
     			    }
        		}	
    			
        	 
         }
         
         // Copies the box state into JsGuideV.openingEnabled.
         if (key.equals("opening"))
          {        	
         	CheckBoxPreference opening = (CheckBoxPreference) findPreference("opening");
      		if (opening.isChecked()) 
      		{
      			   JsGuideV.openingEnabled=true;      			   
      		}
      		else
      		{
      			JsGuideV.openingEnabled=false;
      		}
      		
         
         }
         if (key.equals("map_poi_label"))
         {
        	 // Copies the box state into JsGuideV.mapPoiLabel.
        	 CheckBoxPreference poiLabel = (CheckBoxPreference) findPreference("map_poi_label");
        		if (poiLabel.isChecked()) 
        		{
        			   JsGuideV.mapPoiLabel=true;      			   
        		}
        		else
        		{
        			 JsGuideV.mapPoiLabel=false;
        		}
        		
           
         }
         }
       catch (Exception e) 
       {
       	   // Any exception in the per-key branches is logged without its details, and the commit
       	   // below still runs.
       	   Log.d("JS", "SettingsActivity PreferenceChange   catch Exception   ");       	  
       	 
       }
       
       // Writes whatever the branches queued on this editor.
       editor.commit();
       
      
       // The defaults of true apply only to keys never stored. These values are used only in the
       // log line below.
       boolean compass1=defaultSharedPreferences.getBoolean("compass",true);
	   boolean all_maps=defaultSharedPreferences.getBoolean("all_maps",true);
	   boolean offline_map=defaultSharedPreferences.getBoolean("offline_map",true);
	   boolean particular_maps=defaultSharedPreferences.getBoolean("particular_maps",true);
	   boolean cycling_maps=defaultSharedPreferences.getBoolean("cycling_maps",true);
	   boolean photos=defaultSharedPreferences.getBoolean("photos",true);
	   boolean sdcard_photos=defaultSharedPreferences.getBoolean("sdcard_photos",true);
	   boolean see_myphotos=defaultSharedPreferences.getBoolean("see_myphotos",true);
	   boolean opening=defaultSharedPreferences.getBoolean("opening",true);
	      
	   Log.d("JS","Settings____settings___end 1  compass= "+compass1+ "all_maps= "+all_maps+"offline_map= "+offline_map+"particular_maps= "+particular_maps+
    		   "cycling_map= "+cycling_maps+"photos= "+photos+"sdcard_photos= "+sdcard_photos+"see_myphotos= "+see_myphotos+"opening= "+opening);  	
      
	    
	   
}
}

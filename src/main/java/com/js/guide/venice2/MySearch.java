/*
 * Lists the point-of-interest names that match a text query and opens the chosen one. onCreate
 * takes the query from an ACTION_SEARCH intent, from the "input" extra sent by MySearchLaunch, or
 * again from "input" when type is 1 and choice is 18. It hands the query to populateTitlesSearch,
 * which logs an analytics event, looks up matching names and rejects results that are empty or too
 * large. Otherwise it builds icon, name and preference rows for a SimpleAdapter. A tap resolves
 * the site's nop, category and position, writes them into JsGuideV and starts
 * ContentActivityPager. onCreate ends by resetting JsGuideV.type, choice and step.
 */
package com.js.guide.venice2;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

/*
 Activity MySearch from MySearchLaunch or a search intent
 */


public class MySearch extends  ListActivity {

	/**
	 * Set in onCreate before any search runs, because populateTitlesSearch logs through it.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * This single-element array is reused on every tap. Each tap overwrites its one name, and the
	 * same array is then handed to JsGuideV.lastNfrItems.
	 */
	String[] queryArray = new String[1];

	/**
	 * Filled by the partial-name lookup only when type is not 7.
	 */
	String[ ] results  ;

	private String eventId="Sch";
	private String msg="msg";

	/**
	 * Builds and binds the result list for one query. It may be called twice from one onCreate,
	 * once from the launch-screen branch and once from the type-1, choice-18 branch.
	 */
	public void populateTitlesSearch( String query) {

		Log.d("JS", "MySearch____populateTitlesSearch__"+JsGuideV.type  );

		eventId="SCH_0";

		msg = " q= " + query + "_lang= " + JsGuideV.languageCode + ""  ;   
		Log.d("JS", "f"+eventId + " f_type "+ msg);
		JsGuideV.logSelectContent(null, eventId, msg, mFirebaseAnalytics);

		// When type is 7 no lookup runs and nope stays 0, so the method returns at the
		// "unsuccessful" toast.
		int nope = 0 ;
		if (JsGuideV.type != 7) {

			Log.d("JS", "MySearch____populateTitlesSearch_1_"+ query  );
			results = SiteDatabase.searchPoiNamesByPartialNfr(query);
			nope = results.length;

		}


		if(nope ==0 )
		{ 
			Toast.makeText(this, getString(R.string.search_unsuccessful), Toast.LENGTH_LONG).show();
			return;
		}
		//----------------------------------------------------------------------------   
		if (nope >= 40) {
			Toast.makeText(this , getString(R.string.search_notaccurate), Toast.LENGTH_LONG).show(); 
			return ; 

		}


		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for(int p=0;p<nope;p++){
			int resId2, resId1;

			Resources res = getResources();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nom", results[p]);

			if (JsGuideV.type != 7) {

				Log.d("JS", "MySearch____populateTitlesSearch_3_"  + JsGuideV.type );

				String nopTmp = "";
				nopTmp= SiteDatabase.getSiteNopByNfr(results[p])  ; // get nop of item chosen
				// The icon resource name is the city prefix, then the nop, then "_ico".
				// getIdentifier gives 0 when there is no such drawable, and that 0 is stored as
				// text.
				resId1 = res.getIdentifier( JsGuideV.cityPrefixes[ JsGuideV.cityIndex ] + nopTmp + "_ico", "drawable",  "com.js.guide.venice2" );
				map.put("ico", String.valueOf(resId1)  );
				SiteDatabase.getSitePrefByNop(nopTmp) ;
				map.put("preference" , " " );
				Log.d("JS", "MySearch__type inf. 7__fin create map"  );

			}

			if (JsGuideV.type == 7) {

				Log.d("JS", "MySearch____populateTitlesSearch_4_" );

				resId2 = res.getIdentifier(  "map50_ico" , "drawable",  "com.js.guide.venice2" );
				map.put("ico", String.valueOf(resId2)  );

				map.put("preference" , " " );
				Log.d("JS", "MySearch__type 7__fin create map"  ); }

			list.add(map);
		}
		Log.d("JS", "MySearch____create listitem ok"   );


		getActionBar().hide();
		// The keys "ico", "nom" and "preference" are matched to the three row views by position.
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.affiche_item_search, new String[] {"ico", "nom", "preference"}, new int[] {
				R.id.ico, R.id.nom, R.id.preference});
		setListAdapter(adapter);


		final  ListView listView = getListView();
		Log.d("JS", "MySearch____onClick_0 "   );
		listView.setOnItemClickListener(new AdapterView . OnItemClickListener() {
			public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {

				Log.d("JS", "MySearch____onClick_1 " );

				// Each row item is the HashMap built above, so "nom" gives back the site name that
				// was shown.
				HashMap<String,String> txties = (HashMap<String,String>) listView. getItemAtPosition(  position );
				String sitenfr=txties. get("nom");
				String siteNop;

				Intent intent;

				if (JsGuideV.type != 7) {

					Log.d("JS", "MySearch____populateTitlesSearch_5_" + sitenfr  );
					siteNop = SiteDatabase.getSiteNopByNfr(sitenfr)  ; // get nop of item chosen


					Log.d("JS", "MySearch____onClick_2 " + siteNop);
					JsGuideV.currentNop =  siteNop;

					Log.d("JS", "MySearch_nop" + siteNop);

					// From how it is used here, element 0 of getSiteCatPosByNfr is the category
					// and element 1 is the position.
					JsGuideV.quartierId = SiteDatabase.getSiteCatPosByNfr(sitenfr)[0];
					queryArray[0]     = sitenfr;
					JsGuideV.lastNfrItems    = queryArray; // treat as regular list item


					// The pager receives a one-name list together with that site's category,
					// position and nop.
					intent  = new Intent(listView.getContext(), ContentActivityPager.class);

					// On passe les bonnes informations en fonction de la liste d'item cliquée
					intent.putExtra("proxi_nfrItems",   JsGuideV.lastNfrItems);
					intent.putExtra("category",     SiteDatabase.getSiteCatPosByNfr(sitenfr) [0] );
					intent.putExtra("position",     SiteDatabase.getSiteCatPosByNfr(sitenfr)[1] );

					intent. putExtra("nop", siteNop );

					intent. putExtra("theme", (String) null );

					JsGuideV.currentNop=siteNop ;
					startActivity(intent);

				}
				Log.d("JS", "Search__end_JsGuideV=_" + JsGuideV.lastSearchStatus  );

			}
		});

	} /////////////// end populateTitlesSearch

	//------------------------------------------------------------------------------------------------------------------------------
	//              MySearch Running
	//------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {

			Bundle extras;

			super.onCreate(savedInstanceState);

			// Obtain the FirebaseAnalytics instance.
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

			// The reset flag is cleared and the init flag is set each time the screen is created.
			JsGuideV.searchResetFlag = 0 ;
			JsGuideV.searchInitFlag = 1 ;

			Log.d("JS", "MySearch__0__getEntry_create" + "_"+  JsGuideV.type  );

			Intent intent = getIntent(); 
			extras = getIntent().getExtras(); 

			Log.d("JS", "MySearch_1_onItemSelected__type=_" +JsGuideV.type+ "___choix_= "+ 
					JsGuideV.choice+ "___intent_= "+ intent.getAction()) ;

			if (Intent.ACTION_SEARCH.equals(intent.getAction()) ) {

				String query   = intent.getStringExtra(SearchManager.QUERY);

				// A missing query is replaced with a fixed string so the search still runs.
				if (query == null) {
					query = "aaaa";
				}
				Log.d("JS", ""+      "SA2_IS" + "__" +  "onItemSelected" + "___" +query);
				populateTitlesSearch(query);

			}   

			// called from search button of launch search page
			try {

				// When there are no extras or no "from" key, the exception is caught and printed,
				// so a plain search intent still completes.
				if (extras.getString("from").equals( "MySearchLaunch") ) {
					String query= extras.getString("input" );
					Log.d("JS", "MySearch_1__query___" + query );
					populateTitlesSearch(query);

				};

			} catch (Exception e)          {
				e.printStackTrace();
			}

			// Only type 1 with choice 18 keeps its type. Every other type is forced back to 1.
			if ( (JsGuideV.type == 1 ) && (JsGuideV.choice == 18 ) ) {
				String query= extras.getString("input" );
				Log.d("JS", "MySearch_1__query___" + query );
				populateTitlesSearch(query);

			}
			else {  // end
				JsGuideV.type = 1; }

			// choice and step are reset to 1 on every creation.
			JsGuideV.choice = 1; JsGuideV.step = 1;

	}
}

/*
 * Lists sights by district in a ViewPager and opens a site's detail pages when a row is chosen.
 * onCreate applies the theme, saves or loads preferences, opens the databases, sets the page
 * counts in JsGuideV static fields, and only then builds the DistrictPagerAdapter and moves to
 * askForPage. onItemChosen, showInfo and showEntry each write the selected nop, district and item
 * list into JsGuideV before starting ContentActivityPager with the same values as extras. The
 * compass service starts in onResume when JsGuideV.compassEnabled is 1 and is stopped in onPause,
 * onStop and onDestroy. The menu can switch the theme through recreate(), which works because
 * onSaveInstanceState keeps the theme for the next onCreate.
 */
package com.js.guide.venice2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.List;

import database.DistrictPagerAdapter;

/**
 * Implements TitlesFragment.OnItemChosenListener so row taps in the list fragment arrive in
 * onItemChosen.
 */
public class LesSites extends FragmentActivity implements TitlesFragment.OnItemChosenListener

{
	/** Current theme, used by {@link #onCreate(Bundle)} */
	private static int theme = -1;

	/** Whether titles are currently enabled, used by {@link #onPrepareOptionsMenu(Menu)} */
	static boolean titlesEnabled;

	/** Currently running animator, which hides/shows the titles */
	private Animator titlesAnimator;

	/** Labels to show for the toggle titles menu item, depending on state */
	private String[] titleLabels = { "", "" };

	/** Whether titles are currently hidden, used by {@link #toggleTitles()} */
	private boolean titlesHidden = false;

	/**
	 * The current page index doubles as the district (category) number for every database lookup
	 * in this class.
	 */
	public ViewPager pager;

	/**
	 * Copy of the pager position, refreshed whenever a detail view is opened or the pager is set
	 * up.
	 */
	public int currentPage = 0;

	/**
	 * Page to open on start, read from the "askForPage" extra or set by a "Relaunch" intent.
	 */
	private int askForPage = 0;

	/**
	 * Works out the nop of the chosen row, then starts ContentActivityPager. With choice 2 the row
	 * indexes the flat JsGuideV.allSitesList; otherwise the row is resolved inside the current
	 * district, e.g. choice 1, page 3, row 5 gives getNopByChoice(3, 5, 1).
	 */
	@Override
	public void onItemChosen(int position, int choiceMade)

	{
		int cat;
		String nop = null;
		Log.d("JS", "LesSites_onItemSelected____" + position + "_________" + choiceMade);
		// Marks that a selection has been made and clears any pending reset.
		JsGuideV.selectionState = 1;
		JsGuideV.resetFlag = 0;

		cat = pager.getCurrentItem();
		currentPage = cat;
		JsGuideV.quartierId = cat;

		// The two choice branches are exclusive, so nop is set by exactly one of them before the
		// siteId lookup below.
		if (JsGuideV.choice != 2) {
			nop = SiteDatabase.getNopByChoice(cat, choiceMade, JsGuideV.choice);
			JsGuideV.proxiItems = SiteDatabase.getSiteNamesByChoice(cat, JsGuideV.choice);
		}
		if (JsGuideV.choice == 2) {
			String nfr = JsGuideV.allSitesList.get(choiceMade);
			List nfrList = JsGuideV.allSitesList;
			// The list is copied into a String[] because the detail activity receives its item
			// names as a string-array extra.
			String[] nfrArray = (String[]) nfrList.toArray(new String[nfrList.size()]);

			nop = SiteDatabase.getSiteNopByNfr(nfr);

			Log.d("JS", "LesSites_onItemSelected__list=" + JsGuideV.allSitesList + "nop=" + nop + "_pos_=" + choiceMade);
			JsGuideV.proxiNfrItems = nfrArray;

		}

		// siteId must be derived from the nop just resolved, so this stays after both branches.
		JsGuideV.siteId = SiteDatabase.getSiteByNop(nop).getId();
		JsGuideV.currentNop = nop;

		Log.d("JS", "LesSites_onItemSelected_nop =" + nop + "currentPage = " + currentPage);

		Intent intent = new Intent(this, ContentActivityPager.class);
		intent.putExtra("category", cat);
		intent.putExtra("position", choiceMade);
		intent.putExtra("nop", nop);

		intent.putExtra("theme", theme);
		Log.d("JS", "sites onItemSelected_choix=__" + JsGuideV.choice + "___items__" + Arrays.toString(JsGuideV.proxiNfrItems));
		// The list passed as the extra and the one stored in activeItems are chosen by the same
		// test, so the detail pager and the shared state always show the same names.
		if (JsGuideV.choice == 2) {
			intent.putExtra("proxi_nfrItems", JsGuideV.proxiNfrItems);

		}
		if (JsGuideV.choice != 2) {
			intent.putExtra("proxi_nfrItems", JsGuideV.proxiItems);
		}

		if (JsGuideV.choice == 2) {
			JsGuideV.activeItems = JsGuideV.proxiNfrItems;
		}
		if (JsGuideV.choice != 2) {
			JsGuideV.activeItems = JsGuideV.proxiItems;
		}

		JsGuideV.currentNop = nop;

		startActivity(intent);
	}

	/**
	 * The label's hashCode is the request code, so notifications with different labels get
	 * separate PendingIntents; PendingIntent equality ignores extras, and with flags 0 an existing
	 * match keeps its original text. onNewIntent recognises this DIALOG action and passes
	 * EXTRA_TEXT to showDialog.
	 */
	PendingIntent makeDialogIntent(String label)

	{
		return PendingIntent.getActivity(this, label.hashCode(), new Intent("com.js.guide.venice2.action.DIALOG").putExtra(Intent.EXTRA_TEXT, label).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
				0);
	}

	/**
	 * Sites_onInfoSelected___
	 * 
	 */

	public void showInfo(String nop) {
		Log.d("JS", "Sites_onInfoSelected____");
		JsGuideV.siteId = SiteDatabase.getSiteByNop(nop).getId();
		if (JsGuideV.selectionState == 0) {
			JsGuideV.selectionState = 1;
		}

		int cat = pager.getCurrentItem();
		currentPage = cat;
		JsGuideV.quartierId = cat;

		JsGuideV.proxiItems = SiteDatabase.getSiteNamesByChoice(cat, JsGuideV.choice);

		Intent intent = new Intent(this, ContentActivityPager.class);
		if (JsGuideV.choice == 2) {
			intent.putExtra("proxi_nfrItems", JsGuideV.proxiNfrItems);

		}
		if (JsGuideV.choice != 2) {
			intent.putExtra("proxi_nfrItems", JsGuideV.proxiItems);
		}

		intent.putExtra("category", cat);
		intent.putExtra("position", 0);
		intent.putExtra("nop", nop);
		intent.putExtra("theme", theme);
		JsGuideV.currentNop = nop;

		Log.d("JS", "LesSites_onInfoSelected__cat_" + cat + "___nop__" + nop + "items" + JsGuideV.proxiNfrItems);

		startActivity(intent);
		Log.d("JS", "Sites_onInfoSelected_items_" + JsGuideV.proxiItems);
	}

	/**
	 * Builds a MessageDialog carrying the message through newInstance.
	 */
	void showDialog(String message)

	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		MessageDialog messageDialog = MessageDialog.newInstance(message);
	}

	public static class MessageDialog extends DialogFragment

	{
		/**
		 * The text is kept in the fragment arguments, so it is still available when the system
		 * recreates the dialog fragment.
		 */
		public static MessageDialog newInstance(String message)

		{
			MessageDialog dialog = new MessageDialog();
			Bundle arguments = new Bundle();
			arguments.putString("text", message);
			dialog.setArguments(arguments);
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)

		{
			String text = getArguments().getString("text");
			return new AlertDialog.Builder(getActivity()).setTitle("A Dialog of Awesome").setMessage(text).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()

			{
				@Override
				public void onClick(DialogInterface dialog, int which)

				{
				}
			}).create();
		}
	}

	/**
	 * Posts notification id 1, so each call replaces the previous one. The custom form uses a
	 * RemoteViews layout whose button sends the "dialog" label; the standard form shows a count of
	 * 7 and the app text.
	 */
	void showNotification(boolean custom)

	{
		Resources res = getResources();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_stat_notify_example).setAutoCancel(true).setTicker(getString(R.string.notification_text))
				.setContentIntent(makeDialogIntent("Tapped the notification entry."));
		if (custom) {
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification);
			views.setTextViewText(R.id.notification_title, getString(R.string.app_name));
			views.setOnClickPendingIntent(R.id.notification_button, makeDialogIntent("Tapped the 'dialog' button in the notification."));
			builder.setContent(views);

			Bitmap src = BitmapFactory.decodeResource(res, R.drawable.notification_default_largeicon);
			Bitmap bitmap = Bitmap.createScaledBitmap(src, res.getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
					res.getDimensionPixelSize(android.R.dimen.notification_large_icon_height), false);
			// createScaledBitmap hands back src itself when it already has the size.
			if (bitmap != src) src.recycle();
			builder.setLargeIcon(bitmap);
		} else {
			builder.setNumber(7).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.notification_text));
		}
		manager.notify(1, builder.getNotification());
	}

	/**
	 * Animates the titles fragment in or out, resizing height in portrait and width in landscape
	 * while fading alpha. Example: showing animates the size to titles_size pixels and alpha to 1,
	 * and hiding animates both to 0.
	 */
	public void toggleTitles()

	{
		Log.d("JS", "MA_tVT1_toggleVisibleTitles____blah blah");
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final Fragment fragment = fragmentManager.findFragmentById(R.id.titles_frag);
		final View view = fragment.getView();
		final boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		// A running animation always turns the next toggle into a show, so pressing the toggle
		// during a hide reverses it back to full size.
		final boolean show = fragment.isHidden() || titlesAnimator != null;
		if (titlesAnimator != null) {
			// Cancel any running animation, since we're replacing it.
			titlesAnimator.cancel();
		}

		final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofInt(portrait ? "bottom" : "right", show ? getResources().getDimensionPixelSize(R.dimen.titles_size) : 0),
				PropertyValuesHolder.ofFloat("alpha", show ? 1.0f : 0.0f));
		final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()

		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)

			{
				if (portrait) {
					// getAnimatedValue() without a name returns the first holder's value, the int
					// size, which is applied to the layout params on every frame.
					layoutParams.height = (Integer) animation.getAnimatedValue();
				} else {
					layoutParams.width = (Integer) animation.getAnimatedValue();
				}
				view.setLayoutParams(layoutParams);
			}
		});

		// The fragment is shown before the animation starts so it is visible while it grows; when
		// the animation ends, the state is cleared and the menu is rebuilt so its label flips.
		if (show) {
			// Show the titles UI immediately before we start animating it.
			fragmentManager.beginTransaction().show(fragment).commit();
			animator.addListener(new AnimatorListenerAdapter()

			{
				@Override
				public void onAnimationEnd(Animator animation)

				{
					titlesAnimator = null;
					titlesHidden = false;
					invalidateOptionsMenu();
				}
			});
		} else {
			animator.addListener(new AnimatorListenerAdapter()

			{
				/** Handle if animator is cancelled */
				boolean cancelled;

				@Override
				public void onAnimationCancel(Animator animation)

				{
					cancelled = true;
					super.onAnimationCancel(animation);
				}

				@Override
				public void onAnimationEnd(Animator animation)

				{
					if (cancelled)
						return;

					titlesAnimator = null;

					// Hide the titles UI after it's been animated out.
					fragmentManager.beginTransaction().hide(fragment).commit();
					titlesHidden = true;

					invalidateOptionsMenu();
				}
			});
		}

		// Start it all off, save and update our state
		animator.start();
		// Kept so that the next toggle can cancel this animation.
		titlesAnimator = animator;
		// Runs the launching intent through onNewIntent again, so its DIALOG action or methodName
		// extra is handled once more.
		onNewIntent(getIntent());
	}

	/**
	 * Opens the detail pages of the listed names at the chosen row, the entry nop; LesRestaus and
	 * LesShops call it for their rows.
	 */
	void showEntry(String[] names, int category, int row, String nop) {
		// Unlike onItemChosen, nothing is looked up here: the caller supplies the names, row and
		// nop, which go both to JsGuideV and to the intent.
		currentPage = category;
		JsGuideV.quartierId = category;
		JsGuideV.currentNop = nop;
		JsGuideV.activeItems = names;
		Intent intent = new Intent(this, ContentActivityPager.class);
		intent.putExtra("category", category);
		intent.putExtra("position", row);
		intent.putExtra("nop", nop);
		intent.putExtra("theme", theme);
		intent.putExtra("proxi_nfrItems", names);
		startActivity(intent);
	}

	/**
	 * The section listed: 1 sites; LesRestaus and LesShops list 2 and 4.
	 */
	int listType() {
		return 1;
	}

	/**
	 * create de l'app
	 * 
	 * @see androidx.fragment.app.FragmentActivity#onCreate(android.os.Bundle)
	 */

	@Override
	public void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);

		Log.d("JS", "LesSites0___start__choix _" + JsGuideV.choice);
		Bundle bundle = getIntent().getExtras();
		// Records the listed section in JsGuideV.type, which decides which page count is computed
		// below.
		JsGuideV.type = listType();
		JsGuideV.startPage = 0;
		JsGuideV.resetFlag = 0;

		if (bundle != null)

		{
			// getInt returns 0 when the extra is missing, which later counts as "no theme".
			theme = bundle.getInt("theme"); // recupere le theme jour/nuit

			try {

				askForPage = bundle.getInt("askForPage");
				Log.d("JS", "sites bundle" + askForPage);
			} catch (ClassCastException exception) {
				askForPage = 0;
			}

		}
		// A saved theme overrides the one from the intent, which keeps a recreate() from the theme
		// toggle in effect.
		if (savedInstanceState != null)

		{
			theme = savedInstanceState.getInt("theme");
		}
		// getInt returns 0 when "theme" is missing. Zero, or the initial -1, means no theme was
		// given, and the default is kept.
		if (theme > 0)

		{
			setTheme(theme);
		}

		setContentView(R.layout.main_sites_pager);
		titleLabels = new String[] { getString(R.string.show_titles), getString(R.string.hide_titles) };

		// Locks the activity to portrait, so toggleTitles takes its height-animating branch here.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		final PreferencesStore novLocalPrefs = new PreferencesStore(MyApplication.getAppContext());
		Log.d("JS", "LesSites__start_01_choix_" + JsGuideV.choice);

		// A stateFlag of 5 writes the current state to preferences; any other value reads it back.
		if (JsGuideV.stateFlag == 5) {
			novLocalPrefs.saveState();

		} else {
			novLocalPrefs.loadState();

		}

		// The databases must be open before getCategories is called below.
		SiteDatabase.openAllDatabases();

		if (JsGuideV.type == 0)

		{
			JsGuideV.type = 1;
			JsGuideV.choice = 1;
			JsGuideV.selectionState = 0;
		}

		JsGuideV.currentNop = null;

		if (savedInstanceState != null)

		{
			// -1 marks "no saved theme". The saved theme was already applied before setContentView.
			int newTheme = savedInstanceState.getInt("theme", -1);
			if (newTheme != -1) {
				theme = savedInstanceState.getInt("theme");
				setTheme(theme);
			}
			// Restored so that onPrepareOptionsMenu shows the matching show/hide label after
			// recreation.
			titlesHidden = savedInstanceState.getBoolean("titlesHidden");
		}

		Log.d("JS", "LesSitesPager__1________" + JsGuideV.choice);

		ActionBar actionBar = getActionBar();

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.drawable.logo);
		SiteDatabase.getCategories("sites");
		// On a database error, the selection is reset and JsGuideV is started; the early return
		// leaves pager unset.
		if (JsGuideV.dbErrorFlag == 1)

		{
			Log.d("JS", "Les Sites____getCategories(sites) error 1");
			JsGuideV.type = 1;
			JsGuideV.choice = 1;
			JsGuideV.selectionState = 0;
			Intent quitGuideV = new Intent(this, JsGuideV.class);
			startActivity(quitGuideV);
			return;
		}

		// Page counts are set before the adapter is built. Sites with choice 1 get one page per
		// site category (e.g. 6 categories give siteCount 6), and choice 2 gets a single page for
		// the flat list. Restaus (type 2) and shops (type 4) follow the same split on choice 1 or
		// lower versus 2 or higher.
		if (JsGuideV.type == 1 && JsGuideV.choice != 2)

		{
			JsGuideV.siteCount = SiteDatabase.getCategories("sites").length;
		}
		if (JsGuideV.type == 1 && JsGuideV.choice == 2) {
			JsGuideV.siteCount = 1;
		}
		if (JsGuideV.type == 2 && JsGuideV.choice <= 1) {
			JsGuideV.itemCount = SiteDatabase.getCategories("restaus").length;
		}
		if (JsGuideV.type == 2 && JsGuideV.choice >= 2) {
			JsGuideV.itemCount = 1;
		}
		if (JsGuideV.type == 4 && JsGuideV.choice <= 1)

		{
			JsGuideV.itemCount = SiteDatabase.getCategories("shops").length;
		}
		if (JsGuideV.type == 4 && JsGuideV.choice >= 2) {
			JsGuideV.itemCount = 1;
		}
		DistrictPagerAdapter adapter = new DistrictPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.viewpager);
		adapter.notifyDataSetChanged();

		pager.setAdapter(adapter);

		Log.d("JS", "LesSites__start_03___");
		// ViewPager clamps the requested page to the adapter's range, so currentPage is read back
		// afterwards.
		pager.setCurrentItem(askForPage);
		currentPage = pager.getCurrentItem();
	}

	/**
	 * The camera item is removed on devices without a camera, and search is offered only when
	 * choice is 1.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)

	{
		// Inflate the main menu.
		getMenuInflater().inflate(R.menu.main_menu, menu);

		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

		// Assumes current activity is the searchable activity
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			menu.removeItem(R.id.menu_camera);
		}
		if (JsGuideV.choice != 1) {
			menu.removeItem(R.id.action_search);
		}
		return true;
	}

	@Override
	public void onDestroy()

	{
		super.onDestroy();

		Log.d("JS", "Sites Destroy ");
		// Stops the compass service started in onResume.
		stopService(new Intent(this, CompassJs.class)); // stop le service
		// compass

	}

	/**
	 * Handles the DIALOG action from notifications and the methodName extra. "OnInfoSelected"
	 * opens the nop's detail pages, and "Relaunch" restarts this activity on the page given in
	 * askForPage.
	 */
	@Override
	protected void onNewIntent(Intent intent)

	{
		super.onNewIntent(intent);
		Log.d("JS", "LesSites_Intent new____");

		if ("com.js.guide.venice2.action.DIALOG".equals(intent.getAction()))

		{
			showDialog(intent.getStringExtra(Intent.EXTRA_TEXT));
		}
		if (intent.getExtras() != null && intent.getExtras().containsKey("methodName"))

		{
			Log.d("JS", "LesSites_Intent new___1_");
			if (intent.getStringExtra("methodName").equals("OnInfoSelected"))

			{
				String setNop = intent.getStringExtra("nop");
				Log.d("JS", "LesSites_Intent vers onInfoSelected____" + setNop);
				showInfo(setNop);

			}

			if (intent.getStringExtra("methodName").equals("Relaunch"))

			{
				String relNop = intent.getStringExtra("nop");
				askForPage = intent.getIntExtra("askForPage", 0);

				Log.d("JS", "LesSites_Intent vers Relaunch__TypeChoix__" + JsGuideV.type + "__choix=" + JsGuideV.choice + "___nop=" + relNop);
				// The original launch intent is reused so its theme extra carries over, with
				// askForPage updated for the new page.
				Intent appelJsGuidev = getIntent();
				appelJsGuidev.putExtra("askForPage", askForPage);
				this.finish();
				startActivity(appelJsGuidev);
			}

		}

	}

	/**
	 * Every handled item returns true; anything else goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)

	{
		Log.d("JS", "MA_OIS10_onOptionsItemSelected__________blah blah");
		switch (item.getItemId()) {

		case R.id.action_search:

			// search action
			Log.d("JS", "MA_OIS11_onOptionsItemSelected__________blah blah");

			return true;

		case R.id.map:
			Log.d("JS", "LesSites__call mapActivity__in onOptionsItemsSelected____");

			return true;

		case R.id.menu_camera:
			Intent cameraAppPicture = new Intent(this, CameraActivity.class);
			cameraAppPicture.putExtra("theme", theme);
			startActivity(cameraAppPicture);

			return true;

		case R.id.menu_showStandardNotification:

			showNotification(false);

			return true;
		case R.id.menu_showCustomNotification:

			showNotification(true);

			return true;
		case R.id.menu_toggleTitles:

			toggleTitles();

			return true;
		case R.id.menu_showDialog:

			showDialog("This is indeed an awesome dialog.");

			return true;
		case R.id.menu_toggleTheme:

			// Any theme other than dark, including 0 or -1, switches to dark; recreate() then
			// rebuilds the activity, and onSaveInstanceState carries the new value into onCreate.
			if (theme == R.style.AppTheme_Dark) {
				theme = R.style.AppTheme_Light;
			} else {
				theme = R.style.AppTheme_Dark;
			}
			recreate();
			return true;

		case R.id.menu_preferences:

			Intent settingsActivity = new Intent(this, SettingsActivity.class);

			startActivity(settingsActivity);
			return true;
		case R.id.menu_stopApp:
			Log.d("JS", "JsGuieV_Menu_onOptionsItemSelected___stop_______onStop");

			// action menu stop : retourne au début de l'application
			Intent startVenice = new Intent(getApplicationContext(), JsGuideV.class);

			// CLEAR_TOP plus the LOGOUT extra sends the user back to an existing JsGuideV instance
			// at the start of the app.
			startVenice.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startVenice.putExtra("LOGOUT", true);
			startActivity(startVenice);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause()

	{
		super.onPause();

		Log.d("JS", "Sites Pause ");

		// The compass runs only while the activity is in the foreground; onResume starts it again
		// when it is enabled.
		stopService(new Intent(this, CompassJs.class));

	}

	/**
	 * menu
	 * 
	 * @see android.app.Activity#onPrepareOptionsMenu(android .view.Menu)
	 */

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)

	{
		// Index choice: when the titles are visible (titlesHidden false), the item reads "hide"
		// (index 1); when they are hidden, it reads "show" (index 0).
		if (!titlesEnabled) {
			menu.removeItem(R.id.menu_toggleTitles);

		} else {
			menu.findItem(R.id.menu_toggleTitles).setTitle(titleLabels[!titlesHidden ? 1 : 0]);

		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * compass lancé ici
	 * 
	 * @see androidx.fragment.app.FragmentActivity#onResume()
	 */

	@Override
	protected void onResume()

	{
		super.onResume();
		Log.d("JS", "Sites Resume ");
		// Only a compassEnabled value of exactly 1 starts the service.
		if (JsGuideV.compassEnabled == 1) {
			startService(new Intent(this, CompassJs.class));

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState)

	{
		super.onSaveInstanceState(outState);
		// Both values are read back in onCreate: the theme before setContentView, and titlesHidden
		// for the menu label.
		outState.putInt("theme", theme);
		outState.putBoolean("titlesHidden", titlesHidden);
	}

	@Override
	public void onStop()

	{
		super.onStop();

		Log.d("JS", "Sites Stop ");
		// Stops the compass as well when the activity is no longer visible.
		stopService(new Intent(this, CompassJs.class));

	}

	public void mapClick(View v)

	{

	}

}

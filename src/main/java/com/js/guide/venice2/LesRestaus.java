package com.js.guide.venice2;

/**
 * Restaurants by district: LesSites over the restaurant section (type 2) of TitlesFragment. A row
 * opens the restaurant's page among those of its list.
 */
public class LesRestaus extends LesSites {

	@Override
	int listType() {
		return 2;
	}

	@Override
	public void onItemChosen(int category, int row) {
		String[] names = JsGuideV.choice >= 2 ? JsGuideV.allSitesList.toArray(new String[0])
				: SiteDatabase.getRestaurantNamesByChoice(category, JsGuideV.choice);
		showEntry(names, category, row, SiteDatabase.getRestaurantNopByNfr(names[row]));
	}
}

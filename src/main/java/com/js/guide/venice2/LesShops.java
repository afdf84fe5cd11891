package com.js.guide.venice2;

/**
 * Shops by district: LesSites over the shop section (type 4) of TitlesFragment. A row opens the
 * shop's page among those of its list.
 */
public class LesShops extends LesSites {

	@Override
	int listType() {
		return 4;
	}

	@Override
	public void onItemChosen(int category, int row) {
		String[] names = JsGuideV.choice >= 2 ? JsGuideV.allSitesList.toArray(new String[0])
				: SiteDatabase.getShopNamesByChoice(category, JsGuideV.choice);
		showEntry(names, category, row, SiteDatabase.getShopNopByNfr(names[row]));
	}
}

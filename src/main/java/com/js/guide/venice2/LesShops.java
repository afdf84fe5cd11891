package com.js.guide.venice2;

/**
 * Shops by district: LesSites over the shop section (type 4) of TitlesFragment.
 */
public class LesShops extends LesSites {

	@Override
	int listType() {
		return 4;
	}
}

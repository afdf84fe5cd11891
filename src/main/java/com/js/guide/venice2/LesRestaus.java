package com.js.guide.venice2;

/**
 * Restaurants by district: LesSites over the restaurant section (type 2) of TitlesFragment.
 */
public class LesRestaus extends LesSites {

	@Override
	int listType() {
		return 2;
	}
}

package com.js.guide.venice2;

/**
 * Holds a list entry's distance and name; count has no accessor, and the constructor leaves every
 * field at its default.
 */
public class ItemState {

	int distance;
	String name;
	int count;

	public ItemState() {
	}

	/**
	 * @return the distance
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(final int distance) {
		this.distance = distance;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}

}

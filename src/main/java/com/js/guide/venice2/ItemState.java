package com.js.guide.venice2;

/**
 * Holds a list entry's index and text; count has no accessor, and the constructor leaves every
 * field at its default.
 */
public class ItemState {

	int index;
	String text;
	int count;

	public ItemState() {
		this.text = text;
		this.index = index;
		this.count = count;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public void setIndex(final int index) {
		this.index = index;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(final String text) {
		this.text = text;
	}

}

package com.velvitix.cheonghang.widget.indicator;

/**
 * Supplies a display title for each page position.
 */
public interface TitleProvider {
	/**
	 * @param position
	 * @return Title for the specified page
	 */
	String getTitle(int position);

}

package com.interfaces;

import java.util.ArrayList;

/**
 * Result of a list load in the background (LoadAllGifts): the list, or nothing to show.
 */
public interface onListLoaded {
	void gotList(ArrayList<?> list);

	void loadFailed();
}

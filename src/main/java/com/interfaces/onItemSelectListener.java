package com.interfaces;

/**
 * Told the number of checked items after each change in a picker grid.
 */
public interface onItemSelectListener {
	void onItemSelected(int selectedCount);
}

/*
 * Callback that receives the long-pressed menu item view and its position.
 */
package ElreDex.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {
	public void  onMenuItemLongClick(View v, int position);
}

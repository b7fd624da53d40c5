/*
 * Callback that receives the clicked menu item view and its position.
 */
package ElreDex.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {
	public void  onMenuItemClick(View v, int position);
}

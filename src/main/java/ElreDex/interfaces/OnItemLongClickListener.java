/*
 * Callback that receives the long-pressed view; the implementer decides the response.
 */
package ElreDex.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
	public void onLongClick(View view);
}

/*
 * Callback that receives the clicked view; the implementer decides the response.
 */
package ElreDex.interfaces;

import android.view.View;

public interface OnItemClickListener {
	public void onClick(View view);
}

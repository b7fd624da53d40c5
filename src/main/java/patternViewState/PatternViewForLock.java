package patternViewState;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The settings screens' pattern view: the same view and pattern string as PatternView, but its grid
 * comes only from the layout attributes (each screen shows one view per grid size).
 */
public class PatternViewForLock extends PatternView {

	public PatternViewForLock(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
}

package patternViewState;

import java.util.ArrayList;
import java.util.Locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.bahubali.game.applock.R;

/**
 * The lock screens' pattern view: a grid of dots; a drag over the dots joins them with a path, and
 * lifting the finger reports the pattern. Each dot is written as "%03d-%03d" (row-column), joined
 * with '&', so 3 dots give 23 characters and 4 dots 31. The grid (cells of equal size, centred in
 * the view) comes from the prefs gridColumns/gridRows that SetPatternActivity saves, else from
 * the layout attributes (3x3 by default).
 */
public class PatternView extends View {

	public interface OnPatternDetectedListener {
		void onPatternDetected();
	}

	int gridRows, gridColumns;
	float circleSize;
	Paint pathPaint, circlePaint, dotPaint;
	boolean tactileFeedback = true;
	OnPatternDetectedListener listener;
	// Selected cells in drawing order, each as row * gridColumns + column.
	ArrayList<Integer> pattern = new ArrayList<Integer>();
	boolean drawing;
	float touchX, touchY;

	public PatternView(Context context, AttributeSet attrs) {
		this(context, attrs, true);
	}

	PatternView(Context context, AttributeSet attrs, boolean gridFromPrefs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PatternView);
		gridRows = a.getInt(R.styleable.PatternView_gridRows, 3);
		gridColumns = a.getInt(R.styleable.PatternView_gridColumns, 3);
		circleSize = a.getDimension(R.styleable.PatternView_circleSize,
				48 * getResources().getDisplayMetrics().density);
		pathPaint = newPaint(a.getColor(R.styleable.PatternView_pathColor, Color.WHITE), Paint.Style.STROKE);
		circlePaint = newPaint(a.getColor(R.styleable.PatternView_circleColor, Color.WHITE), Paint.Style.STROKE);
		dotPaint = newPaint(a.getColor(R.styleable.PatternView_dotColor, Color.WHITE), Paint.Style.FILL);
		a.recycle();
		if (gridFromPrefs) {
			// The lock layout is fixed, so the grid of the saved pattern comes from the prefs.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			gridColumns = prefs.getInt("gridColumns", gridColumns);
			gridRows = prefs.getInt("gridRows", gridRows);
		}
	}

	private static Paint newPaint(int color, Paint.Style style) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(style);
		paint.setStrokeCap(Paint.Cap.ROUND);
		return paint;
	}

	public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
		this.listener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedback = enabled;
	}

	public void setPathColor(int color) {
		pathPaint.setColor(color);
		invalidate();
	}

	public void setCircleColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}

	public void setDotColor(int color) {
		dotPaint.setColor(color);
		invalidate();
	}

	public String getPatternString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pattern.size(); i++) {
			if (i > 0)
				sb.append('&');
			int cell = pattern.get(i);
			sb.append(String.format(Locale.US, "%03d-%03d", cell / gridColumns, cell % gridColumns));
		}
		return sb.toString();
	}

	public void clearPattern() {
		pattern.clear();
		drawing = false;
		invalidate();
	}

	private float cellSize() {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		return Math.min(w / gridColumns, h / gridRows);
	}

	private float centerX(int cell) {
		float size = cellSize();
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		return getPaddingLeft() + (w - size * gridColumns) / 2 + size * (cell % gridColumns + 0.5f);
	}

	private float centerY(int cell) {
		float size = cellSize();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		return getPaddingTop() + (h - size * gridRows) / 2 + size * (cell / gridColumns + 0.5f);
	}

	private float circleRadius() {
		return Math.min(circleSize, cellSize()) / 2;
	}

	// Adds the cell whose circle holds the point, if it is not in the pattern yet.
	private void addCellAt(float x, float y) {
		float radius = circleRadius();
		for (int cell = 0; cell < gridRows * gridColumns; cell++) {
			float dx = x - centerX(cell), dy = y - centerY(cell);
			if (dx * dx + dy * dy <= radius * radius) {
				if (!pattern.contains(cell)) {
					pattern.add(cell);
					if (tactileFeedback)
						performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
								HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
										| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
				}
				return;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pattern.clear();
			drawing = true;
			addCellAt(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			// A fast drag skips dots between two events; the batched points catch them.
			for (int i = 0; i < event.getHistorySize(); i++)
				addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
			addCellAt(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (!pattern.isEmpty() && listener != null)
				listener.onPatternDetected();
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = circleRadius();
		pathPaint.setStrokeWidth(radius / 4);
		circlePaint.setStrokeWidth(radius / 8);
		for (int i = 1; i < pattern.size(); i++) {
			int from = pattern.get(i - 1), to = pattern.get(i);
			canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), pathPaint);
		}
		if (drawing && !pattern.isEmpty()) {
			int last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, pathPaint);
		}
		for (int cell = 0; cell < gridRows * gridColumns; cell++) {
			canvas.drawCircle(centerX(cell), centerY(cell), radius / 4, dotPaint);
			if (pattern.contains(cell))
				canvas.drawCircle(centerX(cell), centerY(cell), radius - circlePaint.getStrokeWidth() / 2, circlePaint);
		}
	}
}

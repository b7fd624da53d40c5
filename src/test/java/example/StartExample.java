/*
 * Launches ManageSpaceActivity under Robolectric on a 360x640dp xhdpi screen with native graphics.
 * It draws the decor view into a bitmap saved as target/start.png, then prints every visible text.
 */
package example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import vault.goldclock.ManageSpaceActivity;

/**
 * Starts the app as its host would: launches the launcher screen, writes target/start.png and
 * prints the texts on screen. Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
	@Test
	public void start() throws Exception {
		Activity launcher = Robolectric.buildActivity(ManageSpaceActivity.class).setup().visible().get();
		View screen = launcher.getWindow().getDecorView();
		// The bitmap takes the decor view's size after setup() and visible() have laid it out; a
		// zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		printTexts(screen);
	}

	/**
	 * Walks the view tree depth first and prints each shown TextView's non-empty text in child
	 * order.
	 */
	static void printTexts(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}

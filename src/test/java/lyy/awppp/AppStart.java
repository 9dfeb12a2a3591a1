/*
 * Launches the app's launcher screen under Robolectric at 360x640 dp with native graphics. It then
 * advances the main looper three seconds so the splash starts its next screen, and renders both
 * screens to PNG files. The show helper builds whichever activity class an intent names and draws
 * its decor view into an ARGB bitmap. It writes the bitmap to target/ under the class's simple
 * name and prints the path. The storage and media setup must run before the first screen is built.
 */
package lyy.awppp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric plays the phone. It opens the launcher screen, runs past the splash into
 * the screen that the splash opens, and writes a PNG of each under target/. Not part of the test
 * suite; the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Reports external storage as mounted and gives every MediaPlayer source empty media info.
		// Screens that check storage or play sound can then start under Robolectric.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("lyy.awppp");
		Activity splash = show(launch);
		// Moves the main looper's clock three seconds so the splash's delayed start runs.
		// SplishTest shows nothing is started at 2900 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		show(shadowOf(splash).getNextStartedActivity());
	}

	private Activity show(Intent intent) throws Exception {
		// Resolves the class from the intent's component and runs it through setup: create, start,
		// resume and visible.
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		View window = activity.getWindow().getDecorView();
		// Uses the decor view's size after setup has laid it out at the configured screen size.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// This is a relative path. The target directory must already exist, or FileOutputStream
		// throws FileNotFoundException.
		File png = new File("target", activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(activity.getClass().getName() + " " + png.getAbsolutePath());
		return activity;
	}
}

/*
 * Checks the menu screen's start, share and back actions. Each test builds the menu fresh and
 * reads the activity that a click asks Robolectric to start. The share test follows one click
 * through the sound played, the JPEG written under external storage and the chooser intent that
 * wraps a send intent pointing at that file.
 */
package lyy.awppp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.RadioButton;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuActivityTest {
	private MenuActivity menu;

	@Before
	public void setUp() {
		// Every MediaPlayer source gets empty media info, so screens that play sound can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	private Intent clickAndGetStarted(int id) {
		menu.findViewById(id).performClick();
		// Returns null when the click started nothing.
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void startOpensGameWithCheckedLevel() {
		Intent game = clickAndGetStarted(R.id.item1);
		assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("容易", game.getStringExtra("level"));
		((RadioButton) menu.findViewById(R.id.radioButton3)).setChecked(true);
		assertEquals("较难", clickAndGetStarted(R.id.item1).getStringExtra("level"));
	}

	@Test
	public void sharePlaysBirdSavesDogAndOpensChooser() throws Exception {
		// The share action saves a file to external storage, so the storage must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent chooser = clickAndGetStarted(R.id.item6);
		assertTrue(shadowOf(menu.soundPool).wasResourcePlayed(R.raw.bird));

		// The saved file is kept in a static field on MenuActivity.
		File saved = MenuActivity.getFile_System_Share();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "拼拼乐"), saved.getParentFile());
		byte[] jpeg = Files.readAllBytes(saved.toPath());
		Bitmap dog = BitmapFactory.decodeResource(menu.getResources(), R.drawable.dog);
		Bitmap written = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The file opens with the JPEG start-of-image marker 0xFF 0xD8.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		// Same width as the dog drawable, so the picture is not scaled before it is saved.
		assertEquals(dog.getWidth(), written.getWidth());

		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The send intent streams the very file that was just saved, as a file Uri.
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("我在360手机助手发现一个好玩的游戏数字拼图,赶快去下载看看~~",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backClosesEveryOpenScreen() {
		// The splash registers itself when built, so the menu's back key can finish it too.
		Splish splish = Robolectric.buildActivity(Splish.class).setup().get();
		assertFalse(splish.isFinishing());
		// onKeyDown returns true, so the back key counts as handled.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(menu.isFinishing());
		assertTrue(splish.isFinishing());
	}
}

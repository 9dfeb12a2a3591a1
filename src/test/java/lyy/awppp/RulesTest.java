/*
 * Checks three helpers the screens use. It covers the open-screen register, saving a bitmap to
 * external storage with a toast, and cutting a picture into square pieces. Each test builds its
 * inputs directly and asserts on files, static fields and toasts.
 */
package lyy.awppp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.List;

import lyy.szpt.utils.ImagePiece;
import lyy.szpt.utils.ImageSplitUtile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the screens rest on: the open-screen register, saving a picture, cutting one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	/**
	 * The short side is 90 px, so 3 columns give 30 px pieces.
	 */
	private final Bitmap picture = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);

	@Test
	public void finishProgramAllClosesRegisteredScreensOnly() {
		// get() without setup runs no lifecycle, so registration happens only through the explicit
		// add calls.
		Activity kept = Robolectric.buildActivity(Activity.class).get();
		Activity removed = Robolectric.buildActivity(Activity.class).get();
		ActivityStackControlUtil.add(kept);
		ActivityStackControlUtil.add(removed);
		ActivityStackControlUtil.remove(removed);
		ActivityStackControlUtil.finishProgramAll();
		assertTrue(kept.isFinishing());
		// An activity removed from the list is left open.
		assertFalse(removed.isFinishing());
	}

	@Test
	public void savaBitmapWritesTimeNamedJpegInFolderAndHandsItToCaller() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// savaBitmap returns its input bitmap. With the caller name "MainActivity" it records the
		// saved file on MainActivity's static field.
		assertSame(picture, savaBitmap.savaBitmap(picture, RuntimeEnvironment.getApplication(), true, "MainActivity"));
		File saved = MainActivity.getFile_System_Share();
		assertEquals(saved.getPath(), savaBitmap.getFileName());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "拼拼乐"), saved.getParentFile());
		// The file name is 14 digits and .jpg.
		assertTrue(saved.getName().matches("\\d{14}\\.jpg"));
		assertTrue(saved.length() > 0);
		assertEquals("已保存到" + saved.getPath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savaBitmapWithStorageNotMountedSavesNothingAndSaysSo() {
		// Clearing the field first means a value left by an earlier test cannot make the null
		// check pass.
		MenuActivity.setFile_System_Share(null);
		assertSame(picture, savaBitmap.savaBitmap(picture, RuntimeEnvironment.getApplication(), true, "MenuActivity"));
		assertNull(MenuActivity.getFile_System_Share());
		// No folder is created when storage is not mounted.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "拼拼乐").exists());
		assertEquals("SDCard不存在或者为写保护状态", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imagePiecesAreRowMajorSquaresOfTheShortSide() {
		// Pixel (65, 35) lies in column 65 / 30 = 2 and row 35 / 30 = 1, so in piece 1 * 3 + 2 =
		// 5. Its offset inside that piece is (5, 5).
		picture.setPixel(65, 35, 0xFF123456);
		List<ImagePiece> pieces = ImageSplitUtile.getImagePiece(picture, 3);
		// Only 9 pieces come out, although the 120 px height would fit a fourth row of 30 px.
		assertEquals(9, pieces.size());
		for (int i = 0; i < 9; i++) {
			assertEquals(i, pieces.get(i).getIndex());
			assertEquals(30, pieces.get(i).getBitmap().getWidth());
			assertEquals(30, pieces.get(i).getBitmap().getHeight());
		}
		assertEquals(0xFF123456, pieces.get(5).getBitmap().getPixel(5, 5));
	}
}

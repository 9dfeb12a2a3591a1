/*
 * Saves a bitmap as a JPEG named by the current time in a folder on external storage, then adds it
 * to the media store and asks the media scanner to index both the folder and the file. The saved
 * path is kept in a static field that getFileName reads back. The MainActivity and MenuActivity
 * callers are handed the target File before it is written.
 */
package lyy.awppp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class savaBitmap {
	/**
	 * Full path of the latest save, shared by all calls; null until a save gets past naming its
	 * file while storage is mounted.
	 */
	private static String fileName;

	/**
	 * Returns the same bitmap it was given, unchanged; write failures are reported only through
	 * optional toasts and printed stack traces.
	 */
	public static Bitmap savaBitmap(Bitmap bmp, Context context, boolean showToast,String caller) {
		String path = null;
		File dirFile = null;

		FileOutputStream fos = null;
		String SDState = Environment.getExternalStorageState();
		if (SDState.equals(Environment.MEDIA_MOUNTED)) {
			try {
				File sdcardDir = Environment.getExternalStorageDirectory();// 获取跟目录
				path = sdcardDir.getPath() + "/拼拼乐/";
				dirFile = new File(path);// 新建文件
				if (!dirFile.exists()) {// 判断文件夹是否存在
					// mkdir creates only this one folder level directly under the storage root.
					dirFile.mkdir();
				}

				SimpleDateFormat myFmt = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date date = new Date();
				String str_date = myFmt.format(date);
				// The timestamp has one-second resolution and gives a 14-digit name plus .jpg, so
				// two saves within the same second share a name and the second write replaces the
				// first file.
				fileName = path + str_date + ".jpg";
				File file=new File(fileName);
				// Only these two caller names receive the File, and they get it before the image
				// is written. Any other caller sets neither.
				if (caller.equals("MainActivity")) {
					MainActivity.setFile_System_Share(file);
				}
				if (caller.equals("MenuActivity")) {
					MenuActivity.setFile_System_Share(file);
				}
				try {
					try {
						fos = new FileOutputStream(fileName);
						// Quality 100 is the highest JPEG setting.
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						// showToast only controls whether toasts appear. The file is written
						// either way.
						if (showToast) {
							Toast.makeText(context, "已保存到"+fileName, Toast.LENGTH_LONG).show();
						}
					} catch (FileNotFoundException e) {
						if (showToast) {
							Toast.makeText(context, "保存时遇到异常，请重启手机稍后重试。。。", Toast.LENGTH_LONG).show();
						}
						e.printStackTrace();
					}
				} finally {
					// Runs whether or not the stream opened; fos stays null when the
					// FileOutputStream constructor threw, so nothing is closed in that case.
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (showToast) {
							Toast.makeText(context, "保存时遇到异常，请重启手机稍后重试。。。", Toast.LENGTH_LONG).show();
						}
					}
				}
			} catch (Exception e){
				if (showToast) {
					Toast.makeText(context, "保存时遇到异常，请重启手机稍后重试。。。", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			if (showToast) {
				Toast.makeText(context, "SDCard不存在或者为写保护状态", Toast.LENGTH_LONG).show();
			}
		}
		// dirFile stays null when the storage is not mounted
		if (dirFile != null) {
			try {
				// Adds the image to the system gallery, using the path as both title and
				// description; a missing file ends only in a logged FileNotFoundException.
				MediaStore.Images.Media.insertImage(context.getContentResolver(),
						fileName, fileName, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Both scan broadcasts are sent on every run, even when storage was not mounted: first for
		// the folder, then for the file itself.
		Intent intent_scan_dir = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + path));
		context.sendBroadcast(intent_scan_dir);// 扫描文件夹
		Uri uri=Uri.parse("file://" + fileName);
		Intent intent_update = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		context.sendBroadcast(intent_update);

		return bmp;
	}

	/**
	 * Returns the path set by the latest call that named a file, which may be an earlier call if
	 * the last one stopped before naming its own.
	 */
	public static String getFileName() {
		return fileName;
	}
}

/*
 * Shows the start menu. The start item takes the text of the checked radio button and sends it to
 * MainActivity as the "level" extra. The share item plays a sound, calls savaBitmap.savaBitmap on
 * a drawable, and opens an ACTION_SEND chooser for the file held in file_System_Share. Sounds are
 * set up in onCreate and released in onDestroy. The back key calls
 * ActivityStackControlUtil.finishProgramAll.
 */
package lyy.awppp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

public class MenuActivity extends Activity implements View.OnClickListener {
	private long exitTime = 0;
	private RadioGroup radioGroup;
	private TextView item1;
	private TextView item6;

	/** 背景音乐 */
	static MediaPlayer mMediaPlayer;
	SoundPool soundPool;
	HashMap<Integer, Integer> soundPoolMap;
	private static Bitmap bitmap_share;
	private static File file_System_Share = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		radioGroup = this.findViewById(R.id.radioGroup);
		ActivityStackControlUtil.add(this);
		initImageView();
		initSounds();
	}

	private void initImageView() {

		item1 = findViewById(R.id.item1);
		item1.setOnClickListener(MenuActivity.this);
		item6 = findViewById(R.id.item6);
		item6.setOnClickListener(MenuActivity.this);
	}

	public void goMain(String level) {
		Intent goMain = new Intent(MenuActivity.this, MainActivity.class);
		// The text must match one of MainActivity's labels "容易", "中等" or "较难" to change the grid
		// width.
		goMain.putExtra("level", level);
		startActivity(goMain);
	}

	public static File getFile_System_Share() {
		return file_System_Share;
	}

	public static void setFile_System_Share(File file_System_Share) {
		MenuActivity.file_System_Share = file_System_Share;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item1:
			String level = null;
			// Every child is cast to RadioButton, and the last checked one wins. If none is
			// checked, level stays null.
			for (int i = 0; i < radioGroup.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton) radioGroup
						.getChildAt(i);
				if (radioButton.isChecked()) {
					level = radioButton.getText().toString();
				}
			}
			goMain(level);
			break;
		// 设置分享
		case R.id.item6:
			playSound(2, 0);// 分享音效

			// 保存分享用的图片
			LinearLayout firstLayout = findViewById(R.id.menu_first_layout);

			savaBitmap.savaBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.dog), this, false, "MenuActivity");
			firstLayout.setDrawingCacheEnabled(false);
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The Uri comes from whatever file_System_Share holds right after the savaBitmap call.
			Uri uri = Uri.fromFile(getFile_System_Share());
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("image/*"); // 分享文件
			intent.putExtra(
					Intent.EXTRA_SUBJECT,
					"我在360手机助手发现一个好玩的游戏限时拼图,赶快去下载看看~~");
			intent.putExtra(
					Intent.EXTRA_TEXT,
					"我在360手机助手发现一个好玩的游戏限时拼图,赶快去下载看看~~");
			intent.putExtra(Intent.EXTRA_TITLE, "数字拼图"); // 消息标题
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(
					"sms_body",
					"我在360手机助手发现一个好玩的游戏数字拼图,赶快去下载看看~~");
			// Calling setFlags again leaves the same single flag; the later EXTRA_TEXT put
			// replaces the first one, so the second text is what gets sent.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_TEXT,
					"我在360手机助手发现一个好玩的游戏数字拼图,赶快去下载看看~~");
			// Wraps the intent in a chooser titled "分享到" so the user picks the target app.
			startActivity(Intent.createChooser(intent, "分享到")); // 分享界面
			break;
		default:
			break;

		}
	}

	public void initSounds() {
		mMediaPlayer = MediaPlayer.create(this, R.raw.dog_sound);
		mMediaPlayer.setLooping(true);
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(1, soundPool.load(this, R.raw.effect, 1));
		soundPoolMap.put(2, soundPool.load(this, R.raw.bird, 1));
	}

	public void playSound(int sound, int loop) {
		AudioManager mgr = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent / streamVolumeMax;
		soundPool.play(soundPoolMap.get(sound), volume, volume, 1, loop, 1f);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕捉返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back from the menu calls finishProgramAll and consumes the key instead of only
			// finishing this activity.
			ActivityStackControlUtil.finishProgramAll();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the audio objects that initSounds created.
		mMediaPlayer.release();
		soundPool.release();
		ActivityStackControlUtil.remove(this);
	}
}

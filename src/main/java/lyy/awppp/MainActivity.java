/*
 * Runs the puzzle game screen. It reads the "level" extra to set the static column count ptColom,
 * builds the layout, sounds and buttons, and then reacts to the game events that
 * MyGameRelativeLayout reports through its listener. Those events show success or game-over
 * dialogs, update a countdown label and play a move sound. The activity is the click listener for
 * every button, including the ones inflated into those dialogs, and onClick picks the action by
 * view id. isButtonPause is shared by onClick and onResume, and initSounds must run before
 * playSound can be used.
 */
package lyy.awppp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

import lyy.szpt.view.MyGameRelativeLayout;

public class MainActivity extends Activity implements View.OnClickListener {

	private static Bitmap bitmap_share;
	/**
	 * Static, so it keeps its value across activity instances; onCreate sets it to 3, 4 or 5
	 * before setContentView and otherwise leaves the previous value in place.
	 */
	public static int ptColom = 3;
	private static File file_System_Share = null;

	public static int getPtColom() {
		return ptColom;
	}

	public static void setPtColom(int ptColom) {
		MainActivity.ptColom = ptColom;
	}

	AlertDialog gameOverDialog, successDialog;
	private TextView gemeLevel, gameLevel;
	String level;

	private ImageView main_for_help;
	private ImageView main_now_cross;
	private ImageView main_now_pcik;
	private ImageView main_now_take;
	private ImageView main_refrence_image;
	private ImageView main_remend_me;
	private ImageView main_stop;
	private TextView main_top_home;
	private TextView main_top_next;
	private MyGameRelativeLayout myGameRelativeLayout;
	private TextView new_difficult;
	private TextView new_restart;
	private ImageView over_agin;
	private ImageView over_next;
	private ImageView success_again;
	private ImageView success_next;

	/** 对话框整数判断标记 */
	public int flag_which_dialog = 6;
	/** 记录是否暂停动画 */
	private boolean isButtonPause = false;

	/**
	 * Time of the last back press that showed the hint; starting at 0 means the first press always
	 * shows the toast.
	 */
	private long exitTime = 0;
	/** 背景音乐 */
	MediaPlayer mMediaPlayer;
	SoundPool soundPool;
	HashMap<Integer, Integer> soundPoolMap;
	private boolean flag_play_bg = false;

	/**
	 * Counts presses of main_top_next; it goes back to 0 on the second press.
	 */
	private int intExit = 0;
	private TextView timeChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackControlUtil.add(this);
		level = getIntent().getStringExtra("level");
		// Each of the three level labels maps to a grid width; for example "中等" gives 4. Any other
		// label leaves ptColom unchanged.
		if (level.equals("容易")) {
			MainActivity.ptColom = 3;
		} else if (level.equals("中等")) {
			MainActivity.ptColom = 4;
		} else if (level.equals("较难")) {
			MainActivity.ptColom = 5;
		}
		setContentView(R.layout.activity_main);
		// Sounds are loaded before the game listener is attached, because the movesound callback
		// calls playSound, which needs soundPool and soundPoolMap.
		initSounds();
		initImageViewAndLisrner();

		myGameRelativeLayout = findViewById(R.id.myGameRelativeLayout);
		// 设置更新TextView的状态
		myGameRelativeLayout.setTimeEnable(true);

		timeChanged = findViewById(R.id.timeChanged);

		gameLevel = findViewById(R.id.gameLevel);
		gameLevel.setText("难度:" + level);

		myGameRelativeLayout
				.setGamePintuListener(new MyGameRelativeLayout.GamePintuListener() {

					@Override
					public void nextLevel(int nextLevel) {
						flag_which_dialog = 5;
						// A new dialog is built on each callback, so successDialog always points at
						// the latest one and onClick dismisses only that one.
						successDialog = new AlertDialog.Builder(MainActivity.this)
								.create();
						View view = LayoutInflater.from(MainActivity.this)
								.inflate(R.layout.my_dialog_view_success, null,
										false);
						success_again = view.findViewById(R.id.success_agin);
						success_again.setOnClickListener(MainActivity.this);
						success_next = view.findViewById(R.id.success_next);
						success_next.setOnClickListener(MainActivity.this);
						successDialog.setView(view, 0, 0, 0, 0);
						successDialog.show();
					}

					@Override
					public void gameOver() {
						flag_which_dialog = 6;
						View view = LayoutInflater.from(MainActivity.this)
								.inflate(R.layout.my_dialog_view_game_over,
										null, false);
						over_agin = view.findViewById(R.id.over_agin);
						over_agin.setOnClickListener(MainActivity.this);
						over_next = view.findViewById(R.id.over_next);
						over_next.setOnClickListener(MainActivity.this);
						gameOverDialog = new AlertDialog.Builder(MainActivity.this)
								.create();
						gameOverDialog.setView(view, 0, 0, 0, 0);
						gameOverDialog.show();
					}

					@Override
					public void TimeChanged(int currentTime) {
						String str = "倒计时:" + currentTime + "秒";
						// Only the number is styled. For 45 the text is "倒计时:45秒", the colon is at
						// index 3, so start is 4 and end is 6, which covers "45" and makes it red
						// at 16dp.
						int start = (str.indexOf(":") + 1);
						int end = start
								+ String.valueOf(currentTime).length();
						SpannableStringBuilder style = new SpannableStringBuilder(
								str);
						// 设置字体颜色
						style.setSpan(new ForegroundColorSpan(Color.RED), start,
								end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// 设置字体大小
						style.setSpan(new AbsoluteSizeSpan(16, true), start,
								end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						timeChanged.setText(style);
					}

					@Override
					public void movesound() {
						// Key 1 is the effect sample; loop 0 plays it once.
						playSound(1, 0);
					}
				});
	}

	private void initImageViewAndLisrner() {
		new_difficult = findViewById(R.id.new_difficult);
		new_restart = findViewById(R.id.new_restart);
		new_difficult.setOnClickListener(this);
		new_restart.setOnClickListener(this);

		main_top_home = findViewById(R.id.main_top_home);
		main_top_home.setOnClickListener(this);
		main_top_next = findViewById(R.id.main_top_next);
		main_top_next.setOnClickListener(this);

		main_stop = findViewById(R.id.main_stop);
		main_stop.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The game is always paused when the activity leaves the foreground, whatever the pause
		// button state.
		myGameRelativeLayout.Pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A game paused with the pause button stays paused until the button resumes it.
		if (!isButtonPause) {
			myGameRelativeLayout.Resume();
		}
	}

	public void initSounds() {
		mMediaPlayer = MediaPlayer.create(this, R.raw.dog_sound);
		mMediaPlayer.setLooping(true);
		// Allows at most 4 sounds at once on the music stream; keys 1 and 2 in soundPoolMap hold
		// the sample ids that load returns.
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
		// Plays at the music stream's current volume as a fraction of its maximum; for example 6
		// of 15 gives 0.4 on both channels. sound must be a key put in initSounds.
		float volume = streamVolumeCurrent / streamVolumeMax;
		soundPool.play(soundPoolMap.get(sound), volume, volume, 1, loop, 1f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees both audio players; they are created in onCreate through initSounds.
		mMediaPlayer.release();
		soundPool.release();
		ActivityStackControlUtil.remove(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕捉返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000 ms finishes the activity. Presses at t and t+1500
			// finish it; a press at t+2500 shows the hint again and restarts the window.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次返回到主页面", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Consuming the key stops the default back handling from finishing the activity on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 分享功能
	// 分享的文件
	public static File getFile_System_Share() {
		return file_System_Share;
	}

	public static void setFile_System_Share(File file_System_Share) {
		MainActivity.file_System_Share = file_System_Share;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_difficult:
			finish();
			break;
		case R.id.new_restart:
			myGameRelativeLayout.Restart();
			break;

		case R.id.main_top_home:
			finish();
			break;
		case R.id.main_top_next:
			// No time limit applies here, so any later second press exits through
			// finishProgramAll.
			intExit++;
			if (intExit == 1) {
				Toast.makeText(MainActivity.this, "再按一次确认退出", 2)
						.show();
			}
			if (intExit == 2) {
				intExit = 0;
				ActivityStackControlUtil.finishProgramAll();
			}
			break;
		case R.id.main_stop:
			// Toggles the pause state and swaps the button image to match; onResume reads the same
			// flag.
			if (isButtonPause == true) {
				isButtonPause = false;
				myGameRelativeLayout.Resume();
				main_stop.setBackgroundResource(R.drawable.resum);
			} else {
				isButtonPause = true;
				myGameRelativeLayout.Pause();
				main_stop.setBackgroundResource(R.drawable.restart);
			}
			break;
		case R.id.over_agin:
			myGameRelativeLayout.Restart();
			gameOverDialog.dismiss();
			break;
		// Refuses to advance after a loss, then restarts the current game.
		case R.id.over_next:
			gameOverDialog.dismiss();
			Toast.makeText(MainActivity.this, "游戏未成功，不能选择下一关！",
					2).show();
			myGameRelativeLayout.Restart();
			break;
		case R.id.success_agin:
			myGameRelativeLayout.Restart();
			successDialog.dismiss();
			break;
		// Advances only from the success dialog, then dismisses the dialog that the latest
		// nextLevel callback built.
		case R.id.success_next:
			myGameRelativeLayout.nextLevel();
			successDialog.dismiss();
			break;
		}
	}

}

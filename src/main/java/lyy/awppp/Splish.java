/*
 * Shows a splash screen that plays a frame animation, starts audio after 700 ms and opens
 * MenuActivity after 3000 ms, with both steps timed by goMainHandler messages. initSounds builds a
 * looping MediaPlayer in a static field and a SoundPool with two loaded clips. Because of that,
 * the static playback methods work only after the first message has run. The static splish field
 * keeps the latest instance so finishAcyivity can close it from elsewhere.
 */
package lyy.awppp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.util.HashMap;

public class Splish extends Activity {
	private static final int DELAY_TIME = 3000;
	private static final int SOUND_DELAY_TIME = 700;
	private AnimationDrawable loading_anim;
	private ImageView imageView_anim;
	static MediaPlayer mMediaPlayer; 
	private static Splish splish;
	//平时默认播放
	private static boolean flag_play = false;

	SoundPool soundPool;
    HashMap<Integer, Integer> soundPoolMap;
	
    /**
     * This Handler is created during field init on the main thread, so handleMessage runs on the
     * UI thread. What 1 starts the sounds, what 2 opens the menu.
     */
    private Handler goMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		
			switch (msg.what) {
			case 1:
				initSounds();
				break;
			case 2:
				goMenu();
				break;

			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackControlUtil.add(this);
		splish = this;
		setContentView(R.layout.splish);
		imageView_anim = findViewById(R.id.imageView);
		loading_anim = (AnimationDrawable) imageView_anim.getDrawable();
		loading_anim.start();
		Message soundMsg = goMainHandler.obtainMessage();
		soundMsg.what = 1;
		goMainHandler.sendMessageDelayed(soundMsg, SOUND_DELAY_TIME);
		
		Message goMsg= goMainHandler.obtainMessage();
		goMsg.what = 2;
		goMainHandler.sendMessageDelayed(goMsg, DELAY_TIME);
		
	}
	
	public void initSounds() {
		 mMediaPlayer = MediaPlayer.create(this,R.raw.dog_sound); 		 
		 mMediaPlayer.setLooping(true);    
		  soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		
		soundPoolMap = new HashMap<Integer, Integer>(); 
		// Keys 1 and 2 are the only sound numbers playSound can use; each value is the ID returned
		// by SoundPool.load.
		soundPoolMap.put(1, soundPool.load(this, R.raw.effect, 1));
		soundPoolMap.put(2, soundPool.load(this, R.raw.bird, 1));
		mediastart();
	}
	
	public  void playSound(int sound, int loop) { 
		AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
		float streamVolumeCurrent = mgr.getStreamVolume( AudioManager.STREAM_MUSIC ); 
		float streamVolumeMax = mgr.getStreamMaxVolume( AudioManager.STREAM_MUSIC ); 
		// The music stream's current level is used as a fraction of its maximum, so a level of 6
		// out of 15 gives 0.4 on both channels.
		float volume = streamVolumeCurrent / streamVolumeMax; 
		soundPool.play(soundPoolMap.get(sound), volume, volume, 1, loop, 1f); 
	} 
	
	public static void mediaRest(){
		mMediaPlayer.reset();
	}
	public static void  mediastop(){
		// flag_play starts false, so the first call stops even a player that is not playing. After
		// that the flag stays true, and only a playing player is stopped.
		if(mMediaPlayer.isPlaying() || !flag_play){
			flag_play = true;
			mMediaPlayer.stop(); 
			// A stopped player must be prepared again before mediastart can start it.
			try {
				mMediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void  mediastart(){
		// Once mediastop has set flag_play, start is called whether or not the player is already
		// playing; before that, it is called only when the player is idle.
		if(!mMediaPlayer.isPlaying() || flag_play){
		mMediaPlayer.start(); 
		}
	}

	//播放的时候设置为暂停
	public static void  mMediaPlayer_splish(){
		// Either branch leaves the player paused, because an idle player is started first so that
		// the pause below applies to it.
		if(!mMediaPlayer.isPlaying()){
			 mMediaPlayer.start();  
		}
		if(mMediaPlayer.isPlaying()){
		 mMediaPlayer.pause(); 
		}
	}
	
	public void goMenu() {

		Intent goMenu = new Intent(this, MenuActivity.class);
		startActivity(goMenu);

	}

	public void finish() {
		super.finish();
	}
	
	public static void finishAcyivity(){
		// A Splish must have been created first, since splish is set only in onCreate.
		splish.finish();
	}
	
	@Override
		protected void onDestroy() {
			super.onDestroy();
			// Dropping the pending messages keeps the delayed sound and menu steps from running
			// after the activity is gone.
			goMainHandler.removeCallbacksAndMessages(null);
			ActivityStackControlUtil.remove(this);
		}

}

/*
 * Checks the splash screen's animation, its delayed start of the menu, and the looping music kept
 * in a static MediaPlayer. Tests advance the main looper's clock in steps to find when each event
 * happens. The music test then drives the player through the class's static pause, start, stop and
 * reset calls in order.
 */
package lyy.awppp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class SplishTest {
	private Splish splish;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		splish = Robolectric.buildActivity(Splish.class).setup().get();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void animatesThenOpensMenuAtThreeSeconds() {
		ImageView image = splish.findViewById(R.id.imageView);
		assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
		// Nothing is started at 2900 ms; the menu starts once 3000 ms have passed.
		idle(2900);
		assertNull(shadowOf(splish).getNextStartedActivity());
		idle(100);
		assertEquals(MenuActivity.class.getName(),
				shadowOf(splish).getNextStartedActivity().getComponent().getClassName());
		// The static finishAcyivity finishes the splash screen that is showing.
		Splish.finishAcyivity();
		assertTrue(splish.isFinishing());
	}

	@Test
	public void musicLoopsFromSevenHundredMillisAndStaticControlsActOnIt() {
		MediaPlayer before = Splish.mMediaPlayer;
		idle(600);
		// Up to 600 ms the static player is still the one present at start.
		assertTrue(before == Splish.mMediaPlayer);
		idle(100);
		MediaPlayer music = Splish.mMediaPlayer;
		// As on a device, a call in the wrong state puts the player in its error state.
		shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// At 700 ms a new player takes its place, playing and looping the dog_sound resource.
		assertNotSame(before, music);
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		assertEquals(R.raw.dog_sound, shadowOf(music).getSourceResId());

		Splish.mMediaPlayer_splish();
		// mMediaPlayer_splish pauses the player, and mediastart plays it again.
		assertEquals(State.PAUSED, shadowOf(music).getState());
		Splish.mediastart();
		assertTrue(music.isPlaying());
		Splish.mediastop();
		// After mediastop, mediastart brings playback back, even with wrong-state calls emulated.
		assertFalse(music.isPlaying());
		Splish.mediastart();
		assertTrue(music.isPlaying());
		Splish.mediaRest();
		// mediaRest leaves the player in the idle state.
		assertEquals(State.IDLE, shadowOf(music).getState());
	}
}

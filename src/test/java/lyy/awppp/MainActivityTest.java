/*
 * Checks the game screen's board, countdown, dialogs and buttons. Each test starts MainActivity
 * with a level extra and advances the main looper's clock by hand. Helpers look up tiles by view
 * id and read each tile's piece index from its tag. Other helpers send flings as touch sequences
 * and solve a board through successive swaps. Static state on MyGameRelativeLayout and
 * MainActivity is reset before every test, because it otherwise carries over from one test to the
 * next.
 */
package lyy.awppp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import lyy.szpt.view.MyGameRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The game screen as MenuActivity starts it, with the level extra. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private MyGameRelativeLayout board;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// These are static fields, so a level or column count set by an earlier test would leak
		// into this one.
		MyGameRelativeLayout.mlevel = 0;
		MainActivity.ptColom = 3;
	}

	private void start(String level) {
		// setup runs the screen through create, start, resume and visible. Each call to start
		// builds a fresh screen and replaces the fields.
		controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("level", level)).setup();
		activity = controller.get();
		board = activity.findViewById(R.id.myGameRelativeLayout);
		// Runs the messages the screen posts at start, so the board and countdown are in place
		// before any assertion.
		idle(0);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Each tick comes a frame after its second under Robolectric, so a second is waited as 1050 ms. */
	private static void seconds(int count) {
		idle(count * 1050L);
	}

	private ImageView tile(int position) {
		// Tiles carry view ids from 1 upward. Position 0 is id 1, and position 8 is id 9.
		return board.findViewById(position + 1);
	}

	private int indexAt(int position) {
		// The piece index is the text after the first underscore of the tag. A tag ending in "_4"
		// gives 4.
		return Integer.parseInt(((String) tile(position).getTag()).split("_")[1]);
	}

	/** The tiles on a board that no swap has added an overlay to. */
	private int tiles() {
		return board.getChildCount();
	}

	/** The tags of a 3 column board. */
	private String[] tags() {
		// Reads nine tiles, so it fits only a 3-column board.
		String[] tags = new String[9];
		for (int i = 0; i < tags.length; i++) {
			tags[i] = (String) tile(i).getTag();
		}
		return tags;
	}

	private String countdown() {
		return ((TextView) activity.findViewById(R.id.timeChanged)).getText().toString();
	}

	private void click(int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	/** A click on a view of the screen or of a dialog, then the messages it sends. */
	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle(0);
	}

	/** The pause button's colour: one for running, another for paused. */
	private int stopColour() {
		ImageView stop = activity.findViewById(R.id.main_stop);
		// Samples the pause button's background bitmap at pixel (4, 24). The running and paused
		// images differ there.
		return ((BitmapDrawable) stop.getBackground()).getBitmap().getPixel(4, 24);
	}

	/** A fling of dx, dy pixels on a tile, then long enough for the swap animation. */
	private void fling(int position, float dx, float dy) {
		View tile = tile(position);
		long t = SystemClock.uptimeMillis();
		// Down at (10, 10), a move halfway, then up at the full offset, 20 ms apart. One tile
		// width in one axis selects a neighbour in that direction.
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx / 2, 10 + dy / 2, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
		// Gives the swap animation 400 ms of looper time before the next fling or assertion.
		idle(400);
	}

	/** Puts every piece in its place by flings, moving each to its slot along its row, then up. */
	private void solve(int columns) {
		// One tile width per fling moves a piece exactly one cell.
		float w = tile(0).getWidth();
		for (int p = 0; p < columns * columns; p++) {
			int q = p;
			// Slots before p are already solved, so piece p must be at p or after it.
			while (indexAt(q) != p) {
				q++;
			}
			// Every swap touches only slots after p, so solved slots stay put. With 3 columns, p =
			// 1 and the piece at 6 (row 2, col 0), the piece is flung right to 7, then up to 4,
			// then up to 1.
			while (q != p) {
				if (q % columns < p % columns) {
					fling(q++, w, 0);
				} else if (q % columns > p % columns) {
					fling(q--, -w, 0);
				} else {
					fling(q, 0, -w);
					q -= columns;
				}
			}
		}
	}

	private int pixelOf(int drawable) {
		return BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(0, 0);
	}

	/** The colour that the piece for the picture's top left corner shows. */
	private int topLeftPiecePixel() {
		// Finds the tile showing piece 0 wherever scrambling has put it, and reads its top-left
		// pixel.
		for (int i = 0; i < tiles(); i++) {
			if (indexAt(i) == 0) {
				return ((BitmapDrawable) tile(i).getDrawable()).getBitmap().getPixel(0, 0);
			}
		}
		throw new AssertionError("no piece 0");
	}

	@Test
	public void levelNameSetsColumnsAndLabel() {
		String[] levels = { "容易", "中等", "较难" };
		for (int i = 0; i < levels.length; i++) {
			start(levels[i]);
			// The level at index i gives i + 3 columns: 9, 16 and 25 tiles.
			assertEquals((i + 3) * (i + 3), tiles());
			assertEquals("难度:" + levels[i], ((TextView) activity.findViewById(R.id.gameLevel)).getText().toString());
		}
	}

	@Test
	public void boardShowsLevelPictureScrambled() {
		start("容易");
		Set<Integer> indexes = new HashSet<Integer>();
		boolean inOrder = true;
		for (int i = 0; i < 9; i++) {
			indexes.add(indexAt(i));
			inOrder &= indexAt(i) == i;
		}
		// Nine distinct indexes means every piece is dealt exactly once. The next assertion
		// requires at least one piece to be out of place.
		assertEquals(9, indexes.size());
		assertFalse(inOrder);
		// The level reset to 0 in setUp shows picture p1. Its top-left pixel must appear on piece
		// 0.
		assertEquals(pixelOf(R.drawable.p1), topLeftPiecePixel());
		assertTrue(tile(0).getWidth() > 100);
		// Tiles are square and wider than 100 px on a 360 dp screen.
		assertEquals(tile(0).getWidth(), tile(0).getHeight());
	}

	@Test
	public void flingSwapsWithNeighbourAndPlaysEffect() {
		start("容易");
		float w = tile(4).getWidth();
		// Each row holds dx, dy and the neighbour of centre tile 4 in that direction: right 5,
		// left 3, down 7, up 1.
		float[][] moves = { { w, 0, 5 }, { -w, 0, 3 }, { 0, w, 7 }, { 0, -w, 1 } };
		for (float[] move : moves) {
			// Tags are read again before every move, because the swaps build on each other.
			String[] before = tags();
			fling(4, move[0], move[1]);
			int other = (int) move[2];
			assertEquals(before[other], tile(4).getTag());
			assertEquals(before[4], tile(other).getTag());
		}
		// Checks that the board's moves played the effect sound through the activity's SoundPool.
		assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.effect));
	}

	@Test
	public void flingAtEdgeLeavesBoardAsItWas() {
		start("容易");
		float w = tile(0).getWidth();
		String[] before = tags();
		// Flings outward from corners 0 and 8, where no neighbour exists in that direction.
		fling(0, -w, 0);
		fling(0, 0, -w);
		fling(8, w, 0);
		fling(8, 0, w);
		assertEquals(String.join(",", before), String.join(",", tags()));
		// No dialog opens, so an edge fling is not counted as a finished game.
		assertEquals(0, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void solvedBoardOpensSuccessDialogWhoseNextAddsColumnAndPicture() {
		start("容易");
		solve(3);
		// Solving the board opens the success dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		click(dialog.getWindow().getDecorView(), R.id.success_next);
		assertFalse(dialog.isShowing());
		// Next moves up one size, from 9 to 16 tiles, with the next picture p2. The countdown
		// already reads 59 at that point.
		assertEquals(16, tiles());
		assertEquals("倒计时:59秒", countdown());
		assertEquals(pixelOf(R.drawable.p2), topLeftPiecePixel());
	}

	@Test
	public void successDialogAgainRestartsLevel() {
		start("容易");
		solve(3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog.getWindow().getDecorView(), R.id.success_agin);
		assertFalse(dialog.isShowing());
		// Again keeps the same 3-column board, and its countdown keeps falling.
		assertEquals(9, tiles());
		assertEquals("倒计时:59秒", countdown());
		seconds(1);
		assertEquals("倒计时:58秒", countdown());
	}

	@Test
	public void countdownFallsEachSecondInRed() {
		start("容易");
		Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.timeChanged)).getText();
		assertEquals("倒计时:60秒", text.toString());
		// The first foreground span is red and covers only the seconds number.
		ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		assertEquals(Color.RED, red.getForegroundColor());
		assertEquals("60", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
		seconds(1);
		assertEquals("倒计时:59秒", countdown());
		// Two more seconds take the countdown from 59 to 57.
		seconds(2);
		assertEquals("倒计时:57秒", countdown());
	}

	@Test
	public void countdownReachesZeroOnceThenGameOverDialogRefusesNext() {
		start("容易");
		seconds(60);
		assertEquals("倒计时:0秒", countdown());
		// Five seconds past zero still shows only one dialog, so game over is reported once.
		seconds(5);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		click(dialog.getWindow().getDecorView(), R.id.over_next);
		assertFalse(dialog.isShowing());
		// Next is refused with a toast when the game was lost. The board is still reset to the
		// same size and a full minute.
		assertEquals("游戏未成功，不能选择下一关！", ShadowToast.getTextOfLatestToast());
		assertEquals(9, tiles());
		assertEquals("倒计时:60秒", countdown());

		// Runs the new countdown out again, so a second game-over dialog becomes the latest.
		seconds(61);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog.getWindow().getDecorView(), R.id.over_agin);
		assertFalse(dialog.isShowing());
		seconds(1);
		assertEquals("倒计时:59秒", countdown());
	}

	@Test
	public void stopButtonAndLeavingPauseCountdown() {
		start("容易");
		int running = stopColour();
		// The first click pauses: three seconds pass with no tick, and the button shows its other
		// image.
		click(R.id.main_stop);
		seconds(3);
		assertEquals("倒计时:60秒", countdown());
		assertNotEquals(running, stopColour());
		click(R.id.main_stop);
		seconds(1);
		// After the second click and one second, the count reads 58, two below the paused value of
		// 60.
		assertEquals("倒计时:58秒", countdown());
		assertEquals(running, stopColour());

		// Pausing the activity stops the countdown just as the button does. Resuming brings it
		// from 58 to 56 after one second.
		controller.pause();
		seconds(3);
		assertEquals("倒计时:58秒", countdown());
		controller.resume();
		seconds(1);
		assertEquals("倒计时:56秒", countdown());
	}

	@Test
	public void restartKeepsSizeAndRunsOneCountdown() {
		start("中等");
		seconds(3);
		click(R.id.new_restart);
		assertEquals(16, tiles());
		assertEquals("倒计时:60秒", countdown());
		seconds(5);
		// Five seconds take exactly five off. A second timer left running by the restart would
		// make the count fall faster.
		assertEquals("倒计时:55秒", countdown());
	}

	@Test
	public void restartOnLargeBoardDealsEveryPieceEachTime() {
		// Eight columns with the level name 成语模式. Repeated restarts must still lay out all 64
		// pieces every time.
		MainActivity.ptColom = 8;
		start("成语模式");
		for (int i = 0; i < 300; i++) {
			click(R.id.new_restart);
			assertEquals(64, tiles());
		}
	}

	@Test
	public void pauseAndResumeOfBoardWithoutTimerLeaveGameRunning() {
		// This board is built bare and never started by an activity.
		MyGameRelativeLayout alone = new MyGameRelativeLayout(RuntimeEnvironment.getApplication());
		StringBuilder calls = new StringBuilder();
		alone.setGamePintuListener(new MyGameRelativeLayout.GamePintuListener() {
			public void nextLevel(int level) {}
			public void TimeChanged(int time) { calls.append(time).append(' '); }
			public void gameOver() { calls.append("over"); }
			public void movesound() {}
		});
		alone.Pause();
		alone.Resume();
		seconds(2);
		// No tick or game over is reported, so Pause and Resume start no countdown on their own.
		assertEquals("", calls.toString());
	}

	@Test
	public void difficultAndHomeCloseTheScreen() {
		start("容易");
		click(R.id.new_difficult);
		assertTrue(activity.isFinishing());
		start("容易");
		click(R.id.main_top_home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void topNextAsksOnceThenClosesEveryScreen() {
		// The menu is built first, so it is also open when the game screen closes everything.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		start("容易");
		click(R.id.main_top_next);
		// The first click only warns with a toast.
		assertEquals("再按一次确认退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		click(R.id.main_top_next);
		assertTrue(activity.isFinishing());
		// The second click finishes both the game and the menu.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backKeyAsksOnceThenClosesScreen() {
		start("容易");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns, and the second finishes the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次返回到主页面", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}

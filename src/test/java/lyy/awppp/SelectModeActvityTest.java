/*
 * Checks the mode-selection screen's pager, its page buttons and its two ways back. setUp builds a
 * fresh screen and its ViewPager. Page titles are read from the tab strip's middle text after the
 * looper has run the pending layout work.
 */
package lyy.awppp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import lyy.szpt.view.MyGameRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SelectModeActvityTest {
	private SelectModeActvity select;
	private ViewPager pager;

	@Before
	public void setUp() {
		select = Robolectric.buildActivity(SelectModeActvity.class).setup().get();
		pager = select.findViewById(R.id.viewpager);
	}

	/** The strip's middle text is the title of the page shown. */
	private String shownTitle() {
		// Runs pending messages so the strip has updated its text after a page change.
		shadowOf(Looper.getMainLooper()).idle();
		PagerTabStrip strip = select.findViewById(R.id.tab);
		// The strip's children are the previous, current and next titles. Index 1 is the current
		// title.
		return ((TextView) strip.getChildAt(1)).getText().toString();
	}

	@Test
	public void threePagesSwipeUnderTheirTitles() {
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("成语模式", shownTitle());
		// setCurrentItem moves one page at a time, and the title follows each change.
		pager.setCurrentItem(1);
		assertEquals("动物模式", shownTitle());
		pager.setCurrentItem(2);
		assertEquals("混合模式", shownTitle());
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void firstPageButtonOpensRunningGame() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// With the column count set to 4, the game screen opened from the first page shows 16
		// tiles.
		MainActivity.ptColom = 4;
		select.findViewById(R.id.page1_1).performClick();
		Intent intent = shadowOf(select).getNextStartedActivity();
		MainActivity game = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Runs the messages the game screen posts at start before the board and countdown are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		MyGameRelativeLayout board = game.findViewById(R.id.myGameRelativeLayout);
		assertEquals(16, board.getChildCount());
		assertEquals("倒计时:60秒", ((TextView) game.findViewById(R.id.timeChanged)).getText().toString());
	}

	@Test
	public void secondPageButtonShowsToast() {
		select.findViewById(R.id.page2_1).performClick();
		assertEquals("page2_1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backWordAndBackKeyCloseTheScreen() {
		select.findViewById(R.id.select_back).performClick();
		assertTrue(select.isFinishing());

		// The first screen has finished, so a fresh one is built for the back-key check.
		setUp();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		select.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first back press only shows a toast.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(select.isFinishing());
		select.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(select.isFinishing());
	}
}

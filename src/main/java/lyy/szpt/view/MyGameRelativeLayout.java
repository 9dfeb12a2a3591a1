/*
 * Runs a sliding-tile picture puzzle: one picture is cut into a ptColom by ptColom grid of
 * shuffled pieces, and a fling on a tile swaps it with its neighbour in that direction. The first
 * onMeasure call loads and splits the picture, lays out the tiles and starts the timer. Each
 * tile's tag records its list slot and its piece index, and exchangeView swaps the tags along with
 * the bitmaps. After every swap, checkGameSuccess compares the tags with the tile positions. A
 * Handler drives the one-second countdown, the move sound and the level advance, and reports each
 * of them through GamePintuListener.
 */
package lyy.szpt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lyy.awppp.MainActivity;
import lyy.awppp.R;
import lyy.szpt.utils.ImagePiece;
import lyy.szpt.utils.ImageSplitUtile;

/**
 * 游戏区域
 */
public class MyGameRelativeLayout extends RelativeLayout implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Static, so every instance shares it; it sets the countdown length and which picture
	 * initBitmap chooses.
	 */
	public static int mlevel = 0;
	private int mWidth;// 每块图片的宽度
	private int mTime;// 时间
	/**
	 * Largest of the four paddings, taken once in init and used as the offset for every tile.
	 */
	private int ptParding;

	
	int falg_mode =1;
	int srcID=0;
	public int[] iamges_cy = { R.drawable.p1, R.drawable.p2, R.drawable.p3,R.drawable.p4,R.drawable.p5,R.drawable.p6,R.drawable.p7,R.drawable.p8,R.drawable.p9, R.drawable.p10, R.drawable.p12,
			R.drawable.p13,R.drawable.p14, R.drawable.p15, R.drawable.p16,R.drawable.p17,R.drawable.p18,R.drawable.p19, R.drawable.p20,
			R.drawable.p21, R.drawable.p23, R.drawable.p24,R.drawable.p25, R.drawable.p26, R.drawable.p27,R.drawable.p28, R.drawable.p29, R.drawable.p30 };

	/**
	 * 滑动的图片
	 */
	private ImageView[] mImageViews;
	/**
	 * Makes the picture load and tile creation happen only on the first onMeasure, since measuring
	 * can run many times.
	 */
	private boolean onMesuredOnce = false;// 是否测量过
	private List<ImagePiece> listImagePieces = new ArrayList<ImagePiece>();// 切图的集合

	private RelativeLayout mAnimLayout; // 覆盖在游戏区域的动画布局
	

	/**
	 * Tile under the current touch; set by onTouch and cleared when a swap animation ends.
	 */
	private ImageView mFirst;// 第一个item
	private ImageView mSecond;// 第二个选中的item
	/**
	 * Default only; init replaces it with MainActivity.getPtColom(), and nextLevel and Restart
	 * change it.
	 */
	private int ptColom = 3;// 列数

	/**
	 * One dp converted to pixels; used as the gap between neighbouring tiles.
	 */
	private int mMarging;
	private GestureDetector gestureDector;

	private Context context;

	/** 游戏更新监听 */
	private GamePintuListener gameListener;

	/**
	 * Handler message codes; each one is handled by a single case in handleMessage.
	 */
	private static final int TimeChanged = 1;
	private static final int NextLevel = 2;
	private static final int SOUND_MOVE = 3;

	/**
	 * Side length in pixels of the square play area, recomputed on every measure.
	 */
	private int ptWidth;

	public  MyGameRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	public MyGameRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyGameRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public int getFalg_mode() {
		return falg_mode;
	}

	public void setFalg_mode(int falg_mode) {
		this.falg_mode = falg_mode;
	}

	public void setGamePintuListener(GamePintuListener gameListener) {
		this.gameListener = gameListener;
	}

	public interface GamePintuListener {
		void nextLevel(int nextLevel);// 进入下一关

		void TimeChanged(int currentTime);// 时间改变

		void gameOver();// 游戏结束

		void movesound(); // 滑动发出的声音

	}

	public void setTimeEnable(boolean isTimeEnable) {
		this.isTimeEnable = isTimeEnable;
	}

	private void checkTimeEnabled() {
		if (isTimeEnable) {
			setTimeAcoodingLevel();
			handler.sendEmptyMessage(TimeChanged);
		}
	}

	private void setTimeAcoodingLevel() {
		// Level 5 gives 55 seconds; the value is not clamped, so levels above 60 give a negative
		// start time.
		mTime = 60 - mlevel;// 让时间按照关卡的增加而变短
	}

	private void init(Context context) {
		ptColom = MainActivity.getPtColom();
		mMarging = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
						.getDisplayMetrics());
		// Taking the largest padding keeps the grid square even when the four paddings differ.
		ptParding = getMax(getPaddingLeft(), getPaddingRight(), getPaddingTop(),
				getPaddingBottom());
		gestureDector = new GestureDetector(context, this);

		// Listening on the layout as well as on each tile sends all gestures to the same detector.
		setOnTouchListener(this);
		this.context = context;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A 720 by 1000 view gives min(720, 988) = 720.
		ptWidth = Math.min(getMeasuredWidth(), getMeasuredHeight() - 12);
		if (!onMesuredOnce) {
			initBitmap();
			initItem();
			onMesuredOnce = true;
			checkTimeEnabled();
		}
	}

	/**
	 * 初始化图片
	 */
	private void initItem() {
		// The tile side is the square, minus padding on both sides and minus the gaps between
		// columns, divided by the column count: (720 - 2*10 - 2*2) / 3 = 232 with padding 10 and a
		// gap of 2.
		mWidth = (ptWidth - ptParding * 2 - mMarging
				* (ptColom - 1))
				/ ptColom;
		mImageViews = new ImageView[ptColom * ptColom];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView item = new ImageView(getContext());
			item.setImageBitmap(listImagePieces.get(i).getBitmap());
			item.setOnTouchListener(this);
			mImageViews[i] = item;
			// Ids start at 1 because RelativeLayout rules need nonzero ids; later code relies on
			// id = grid position + 1.
			item.setId(i + 1);

			// The tag is "listSlot_pieceIndex"; exchangeView reads the first part and
			// checkGameSuccess reads the second.
			item.setTag(i + "_" + listImagePieces.get(i).getIndex());

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					mWidth, mWidth);
			// Every tile except the last in its row gets a right gap.
			if ((i + 1) % ptColom != 0) {
				lp.rightMargin = mMarging;
			}

			if (i % ptColom != 0) {
				// With 3 columns, tile i=4 sits right of id 4 (i=3) and below id 2 (i=1).
				lp.addRule(RelativeLayout.RIGHT_OF, mImageViews[i - 1]
						.getId());
			}

			if (i + 1 > ptColom) {

				lp.addRule(RelativeLayout.BELOW, mImageViews[i - ptColom]
						.getId());
				lp.topMargin = mMarging;
			}
			addView(item, lp);
		}

	}

	private void initBitmap() {
	
		if (flag_add_srcID) {
			// There are 28 pictures, so mlevel 30 picks srcID 2.
			srcID = (mlevel % iamges_cy.length);
		} else {
			// On a restart the index steps back one, but never below 0.
			if (srcID !=0) {
				srcID--;
			} else{
				srcID =0;
			}

			
		}
	
	
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				iamges_cy[srcID]);
		listImagePieces = ImageSplitUtile.getImagePiece(bitmap, ptColom);
		// The shuffle scrambles the piece order.
		Collections.shuffle(listImagePieces);
	}

	/**
	 * Requires at least one argument, because params[0] is read before the loop.
	 */
	private int getMax(int... params) {
		int max = params[0];
		for (int i = 0; i < params.length; i++) {
			if (max <= params[i]) {
				max = params[i];
			}
		}
		return max;
	}

	/**
	 * 交换两张图片
	 */
	private void exchangeView() {
		// The sound message goes through the handler, so the listener hears about the move after
		// this method returns.
		handler.sendEmptyMessage(SOUND_MOVE);
		mFirst.setColorFilter(null);
		String firstTag = (String) mFirst.getTag();// 拿到标签
		String secondTag = (String) mSecond.getTag();
		String[] firstStrs = firstTag.split("_");
		String[] secondStrs = secondTag.split("_");
		

		// The first tag part is the list slot whose bitmap the tile shows now, because tags and
		// bitmaps move together.
		Bitmap firstBitmap = listImagePieces.get((Integer
				.parseInt(firstStrs[0]))).getBitmap();
		Bitmap secondBitmap = listImagePieces.get((Integer
				.parseInt(secondStrs[0]))).getBitmap();

		setUpAnimLayout();

		ImageView ivFist = new ImageView(getContext());
		ivFist.setImageBitmap(firstBitmap);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				mWidth, mWidth);
		// The overlay is placed at the padding origin, so padding is subtracted to put each copy
		// exactly over its tile.
		lp.leftMargin = mFirst.getLeft() - ptParding;
		lp.topMargin = mFirst.getTop() - ptParding;
		mAnimLayout.addView(ivFist, lp);

		ImageView ivSecond = new ImageView(getContext());
		ivSecond.setImageBitmap(secondBitmap);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				mWidth, mWidth);
		lp2.leftMargin = mSecond.getLeft() - ptParding;
		lp2.topMargin = mSecond.getTop() - ptParding;
		mAnimLayout.addView(ivSecond, lp2);

		// Each copy moves by the offset between the two tiles, in opposite directions; fill-after
		// holds them at the end point until the real tiles are updated.
		TranslateAnimation anim = new TranslateAnimation(0, mSecond.getLeft()
				- mFirst.getLeft(), 0, mSecond.getTop() - mFirst.getTop());
		anim.setDuration(300);
		anim.setFillAfter(true);

		TranslateAnimation anim2 = new TranslateAnimation(0, -(mSecond
				.getLeft() - mFirst.getLeft()), 0, -(mSecond.getTop() - mFirst
				.getTop()));
		anim2.setDuration(300);
		anim2.setFillAfter(true);
		ivFist.startAnimation(anim);
		ivSecond.startAnimation(anim2);

		// Only the first animation has a listener; both last 300 ms, so its end stands for the end
		// of the whole swap.
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Setting isAnim makes onTouch ignore input, so a second swap cannot start
				// mid-animation.
				isAnim = true;
				mFirst.setVisibility(View.INVISIBLE);
				mSecond.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				mFirst.setImageBitmap(secondBitmap);
				mSecond.setImageBitmap(firstBitmap);

				mFirst.setTag(secondTag);
				mSecond.setTag(firstTag);

				mFirst.setVisibility(View.VISIBLE);
				mSecond.setVisibility(View.VISIBLE);

				isAnim = false;
				checkGameSuccess();
				// Clearing the selection means each swap needs a new touch-down on a tile.
				mSecond = mFirst = null;

			}
		});

	}

	/**
	 * 检查是否拼图成功
	 */
	private void checkGameSuccess() {
		// Solved only when every tile at position i shows the piece whose index is i; one mismatch
		// is enough to fail.
		boolean isSucess = true;
		for (int i = 0; i < mImageViews.length; i++) {
			String[] tags = ((String) mImageViews[i].getTag())
					.split("_");
			int num = Integer.parseInt(tags[1]);

			if (num != i) {
				isSucess = false;
			}
		}
		if (isSucess) {
			// Stops the countdown so that the move to the next level cannot be followed by a game
			// over.
			handler.removeMessages(TimeChanged);
			isGameSucess = true;
			handler.sendEmptyMessage(NextLevel);
		}

	}

	/**
	 * 创建动画图层
	 */
	private void setUpAnimLayout() {
		mAnimLayout = new RelativeLayout(getContext());
		addView(mAnimLayout);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TimeChanged:
				// Once a flag is set, ticks stop rescheduling themselves, so Resume must post a
				// new one.
				if (isGameSucess || isGameOver || isPause) {
					return;
				}
				if (gameListener != null) {
					gameListener.TimeChanged(mTime);
				}
				// The value is reported before the zero check, so the listener sees 0 before
				// gameOver.
				if (mTime == 0) {
					isGameOver = true;
					if (gameListener != null) {
						gameListener.gameOver();
					}
					return;
				}
				mTime--;
				handler.sendEmptyMessageDelayed(TimeChanged, 1000);// 一秒钟到
																	// 时
																	// 循环
				break;
			case NextLevel:
				// Without a listener the view advances itself; with one, the listener gets the
				// picture index and is expected to call nextLevel.
				mlevel++;
				if (gameListener != null) {
					gameListener.nextLevel(mlevel % iamges_cy.length);// 这里是主函数的回调，表示已经拼图成功了
				} else {
					nextLevel();
				}
				break;
			case SOUND_MOVE:
				if (gameListener != null) {
					gameListener.movesound();
				}
				break;
			}
		}
	};
	private boolean isTimeEnable = false;// 时间是否能用
	private boolean isGameSucess = false;// 游戏是否成功
	private boolean isGameOver = false;// 游戏是否结束
	boolean flag_add_srcID = true;

	/**
	 * 进入下一关
	 */
	public void nextLevel() {
		this.removeAllViews();
		mAnimLayout = null;
		// Each level adds one column, so 3x3 becomes 4x4.
		ptColom++;
		isGameSucess = false;
		handler.removeMessages(TimeChanged);
		// The timer restarts before the new grid is built, using the mlevel already raised by the
		// NextLevel message.
		checkTimeEnabled();
		initBitmap();
		initItem();
		// Set after initBitmap, so a Restart's step-back affects only that single rebuild.
		flag_add_srcID = true;
	}

	/**
	 * 重新开始
	 */
	public void Restart() {
		flag_add_srcID = false;
		isGameOver = false;
		// Cancels the increment in nextLevel, so a restart keeps the same grid size and starts a
		// new countdown.
		ptColom--;
		nextLevel();
	}

	private boolean isAnim = false;// 是否执行动画
	private boolean isPause = false;// 是否暂停游戏
	boolean flag_add_srcID2 = false;

	public void Pause() {
		isPause = true;
		// Pending ticks are removed. Resume posts one immediate tick only if the game was paused
		// and the timer is enabled.
		handler.removeMessages(TimeChanged);
	}

	public void Resume() {
		// Posts an immediate tick only after a real pause, so repeated Resume calls cannot start
		// two countdown chains.
		if (isPause) {
			isPause = false;
			if (isTimeEnable) {
				handler.sendEmptyMessage(TimeChanged);
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {

		System.out.print("哈哈哈哈哈哈哈哈onDown");
		// Returning true claims the gesture, so the detector still receives the later events it
		// needs to report onFling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		float X = e2.getX() - e1.getX();// 结束时x坐标减开始坐标
		float Y = e2.getY() - e1.getY();// y坐标
		// Integer half of the tile side, for example 232 gives 116 pixels.
		float FLING_MIN_DISTANCE = mWidth / 2;
		// The move must be mostly horizontal, and the id test blocks the last column: with 3
		// columns ids 3, 6 and 9 fail.
		if (X > FLING_MIN_DISTANCE && Math.abs(velocityX) > Math.abs(velocityY)
				&& mFirst != null && mFirst.getId() % ptColom != 0) {
			// 向右移动
			for (int i = 0; i < mImageViews.length; i++) {
				if (mImageViews[i].getId() == (mFirst.getId() + 1)) {
					mSecond = mImageViews[i];
					break;
				}
			}
			System.out.println("拼拼乐在拼图中学习向右移动");
			System.out.println("mFirst.getId();" + mFirst.getId());
			System.out.println("mFirst.getId();" + mSecond.getId());
			exchangeView();
		}
		// (id - 1) % ptColom is 0 for the first column (ids 1, 4 and 7), so those tiles cannot
		// move left.
		if (-X > FLING_MIN_DISTANCE && Math.abs(velocityX) > Math.abs(velocityY)
				&& mFirst != null && (mFirst.getId() - 1) % ptColom != 0) {
			// 向左移动
			for (int i = 0; i < mImageViews.length; i++) {
				if (mImageViews[i].getId() == (mFirst.getId() - 1)) {
					mSecond = mImageViews[i];
					break;
				}
			}
			System.out.println("拼拼乐在拼图中学习向左移动");
			System.out.println("mFirst.getId();" + mFirst.getId());
			System.out.println("mFirst.getId();" + mSecond.getId());
			exchangeView();
		}
		// With 3 columns only ids 1 to 6 pass, so the bottom row cannot move down; the target is
		// read by index id + ptColom - 1.
		if (Y > FLING_MIN_DISTANCE & Math.abs(velocityX) < Math.abs(velocityY)
				&& mFirst != null && mFirst.getId() <= (ptColom * (ptColom - 1))) {
			// 向下移动
			System.out.print("拼拼乐在拼图中学习向下滑动");
			for (int i = 0; i < mImageViews.length; i++) {
				if (mImageViews[i].getId() == (mFirst.getId() + ptColom)) {
					mSecond = mImageViews[mFirst.getId() + ptColom - 1];
					break;
				}
			}
			exchangeView();
		}
		// Ids above ptColom are outside the top row; the neighbour above is at array index id -
		// ptColom - 1.
		if (-Y > FLING_MIN_DISTANCE & Math.abs(velocityX) < Math.abs(velocityY)
				&& mFirst != null && mFirst.getId() > ptColom) {
			// 向上移动
			for (int i = 0; i < mImageViews.length; i++) {
				if (mImageViews[i].getId() == (mFirst.getId() - ptColom)) {
					mSecond = mImageViews[mFirst.getId() - ptColom - 1];
					break;
				}
			}

			exchangeView();
			System.out.print("拼拼乐在拼图中学习向上滑动");
			return false;
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		System.out.print("哈哈哈哈哈哈哈哈onLongPress");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		System.out.print("哈哈哈哈哈哈哈哈onScroll");
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		System.out.println("哈哈哈哈哈哈哈哈onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		System.out.println("哈哈哈哈哈哈哈哈onSingleTapUp");

		return true;
	}

	private boolean canChange = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false during an animation keeps the gesture detector from seeing any part of
		// the touch.
		if (isAnim) {
			return false;
		}
		System.out.println("哈哈哈哈哈哈哈哈onTouch");

		// The touched view becomes mFirst only when it is one of the tiles; touches on the layout
		// itself leave the selection as it was.
		for (int i = 0; i < mImageViews.length; i++) {
			if (mImageViews[i] == v) {
				canChange = true;
				System.out.println("哈哈哈哈哈哈哈哈canChange = true");
				System.out
						.println("哈哈哈哈哈哈哈哈mImageViews[i].getId()" + mImageViews[i].getId());

				break;
			}
		}
		if (canChange) {
			mFirst = (ImageView) v;
			canChange = false;
			System.out.println("哈哈哈哈哈哈哈哈canChange = false");

		}
		return gestureDector.onTouchEvent(event);
	}

	/**
	 * Returns the list-slot part of a "slot_index" tag.
	 */
	private int getTagById(String tagAndIndex) {
		String[] temp = tagAndIndex.split("_");
		return Integer.parseInt(temp[0]);
	}

	/**
	 * Returns the piece-index part of a "slot_index" tag.
	 */
	private int getTagByIndex(String tagAndIndex) {
		String[] temp = tagAndIndex.split("_");
		return Integer.parseInt(temp[1]);
	}

}

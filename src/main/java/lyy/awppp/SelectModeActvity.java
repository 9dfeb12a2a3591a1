/*
 * Presents three game modes as swipeable pages in a ViewPager, with titles shown by a
 * PagerTabStrip, and reacts to taps on labels in the first two pages and on a back label. Tapping
 * the first page's label opens MainActivity in the idiom mode, while the second page's label only
 * shows a toast. The activity adds itself to ActivityStackControlUtil in onCreate and removes
 * itself in onDestroy. The hardware back key must be pressed twice within two seconds to close it.
 */
package lyy.awppp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SelectModeActvity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private PagerTabStrip pagerTabStrip;
	// 用于存放title
	private List<String> titleList;
	// 用于存放每个页面
	private List<View> listView;
	// ViewPage定义
	private ViewPager viewPager = null;
	MyViewPageAdapter myViewAdapter;
	private TextView page1_bt1;
	private TextView tv_back;//返回键
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_mode);
		ActivityStackControlUtil.add(this);
		tv_back = findViewById(R.id.select_back);//返回键
		tv_back.setOnClickListener(this);
		
		viewPager = findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);

		// 初始化标签栏
		pagerTabStrip = findViewById(R.id.tab);

		// 初始化view队列
		listView = new ArrayList<View>();
		// 初始化title
		titleList = new ArrayList<String>();

		View view1 = View.inflate(this,R.layout.page1, null);
		View view2 = View.inflate(this,R.layout.page2, null);
		View view3 = View.inflate(this,R.layout.page3, null);

		// 添加view
		listView.add(view1);
		listView.add(view2);
		listView.add(view3);

		// 添加title
		titleList.add("成语模式");
		titleList.add("动物模式");
		titleList.add("混合模式");
		// 设置适配器
		myViewAdapter = new MyViewPageAdapter((ArrayList<View>) listView,titleList);
		viewPager.setAdapter(myViewAdapter);
		pagerTabStrip.setDrawFullUnderline(false);

		// No listener is set on anything inside view3.
		TextView page1_bt1 = view1.findViewById(R.id.page1_1);
		page1_bt1.setOnClickListener(this);
		TextView page2_bt1 = view2.findViewById(R.id.page2_1);
		page2_bt1.setOnClickListener(this);
		
	}
	

	//退出程序
			private long exitTime = 0;//退出标志
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// exitTime starts at 0, so the first press always shows the toast. For
					// example, a press at 10000 ms records exitTime 10000. A second press at 11500
					// ms is only 1500 ms later, not over 2000, so the activity finishes; a press
					// at 12500 ms would show the toast again.
					if ((System.currentTimeMillis() - exitTime) > 2000) 
					{
						Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					} else 
					{
						finish();
					}
					// Returning true consumes the back key, so the default back handling never
					// runs for it.
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
			
	public void onPageScrollStateChanged(int state) {

	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	public void onPageSelected(int position) {

	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page1_1:
			goMainActivity();
			break;
		case R.id.page2_1:
			Toast.makeText(SelectModeActvity.this, "page2_1", 3).show();
			break;
		case R.id.select_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	public void goMainActivity(){
		Intent goMain = new Intent(this, MainActivity.class);
		// The extra carries the same text as the first page's title.
		goMain.putExtra("level", "成语模式");
		startActivity(goMain);
	}
}

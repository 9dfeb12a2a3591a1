/*
 * Serves a fixed list of ready-made views as ViewPager pages, with one title per page for the tab
 * strip. The views are never inflated or recycled here: each page is attached to the container
 * when it is instantiated and detached when it is destroyed.
 */
package lyy.awppp;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择模式界面的适配器：把每个view作为一页显示，titleList给标签栏每页的标题。
 */
public class MyViewPageAdapter extends PagerAdapter {
	private ArrayList<View> listView;
	private List<String> titleList;

	public MyViewPageAdapter(ArrayList<View> listView, List<String> titleList) {
		this.listView = listView;
		this.titleList = titleList;
	}

	@Override
	public int getCount() {
		return listView.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, because instantiateItem returns the view. That
		// makes identity comparison enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(listView.get(position));
		return listView.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(listView.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titleList needs at least as many entries as listView. Otherwise this throws
		// IndexOutOfBoundsException for the extra pages.
		return titleList.get(position);
	}
}

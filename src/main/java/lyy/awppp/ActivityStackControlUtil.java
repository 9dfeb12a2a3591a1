/*
 * Keeps one static list of activities that every caller shares. finishProgramAll finishes a screen
 * only while that screen is still in the list.
 */
package lyy.awppp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面：每个界面在onCreate中加入、在onDestroy中移除，finishProgramAll关闭仍在记录中的全部界面。
 */
public class ActivityStackControlUtil {
	private static List<Activity> activityList = new ArrayList<Activity>();

	public static void add(Activity activity) {
		// The list keeps duplicates. Adding the same activity twice means one remove still leaves
		// it registered.
		activityList.add(activity);
	}

	public static void remove(Activity activity) {
		// Removes one matching entry. An activity that was never added leaves the list unchanged.
		activityList.remove(activity);
	}

	// 退出程序：finish会让界面在onDestroy中移除自己，所以遍历一份副本
	public static void finishProgramAll() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
	}
}

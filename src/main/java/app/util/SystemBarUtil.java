/*
 * Measures the status and navigation bars in pixels through the platform's named dimension
 * resources. It decides whether a navigation bar exists by comparing the display's full size with
 * the size available to the app.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

public class SystemBarUtil
{
	public static int getStatusBarHeight(Context context)
	{
		return getDimensionByName(context, "status_bar_height");
	}

	public static int getNavigationBarHeight(Context context)
	{
		// Only portrait picks the portrait resource, and any other orientation uses the landscape
		// one. The context must be an Activity, or the cast below throws.
		final int or = context.getResources().getConfiguration().orientation;
		final boolean isPort = (or == Configuration.ORIENTATION_PORTRAIT);
		if (hasNavigationBar((Activity) context))
			return getDimensionByName(context, isPort ? "navigation_bar_height" : "navigation_bar_height_landscape");
		else
			return 0;
	}

	public static int getDimensionByName(Context context, String name)
	{
		int result = 0;
		try {
			int id = context.getResources().getIdentifier(name, "dimen", "android");
			if (id > 0) {
				// Scales by system density over this context's density. For example, 63 px with
				// densities 3.0 and 2.0 gives 94.5, which rounds to 95. A missing resource leaves
				// 0.
				result = Math.round(context.getResources().getDimensionPixelSize(id) * Resources.getSystem().getDisplayMetrics().density / context.getResources().getDisplayMetrics().density);
			}
		} catch (Resources.NotFoundException ignored) {
		}
		return result;
	}

	public static boolean hasNavigationBar(Activity activity)
	{
		//是否不显示导航栏
        if(Settings.Global.getInt(activity.getContentResolver(),
                "force_fsg_nav_bar", 0) != 0){
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 拿到 屏幕的物理高度
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        int trueHeight = dm.heightPixels;
        int trueWidth = dm.widthPixels;

        // 拿到屏幕显内容示的高度
        DisplayMetrics dm2 = new DisplayMetrics();
        display.getMetrics(dm2);
        int realHeight = dm2.heightPixels;
        int realWidth = dm2.widthPixels;

        // 求得差值
        int naHeight = trueWidth - realWidth;
        int naWidth = trueHeight - realHeight;

        // 有差值即存在虚拟导航栏
        return naWidth > 0 || naHeight > 0;
	}
}

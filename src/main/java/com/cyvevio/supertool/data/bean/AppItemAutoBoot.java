/*
 * Plain holder for one row of the auto-start app list; enable starts false.
 */
package com.cyvevio.supertool.data.bean;

import android.graphics.drawable.Drawable;

/**自启应用列表的展示bean*/
public class AppItemAutoBoot {
	public Boolean enable = Boolean.valueOf(false);
	public Drawable icon;
	public String name;
	public String desc;
	public String bootReceive;
}

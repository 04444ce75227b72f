/*
 * Shows a small overlay window above other apps that holds one line of text. show() builds the
 * window parameters, inflates the traffic_view layout, adds it through WindowManager and exposes
 * its tv_show TextView; hide() removes the window again. show() must run before hide() or any use
 * of textView, because it is what sets windowManager, rootView and textView. Traffic_Service calls
 * show() in onCreate and hide() in onDestroy, which pairs the Umeng NET_FLOAT page start and end.
 */
package com.cyvevio.supertool.net;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvevio.supertool.R;

public final class TrafficFloatView extends View
{
  WindowManager.LayoutParams layoutParams;
  Context context;
  WindowManager windowManager;
  public TextView textView;
  public View rootView;

  public TrafficFloatView(Context context)
  {
    super(context);
    this.context = context;
  }

  public final void show()
  {
    com.umeng.analytics.MobclickAgent.onPageStart("NET_FLOAT");
    windowManager = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE));
    layoutParams = new WindowManager.LayoutParams();
    // A 100 x 40 px overlay in the top-left corner that never takes key focus.
    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    layoutParams.x = 0;
    layoutParams.y = 0;
    layoutParams.width = 100;
    layoutParams.height = 40;
    layoutParams.format = PixelFormat.TRANSLUCENT;
    // With a null parent the root takes the window's parameters from addView, so the 100 x 40 size
    // applies.
    rootView = LayoutInflater.from(context).inflate(R.layout.traffic_view, null);
    windowManager.addView(rootView, layoutParams);
    // textView stays null until this line runs, and TrafficHandler writes the speed into it.
    textView = ((TextView)this.rootView.findViewById(R.id.tv_show));
  }

  public final void hide()
  {
    com.umeng.analytics.MobclickAgent.onPageEnd("NET_FLOAT");
    this.windowManager.removeView(rootView);
  }
}

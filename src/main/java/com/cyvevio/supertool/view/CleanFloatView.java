/*
 * Shows an animated overlay window. show() inflates a layout into a new centered, non-focusable,
 * translucent window and keeps the AnimationDrawable set as the image's background.
 * startAnimation() runs that animation, and hide() stops it and removes the window. The View
 * itself is never drawn and only holds this state. manager, floatView and anim are set only by
 * show(), so show() must come before the other two calls.
 */
package com.cyvevio.supertool.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvevio.supertool.R;

public final class CleanFloatView extends View {
	private AnimationDrawable anim = null;
	private Context context;
	WindowManager manager;
	public View floatView;
	public ImageView animationView;
	WindowManager.LayoutParams params;

	public CleanFloatView(Context context) {
		super(context);
		this.context = context;
	}

	public final void show() {
		manager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

		params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags = (params.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		params.gravity = Gravity.CENTER;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;

		floatView = LayoutInflater.from(context).inflate(
				R.layout.clean_float_view, null);
		animationView = (ImageView) floatView
				.findViewById(R.id.clean_float_animation);
		manager.addView(floatView, params);
		animationView.setBackgroundResource(R.anim.cleanfloatanimation);
		// The background set just above must inflate to an AnimationDrawable or this cast fails.
		// The animation is stored here but not started.
		anim = (AnimationDrawable) animationView.getBackground();
	}

	public final void hide() {
		anim.stop();
		manager.removeView(floatView);
	}

	public final void startAnimation() {
		anim.start();
	}
}

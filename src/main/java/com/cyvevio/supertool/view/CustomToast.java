/*
 * Long-duration toast with a custom layout. Its TextView is kept so showMessage can set styled
 * text and show it, reusing the same view on every call.
 */
package com.cyvevio.supertool.view;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevio.supertool.R;

public final class CustomToast extends Toast {
	public TextView textView = null;

	public CustomToast(Context context) {
		super(context);
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast,
				null);
		textView = ((TextView) view.findViewById(R.id.toast));
		setView(view);
		setDuration(Toast.LENGTH_LONG);
	}

	public final void showMessage(Spanned spanned) {
		textView.setText(spanned);
		show();
	}
}

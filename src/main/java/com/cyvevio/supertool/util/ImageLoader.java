/*
 * Loads images with Picasso into ImageViews or, through BitmapTarget, onto a TextView as a
 * drawable. getInstance must be called with a Context before the static load methods are used,
 * because they read the application context that only the constructor stores.
 */
package com.cyvevio.supertool.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ImageLoader {
	private static Context appContext = null;
	private static ImageLoader instance = null;

	private ImageLoader(Context context) {
		// Keeping the application context means an Activity passed in is not held by the static
		// field.
		appContext = context.getApplicationContext();
	}

	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/**
	 * Percent-encodes only characters that take more than one byte in the default charset, such as
	 * Chinese characters; ASCII, including ':' and '/', is copied unchanged, so "a/图.png" keeps
	 * "a/" and ".png".
	 */
	private static String encodeUrl(String url) {
		String result = "";
		try {
			for (int i = 0; i < url.length(); i++) {
				char ch = url.charAt(i);
				if (("" + ch).getBytes().length > 1 && ch != ':' && ch != '/') {
					result += URLEncoder.encode(ch + "", "utf-8");
				} else {
					result += ch;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void load(Uri uri, ImageView imageView) {
		Picasso.with(appContext).load(uri).b().a().into(imageView);
	}

	public static void load(String url, ImageView imageView) {
		Picasso.with(appContext).load(encodeUrl(url)).b().a().into(imageView);
	}

	/**
	 * 加载到TextView的drawable
	 * @param url 图片地址
	 * @param textView TextView
	 * @param size 图片宽高
	 */
	public final void load(String url, TextView textView, int[] size) {
		// Here the url is not encoded; Picasso resizes the image to size, and BitmapTarget then
		// uses the same size as the drawable's bounds.
		Picasso.with(appContext).load(url).resize(size[0], size[1])
				.b().a().into(new BitmapTarget(this, size, textView));
	}
}

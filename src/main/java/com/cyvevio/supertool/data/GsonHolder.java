/*
 * Holds the one Gson instance that Convert delegates to, created when the class loads.
 */
package com.cyvevio.supertool.data;

import com.google.gson.Gson;

/**
 * 实现单例模式来持有Gson对象
 */
class GsonHolder {
	static Gson gson = new Gson();

	private GsonHolder() {
	}
}

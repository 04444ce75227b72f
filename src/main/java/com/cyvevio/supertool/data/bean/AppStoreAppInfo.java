/*
 * Serializable plain data carrier for one app record from the server. The text fields versionInfo,
 * provider, version and category start empty rather than null, and isInstalled starts false.
 */
package com.cyvevio.supertool.data.bean;

import java.io.Serializable;

/**代表服务器返回的应用的信息*/
public class AppStoreAppInfo implements Serializable {
	public int id;
	public String apkUrl;
	public String pkgName;
	public int size;
	public String iconUrl;
	public String introduce;
	public int score;
	public int downCount;
	public String channel;
	public int installType;
	public String fileName;
	public String crc32;
	public boolean isInstalled=false;
	public int sort;
	public long date;
	public String versionInfo="";
	public int versionCode;
	public String provider="";
	public String version="";
	public String category="";
	private static final long serialVersionUID = 1L;
}

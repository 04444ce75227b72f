/*
 * Holds one app-store entry parsed from the server list, and is passed to the detail screen as a
 * Serializable extra. Most setters store values unchanged, but a few derive display text:
 * setAppName also fills fileName, and the long overloads of setAppSize and setAppUpdateDate turn
 * raw numbers into formatted strings.
 */
package com.cyvevio.supertool.appstore;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppStoreAppInfo implements Serializable{
	private static final long	serialVersionUID	= 1L;
	private int score;//评分
	private int id;//应用ID
	private int count;//下载次数
	private int installType;//安装类型
	private String iconUrl;//图标地址
	private String apkUrl;//apk地址
	private String appName;//应用名称
	private String appSize;//应用大小
	private String appAuthor;//作者，提供者
	private String appVersion;//版本
	private String appIntroduce;//应用简介
	private String versionIntroduce;//版本更新信息
	private String appCategory;//应用类别
	private String appUpdateDate;//更新日期
	private String channel;//渠道号
	private String crc32;//CRC32校验码
	private boolean isInstalled;//是否已安装
	/**
	 * Derived from appName by setAppName; there is no separate setter.
	 */
	private String fileName;
	private String pkgName;
	/**
	 * Shared by every instance and always yields two decimal places.
	 */
	private static final DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Fields shown as text on the detail screen start as empty strings; name, URLs, size,
	 * introduction, channel, crc32 and package name stay null until set.
	 */
	public AppStoreAppInfo() {
		appVersion="";
		versionIntroduce="";
		appAuthor="";
		appUpdateDate="";
		appCategory="";
		isInstalled=false;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public String getAppAuthor() {
		return appAuthor;
	}
	public String getAppCategory() {
		return appCategory;
	}
	public String getAppIntroduce() {
		return appIntroduce;
	}
	public String getAppName() {
		return appName;
	}
	public String getAppSize() {
		return appSize;
	}
	public String getAppUpdateDate() {
		return appUpdateDate;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public String getChannel() {
		return channel;
	}
	public int getCount() {
		return count;
	}
	public String getCrc32() {
		return crc32;
	}
	public String getFileName() {
		return fileName;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public int getId() {
		return id;
	}
	public int getInstallType() {
		return installType;
	}
	public String getPkgName() {
		return pkgName;
	}
	public int getScore() {
		return score;
	}
	public String getVersionIntroduce() {
		return versionIntroduce;
	}
	public boolean isInstalled() {
		return isInstalled;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public void setAppAuthor(String appAuthor) {
		this.appAuthor = appAuthor;
	}
	public void setAppCategory(String appCategory) {
		this.appCategory = appCategory;
	}
	public void setAppIntroduce(String appIntroduce) {
		this.appIntroduce = appIntroduce;
	}
	public void setAppName(String appName) {
		this.appName = appName;
		// E.g. "Tool" gives fileName "Tool.apk"; a null name gives "null.apk".
		this.fileName = appName + ".apk";
	}
	public void setAppSize(long appSize) {
		// Bytes to megabytes with two decimals, e.g. 3145728 becomes "3.00" and 1572864 becomes
		// "1.50"; no unit suffix is added.
		this.appSize = df.format(appSize / (1024.0*1024.0));
	}
	/**
	 * Text overload, stored as given with no conversion.
	 */
	public void setAppSize(String s) {
		this.appSize = s;
	}
	public void setAppUpdateDate(long appUpdateDate) {
		// Reads the value as epoch milliseconds in the default time zone and keeps only year,
		// month and day, dropping the time of day.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(appUpdateDate);
		Date date = c.getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		this.appUpdateDate = simpleDateFormat.format(date);
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setCrc32(String crc32) {
		this.crc32 = crc32;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setInstallType(int installType) {
		this.installType = installType;
	}
	public void setInstalled(boolean isInstalled) {
		this.isInstalled = isInstalled;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setVersionIntroduce(String versionIntroduce) {
		this.versionIntroduce = versionIntroduce;
	}
}

package com.cyvevio.supertool.data.bean;

import java.io.Serializable;

/**
 * 服务器返回的图文更新信息
 */
public class ImgUpdateInfo implements Serializable {
	/**
	 * Unlike the int sizes in other beans, size and date here are strings.
	 */
	private static final long serialVersionUID = 5L;
	/**名字*/
	public String name;
	/**平台*/
	public String platform;
	/**品牌*/
	public String brand;
	/**md5*/
	public String md5;
	/**打包文件名称*/
	public String packname;
	/**打包文件md5*/
	public String packmd5;
	/**下载url*/
	public String url;
	public String preview;
	/**简要介绍*/
	public String intro;
	/**大小*/
	public String size;
	/**日期*/
	public String date;

}

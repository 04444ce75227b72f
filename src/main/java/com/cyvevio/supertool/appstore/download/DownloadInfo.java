/*
 * Describes one download: label, source URL, file name, save path, progress, length, resume and
 * rename options, and the xUtils HttpHandler with its State. Equality uses only the id, so two
 * records with the same id count as equal in sets and maps.
 */
package com.cyvevio.supertool.appstore.download;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpHandler.State;

public class DownloadInfo {
	private long id;
	public String lableName;
	public String downloadUrl;
	public String fileName;
	public String fileSavePath;
	public long progress;
	public long fileLength;
	public boolean autoResume;
	public boolean autoRename;
	public HttpHandler handler;
	public State state;

	public DownloadInfo() {
	}

	public DownloadInfo(String lableName, String downloadUrl, String fileName, String fileSavePath, boolean autoResume,
			boolean autoRename) {
		this.lableName = lableName;
		this.downloadUrl = downloadUrl;
		this.fileName = fileName;
		this.fileSavePath = fileSavePath;
		this.autoRename = autoRename;
		this.autoResume = autoResume;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DownloadInfo)) {
			return false;
		}
		final DownloadInfo other = (DownloadInfo) o;
		return id == other.id;
	}
	
	public long getId() {
		return id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XOR of its high and low halves, as Long.hashCode
		// does; e.g. id 5 gives 5. Changing the id with setId while the object sits in a hashed
		// collection changes this value.
		return (int) (id ^ (id >>> 32));
	}
	
	public void setId(long id) {
		this.id = id;
	}
}

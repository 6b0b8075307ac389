/*
 * Serializable holder pairing an int dictate with a DownloadInfo. Its getters and setters read and
 * write the public fields directly, and toString renders dictate as text through DictateUtil.
 */
package com.torbedor.network.download.bean;

import download.DictateUtil;

import java.io.Serializable;

public class RequestInfo implements Serializable{
	public int dictate;
	public DownloadInfo	downloadInfo;
	public int getDictate() {
		return dictate;
	}
	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}
	public void setDictate(int dictate) {
		this.dictate = dictate;
	}
	public void setDownloadInfo(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}
	@Override
	public String toString() {
		return "RequestInfo{" +
				"dictate=" + DictateUtil.toText(dictate) +
				", downloadInfo=" + downloadInfo +
				'}';
	}
}

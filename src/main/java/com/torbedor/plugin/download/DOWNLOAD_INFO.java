package com.torbedor.plugin.download;

/**
 * Progress of a Download, handed to DownloadListener.onRecv on every received block.
 */
public class DOWNLOAD_INFO {
}

/*
 * Holds mutable static download state and the download directory name.
 */
package com.dralelia.control.download;

/**
 * 下载用到的一些常量
 */
public class DownloadConfig {
	public static int downloadState = 0;
	public static int downloadRetries = 0;

	// 下载目录
	public static String pictureDirName = "96568pictures";
}

/*
 * Holds one download's state shared between the download thread and the service handler:
 * notification id and builder, progress percent, url and target file.
 */
package com.alderex.upark.service;

import android.app.Notification;
import android.widget.RemoteViews;

import java.io.File;

@SuppressWarnings("deprecation")
public class DownloadTask
{
	
	@SuppressWarnings("deprecation")
	public Notification notification;
	public int notificationId;
	public RemoteViews views;
	public Notification.Builder builder;
	public int percent;
	public File apkFile;
	public String url;
	
	public DownloadTask(int id)
	{
		
		this.notificationId = 0;
		this.percent = 0;
		this.apkFile = null;
		this.url = "";
		
		// The passed id is offset by 100, so id 1 becomes notification 101.
		this.notificationId = id + 100;
		
	}
	
}

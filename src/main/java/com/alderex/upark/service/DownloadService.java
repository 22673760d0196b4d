/*
 * Downloads a file from the URL in each start intent, saves it as an .apk and opens it for
 * install. Each start command builds a DownloadTask with its own notification id and runs download
 * on a new thread. That thread reports progress, completion, failure or a missing SD card to
 * updateHandler as messages with codes 1, 0, -1 and -2 carrying the task. The handler, created
 * with the service on the main thread, updates or cancels the notification and, on completion,
 * starts the installer.
 */
package com.alderex.upark.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.app.Notification;
import android.widget.Toast;

import com.alderex.upark.R;
import com.alderex.upark.records.frame.FileHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint({"HandlerLeak", "ShowToast"})
public class DownloadService extends Service
{
	
	// Shared by all tasks: each start command takes the current value and increments it, and
	// DownloadTask adds 100, so the first download uses notification id 101.
	private static int NotifyId = 1;
	private NotificationManager nm;
	// Keyed by task url; the handler removes a task's entry once it ends in success, failure or a
	// missing SD card.
	private HashMap<String, DownloadTask> taskHash;
	
	public DownloadService(){ this.taskHash = new HashMap<String, DownloadTask>(); }
	
	private Handler updateHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			
			DownloadTask task = (DownloadTask)msg.obj;
			// Codes come from download: 1 after percent rises, 0 after the file is written and
			// closed, -1 on any exception, -2 when no SD card is available.
			switch(msg.what){
			
				case 1: // 显示进度
					task.builder.setProgress(100, task.percent, false);
					task.builder.setContentText("正在下载: " + task.percent + "%");
					nm.notify(task.notificationId, task.builder.build());
					break;
			
				case 0: // 下载完成
					instanll(task.apkFile, DownloadService.this);
					taskHash.remove(task.url);
					nm.cancel(task.notificationId);
					break;
			
				case -1: // 下载发生异常
					// Unlike codes 0 and -2, this keeps the notification, now showing the error
					// text.
					task.builder.setContentText("下载异常");
					taskHash.remove(task.url);
					nm.notify(task.notificationId, task.builder.build());
					break;
			
				case -2: // SDCard不存在
					Toast.makeText(DownloadService.this, "没有检测到SDCard", Toast.LENGTH_SHORT).show();
					taskHash.remove(task.url);
					nm.cancel(task.notificationId);
					break;
			
			}
		
		}
	
	};
	
	public IBinder onBind(Intent intent)
	{
		
		return null;
		
	}
	
	public void onCreate()
	{
		
		super.onCreate();
		this.nm = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		
	}
	
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		
		int ret;
		
		if(intent == null)
		{
			
			ret = super.onStartCommand(intent, flags, startId);
			
		}
		else
		{
			
			// The "name" extra becomes the notification title and ticker.
			String url = intent.getStringExtra("url");
			String name = intent.getStringExtra("name");
			
			DownloadTask task = new DownloadTask(NotifyId++);
			task.url = url;
			task.builder = builderNotify(name);
			// Posted before the thread starts, so it shows 0% until the first progress message.
			nm.notify(task.notificationId, task.builder.build());
			
			this.startThread(task);
			
			ret = super.onStartCommand(intent, flags, startId);
			
		}
		
		return ret;
		
	}
	
	// 通知管理
	@SuppressWarnings("deprecation")
	private Notification.Builder builderNotify(String name)
	{
		
		Notification.Builder mBuilder = new Notification.Builder(this);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(name);
		mBuilder.setContentText("正在下载: 0%");
		mBuilder.setTicker(name + "正在下载");
		mBuilder.setAutoCancel(true);
		// Max 0 with a determinate bar shows no bar until the first progress message sets max 100.
		mBuilder.setProgress(0, 0, false);
		
		return mBuilder;
		
	}
	
	// 新建线程进行下载
	private void startThread(final DownloadTask task)
	{
		
		// Each task gets its own thread, keeping blocking network and file I/O off the main
		// thread.
		new Thread(new Runnable(){
			
			public void run()
			{
				
				download(task);
				
			}
			
		}).start();
		
	}
	
	// 下载程序
	private void download(DownloadTask task)
	{
		
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		
		String url = task.url;
		
		try
		{
			
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			inputStream = entity.getContent();
			
			// A missing body or a non-200 status jumps to the catch, so the handler gets code -1.
			if(inputStream == null)
			{
				
				throw new Exception();
				
			}
			
			// 服务器返回错误状态时不保存应答内容
			if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			{
				
				throw new Exception();
				
			}
			
			FileHandler fileHandler = FileHandler.getInstance();
			
			// 检查SD卡是否存在及可用
			if(!fileHandler.checkSDCardState())
			{
				
				Message msg = new Message(); // 创建一个Message
				msg.what = -2;
				msg.obj = task;
				updateHandler.sendMessage(msg);
				
				// The early return still runs finally, which closes the input stream.
				return;
				
			}
			
			// SD卡路径
			String path = "/upark/download/_" + task.notificationId + ".apk";
			// With id 101 the path is "/upark/download/_101.apk"; FileHandler must prepare its
			// parent and create the file, and a false or null result becomes code -1.
			if(!fileHandler.checkParentExsit(path, true))
			{
				
				throw new Exception();
				
			}
			
			task.apkFile = fileHandler.createNewFile(path);
			if(task.apkFile == null)
			{
				
				throw new Exception();
				
			}
			
			fileOutputStream = new FileOutputStream(task.apkFile);
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
			
			byte[] buffer = new byte[1024];
			long count = 0L;
			int percent;
			int readNum;
			
			while(true)
			{
				
				readNum = bufferedInputStream.read(buffer);
				if(readNum == -1)
				{
					
					break;
					
				}
				
				bufferedOutputStream.write(buffer, 0, readNum);
				
				count += readNum;
				
				// Example: 512 of 2048 bytes gives 25. If the server sends no length,
				// getContentLength is -1, percent goes negative and no progress message is sent;
				// sending only on a rise gives at most one message per whole percent.
				percent = (int)(((double)count / length) * 100);
				
				if(percent > task.percent)
				{
					
					task.percent = percent;
					Message msg = new Message(); // 创建一个Message
					msg.what = 1;
					msg.obj = task;
					updateHandler.sendMessage(msg);
					
				}
				
			}
			
			// The output is flushed and closed before code 0 is sent, so the installer sees the
			// complete file.
			bufferedOutputStream.flush();
			bufferedOutputStream.close();
			fileOutputStream.flush();
			fileOutputStream.close();
			bufferedInputStream.close();
			
			Message msg = new Message(); // 创建一个Message
			msg.what = 0;
			msg.obj = task;
			updateHandler.sendMessage(msg);
			
		}
		catch (Exception e)
		{			
			
			e.printStackTrace();
			
			Message msg = new Message(); // 创建一个Message
			msg.what = -1;
			msg.obj = task;
			updateHandler.sendMessage(msg);
			
		}
		finally
		{
			
			// Releases the streams on the error and early-return paths too; close failures are
			// ignored.
			if(inputStream != null)
			{
				
				try
				{
					
					inputStream.close();
					
				}
				catch(Exception e)
				{
					
					
					
				}
				
			}
			
			if(fileOutputStream != null)
			{
				
				try
				{
					
					fileOutputStream.close();
					
				}
				catch(Exception e)
				{
					
				}
				
			}
			
		}
		
	}
	
	// 安装
	private void instanll(File file, Context context)
	{
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context,
		// not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type on the file URI routes this view intent to a package
		// installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
		
	}
	
}

/*
 * Downloads an APK from the URL passed in the start intent into a directory on external storage.
 * It reports progress through a single status-bar notification with id 0 and through broadcasts to
 * three intent actions. onStartCommand reads the extras and sets up the notification manager, the
 * notification, apkFile and contentPendingIntent, then starts a worker thread running a
 * DownloadRunnable given this service. downloadFile and the handler read that state, so
 * onStartCommand must run first. The handler turns message codes into broadcasts, notifications,
 * toasts and the install screen on the thread that created the service.
 */
package com.dralelia.control.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.update.UpdateAppActivity;
import com.dralelia.control.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新服务
 */
public class UpdateService extends Service {

	/**
	 * A second start while this thread is alive skips the setup below, so only one download runs
	 * at a time.
	 */
	private Thread downloadThread;
	/**
	 * getStringExtra returns null when the extra is absent, and concatenation then turns the file
	 * name into "null.apk".
	 */
	private String titleId = "0"; // 新版本apk的标识，用作文件名
	String downloadPath = null; // apk下载地址
	// 下载包保存路径
	File downloadDir = null;
	// 新版本 apk保存路径
	File apkFile = null;

	NotificationManager notificationManager = null; // 用于显示通知栏
	// Notification类是用来表示状态栏上显示的一个通知消息
	Notification notification = null;// 用于显示通知的消息
	/**
	 * Points at UpdateAppActivity and is used only as the argument to stopService in the handler.
	 */
	Intent updateActivityIntent = null;
	/**
	 * Attached to each progress notification in downloadFile; on completion it is replaced by a
	 * PendingIntent that opens the installer.
	 */
	PendingIntent contentPendingIntent = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service is only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart brings no intent, so there is nothing to download.
		// 如果线程未启动
		if (intent != null && (downloadThread == null || !downloadThread.isAlive())) {
			// 获取Service的数据，titleId和downloadPath
			titleId = intent.getStringExtra("titleId");
			// If external storage is not mounted, downloadDir and apkFile keep their earlier
			// values, which are null on the first start, and the completion branch of the handler
			// reads apkFile.
			downloadPath = intent.getStringExtra("downloadPath");
			// 判断sd卡是否存在
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				// 获取sd卡目录
				downloadDir = new File(Environment.getExternalStorageDirectory(), DownloadConfig.pictureDirName);
				// 获取新版本apk的地址,方便在业务调用时获取参数
				apkFile = new File(downloadDir.getPath(), titleId + ".apk");
			}

			// 获取系统的通知管理器
			notificationManager = (NotificationManager) getSystemService(
					NOTIFICATION_SERVICE);
			// 创建通知
			// 构造一个通知构建器的实例
			NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
			// Every notification in this class uses id 0, so each notify call replaces the one
			// before instead of adding another.
			builder.setSmallIcon(R.drawable.ic_launcher);// 设置状态栏的通知图标
			builder.setContentTitle("开始下载");
			builder.setTicker("开始下载");
			// 创建通知的对象
			notification = builder.build();

			// 创建一个启动其他程序的Intent对象
			updateActivityIntent = new Intent(this, UpdateAppActivity.class);
			// 创建一个pendingIntent的对象，PendingIntent是对Intent的封装
			contentPendingIntent = PendingIntent
					.getActivity(this, 0, intent, 0);

			// 添加通知，发送到系统状态栏
			// 第一个参数是整型常数，作为程序中每个通知的唯一标示。第二个参数则是一个Notification对象
			notificationManager.notify(0, notification);

			// 启动下载线程
			downloadThread = new Thread(new DownloadRunnable(this));
			// The thread starts only after notificationManager and contentPendingIntent are set,
			// because downloadFile uses both.
			downloadThread.start();
		}

		// Returns the default start result, under which a restart can deliver a null intent; the
		// null check above ignores that case.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The handler is created while the service is constructed, so it runs on that thread. Message
	 * codes: 0 done, 1 failed, 2 started, 3 progress with the percent in arg1. Any other code only
	 * calls stopService.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				// 下载完成
				case 0:
					// On completion each of the three actions gets isStartDownload 3, progress 100
					// and the APK path.
					Intent successUpdate = new Intent("com.dralelia.android.Update");
					successUpdate.putExtra("isStartDownload", 3);
					successUpdate.putExtra("progress", 100);
					successUpdate.putExtra("path", apkFile.getAbsolutePath());
					sendBroadcast(successUpdate);

					//发送数据到mainActiity
					Intent successMain=new Intent("com.dralelia.android.MainActivity");
					successMain.putExtra("isStartDownload", 3);
					successMain.putExtra("progress", 100);
					successMain.putExtra("path", apkFile.getAbsolutePath());
					sendBroadcast(successMain);

					//发送数据到AboutUsActivity
					Intent successAbout=new Intent("com.dralelia.android.AboutUsActivity");
					successAbout.putExtra("isStartDownload", 3);
					successAbout.putExtra("progress", 100);
					successAbout.putExtra("path", apkFile.getAbsolutePath());
					sendBroadcast(successAbout);

					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
						Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.draratra.taxi96568.fileprovider", apkFile);//在AndroidManifest中的android:authorities值
						installIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);
						installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
					} else {
						installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
					}
					NotificationCompat.Builder completeBuilder = new NotificationCompat.Builder(getApplicationContext());
					completeBuilder.setSmallIcon(R.drawable.ic_launcher);// 设置状态栏的通知图标
					completeBuilder.setContentTitle("96568电召下载完成");
					completeBuilder.setContentText("96568电召：下载文成，点击安装。");
					notification = completeBuilder.build();
					// Tapping the finished notification opens the installer again, even after the
					// automatic launch below.
					contentPendingIntent = PendingIntent
							.getActivity(UpdateService.this, 0, installIntent, 0);
					notification.contentIntent = contentPendingIntent;
					// Replaces the notification's defaults with sound only.
					notification.defaults = Notification.DEFAULT_SOUND;

					notificationManager.notify(0, notification);
					stopService(updateActivityIntent);
					// Also opens the installer at once through installApk, which builds the same
					// intent again.
					if (apkFile.getAbsolutePath() != null && !apkFile.getAbsolutePath().equals("")) {
						installApk(apkFile.getAbsolutePath()); //安装文件
					}
					break;
				// 下载失败
				case 1:
					// On failure the notification is replaced by an error message and a toast asks
					// the user to retry. Nothing is broadcast.
					NotificationCompat.Builder errorBuilder = new NotificationCompat.Builder(getApplicationContext());
					errorBuilder.setSmallIcon(R.drawable.ic_launcher);// 设置状态栏的通知图标
					errorBuilder.setContentTitle("96568电召");
					errorBuilder.setContentText("96568电召：下载失败.请重试!");
					notification = errorBuilder.build();
					notificationManager.notify(0, notification);
					ToastUtil.show(getApplication(), "下载失败.请重试!", Toast.LENGTH_LONG);
					stopService(updateActivityIntent);
					break;
				case 2:
					// On start each action gets isStartDownload 1 and progress 0.
					Intent startUpdate = new Intent("com.dralelia.android.Update");
					startUpdate.putExtra("isStartDownload", 1);
					startUpdate.putExtra("progress", 0);
					sendBroadcast(startUpdate);

					//发送数据到mainActiity
					Intent startMain=new Intent("com.dralelia.android.MainActivity");
					startMain.putExtra("isStartDownload", 1);
					startMain.putExtra("progress", 0);
					sendBroadcast(startMain);

					//发送数据到AboutUsActivity
					Intent startAbout=new Intent("com.dralelia.android.AboutUsActivity");
					startAbout.putExtra("isStartDownload", 1);
					startAbout.putExtra("progress", 0);
					sendBroadcast(startAbout);

					ToastUtil.show(getApplication(), "正在下载...", Toast.LENGTH_LONG);
					break;
				case 3:
					// Percent computed in downloadFile, 0 to 100 when the content length is known.
					int progress = msg.arg1;
					// 发送广播通知外面的activity更新进度条

					Intent proUpdate = new Intent("com.dralelia.android.Update");
					// Progress broadcasts use isStartDownload 2.
					proUpdate.putExtra("isStartDownload", 2);
					proUpdate.putExtra("progress", progress);
					sendBroadcast(proUpdate);

					Intent proMain=new Intent("com.dralelia.android.MainActivity");
					proMain.putExtra("isStartDownload", 2);
					proMain.putExtra("progress", progress);
					sendBroadcast(proMain);

					Intent proAbout=new Intent("com.dralelia.android.AboutUsActivity");
					proAbout.putExtra("isStartDownload", 2);
					proAbout.putExtra("progress", progress);
					sendBroadcast(proAbout);


					break;
				default:
					stopService(updateActivityIntent);
			}
		}
	};

	/**
	 * 安装apk文件
	 */
	final void installApk(String filePath) {
		// 下载完成之后自动跳到安装界面
		File file = new File(filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This flag is needed because startActivity is called from a service, not from an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
			Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.draratra.taxi96568.fileprovider", file);//在AndroidManifest中的android:authorities值
			intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		startActivity(intent);
	}

	/**
	 * 下载文件
	 * 
	 * @param downURL
	 * @param file
	 * @return
	 */
	public long downloadFile(String downURL, File file) throws Exception {
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		// Counts the bytes written so far and becomes the return value.
		long currentSize = 0;
		try {
			URL url = new URL(downURL);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			// Waits up to 40 s to connect and 60 s between reads; a timeout throws out of this
			// method.
			httpConnection.setConnectTimeout(40000);
			httpConnection.setReadTimeout(60000);

			// The denominator of the percentage below; it is -1 when the server sends no length.
			int httpContentLength = httpConnection.getContentLength();
			// Only 404 and 500 are rejected here. For other error codes, getInputStream throws an
			// IOException, which also leaves the method.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND
					|| httpConnection.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				throw new Exception("fail!");
			}

			is = httpConnection.getInputStream();
			// false truncates any APK left from an earlier attempt instead of appending to it.
			fos = new FileOutputStream(file, false);
			// Reads in 3 KB chunks.
			byte buffer[] = new byte[1024 * 3];
			int readsize = 0;
			int prograss = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				currentSize += readsize;
				// Updates only when the whole-number percent rises, or while it is still 0.
				// Example: with 1,000,000 bytes and full 3072-byte reads, the first three chunks
				// give 0 and each posts an update. The fourth gives 12288*100/1000000 = 1, and
				// after that an update happens only at each new percent.
				if (prograss==0 ||(int)(currentSize *100 / httpContentLength)>prograss) {
					prograss = (int)(currentSize *100 / httpContentLength);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
					builder.setSmallIcon(R.drawable.ic_launcher);// 设置状态栏的通知图标
					builder.setContentTitle("96568电召正在下载");
					builder.setContentText("正在下载：" + prograss + "%");
					notification = builder.build();
					notification.tickerText = "96568电召正在下载"
							+ prograss + "%";
					notification.contentIntent = contentPendingIntent;
					// 要让状态栏的通知正常显示，必须调用NotificationManager的notify()方法
					notificationManager.notify(0, notification);

					// Sends the percent to the handler as code 3, so the broadcasts go out from
					// the handler's thread and not from this worker.
					Message progressMsg = handler.obtainMessage();
					progressMsg.what = 3;
					progressMsg.arg1 = prograss;
					progressMsg.sendToTarget();
				}
			}

		} finally {

			// Cleanup runs on success and on failure. An IOException from close replaces any
			// exception already thrown.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		// The byte count actually written, which may differ from the advertised content length.
		return currentSize;
	}

}

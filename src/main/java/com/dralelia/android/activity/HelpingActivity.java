/*
 * Runs an emergency-help screen. On its first resume it texts every saved emergency contact a help
 * message, and it lets the rider record audio that is uploaded with the order. initViews reads the
 * passenger id, order id and location from the intent and prepares a folder on external storage.
 * initEvents finds the views and initExtras attaches listeners to them, so initExtras must run
 * second. The record button toggles a single MediaRecorder, and stopping it uploads the file.
 * HelpSmsCallback receives the share link and sends the SMS, reading the contact list the activity
 * stored just before the request.
 */
package com.dralelia.android.activity;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.media.MediaRecorder.AudioEncoder;
import android.media.MediaRecorder.OutputFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.model.entity.EmergencyContact;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpingActivity extends BaseActivity implements View.OnClickListener {
		private ImageView backView, cancelView;
		private TextView statusText;
		Button recordButton;
		/**
		 * True while the rider has asked for recording. It is flipped before the recorder starts,
		 * so a failed start has to set it back.
		 */
		private boolean recording;

		private String passengerId, orderId, latLon;

		private File helpDir;
		private File externalDir;
		private final int mode = MediaRecorder.AudioSource.MIC;

		/**
		 * A single recorder is reused across recordings through reset, then released and nulled in
		 * onDestroy.
		 */
		MediaRecorder recorder = new MediaRecorder();
		private String voicePath = null;

		private SimpleDateFormat timeFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		protected void setupStatusBar() {
			// 使状态栏透明
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				// 移除半透明状态栏FLAG
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				// 内容延伸到状态栏下方
				int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				window.getDecorView().setSystemUiVisibility(visibility);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(0xffed1c24);
			}else {
			StatusBarUtil.setColor( HelpingActivity.this, 0xffed1c24);
			}
		}
		private void updateRecordingUi(boolean isRecording) {
			// The recording state is mirrored in the view's selected flag as well as in its text.
			statusText.setSelected(isRecording);
			if (isRecording) {
				statusText.setText("录音已开启，我们将上传您的信息");
				recordButton.setText("关闭麦克风");
				recordButton.setTextColor(0xff999999);
			} else {
				statusText.setText("录音未开启，我们不能获取您的当前状态");
				recordButton.setText("开启麦克风");
			}
		}

		private void ensureHelpDir() {
			// helpDir is assigned only when external storage is mounted. Otherwise it stays null
			// and newVoiceFilePath falls back to the app's private files directory.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				externalDir = Environment.getExternalStorageDirectory();
				helpDir = new File(externalDir, "aidiemhelp");
				if (helpDir.exists() && helpDir.isDirectory()) {

				} else {
					Log.d("tedu", "创建文件夹");
					boolean isCreated = helpDir.mkdir();
					// A failed mkdir only shows a toast; helpDir keeps the File it was given.
					if (!isCreated) {
						Toast.makeText(this, "创建文件夹失败,请开启相关权限",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		}

		private String newVoiceFilePath() {
			// Builds the folder path, "/", a yyyyMMddHHmmss stamp and ".3gp". Two recordings
			// started within the same second get the same name.
			return (helpDir != null ? helpDir : getFilesDir()).getAbsolutePath() + "/"
					+ timeFormat.format(System.currentTimeMillis()) + ".3gp";
		}

		List<EmergencyContact> contacts;
		private BroadcastReceiver sentSmsBroadcastReceiver;
		private boolean helpRequested;

		@Override
		protected int getLayoutId() {
			return R.layout.activity_helping;
		}

		@Override
		protected void setupViews(Bundle savedInstanceState) {

		}

		@Override
		protected void onViewClick(View v) {

		}

		@Override
		protected void initData() {

		}

		@Override
		protected void initViews() {
			Intent intentFromPassengerEnd = this.getIntent();
			passengerId = intentFromPassengerEnd.getStringExtra("p_id");
			orderId = intentFromPassengerEnd.getStringExtra("or_id");
			latLon = intentFromPassengerEnd.getStringExtra("lat_lon");
			ensureHelpDir();
		}

		@Override
		protected void initEvents() {
			statusText = (TextView) findViewById(R.id.tv_status);
			backView = (ImageView) findViewById(R.id.iv_back);
			recordButton = (Button) findViewById(R.id.btn_open_record);
			cancelView = (ImageView) findViewById(R.id.iv_cancle_help);
		}

		@Override
		protected void initExtras() {
			backView.setOnClickListener(this);
			cancelView.setOnClickListener(this);
			recordButton.setOnClickListener(this);
		}

		public void uploadHelpRequest() {
			try {
				AjaxParams params = new AjaxParams();
				params.put("p_id", passengerId);
				params.put("or_id", orderId);
				params.put("lat_lon", latLon);
				// Sends the recording as a multipart field. Putting a File can throw
				// FileNotFoundException, which is only logged, so nothing is uploaded in that
				// case.
				params.put("voice", new File(voicePath));
				String url = "https://service.example/xxx/index.php/sectionpa/Index/helps";
				postRequest(url, params, new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		// 通过URL发送求助信息
		private void requestHelp() {
			// A null list is treated the same as an empty one.
			contacts = (List<EmergencyContact>) loadContactList();
			if (contacts == null) {
				contacts = new ArrayList<EmergencyContact>();
			}

			// With no contacts, the rider is sent to the contacts screen and this activity
			// finishes without contacting anyone.
			if (contacts.isEmpty()) {
				Toast.makeText(HelpingActivity.this, "您未添加紧急联系人，请先添加紧急联系人",
						Toast.LENGTH_SHORT).show();
				Intent intentToContactActivity = new Intent(
						HelpingActivity.this, EmergencyHelpActivity.class);
				startActivity(intentToContactActivity);
				finish();
			} else {
				PendingIntent.getBroadcast(
						HelpingActivity.this, 0, new Intent(
								"SENT_SMS_ACTION"), 0);
				// The receiver unregisters itself on the first SENT_SMS_ACTION broadcast and
				// clears the field, so onDestroy does not unregister it a second time.
				sentSmsBroadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						unregisterReceiver(this);
						sentSmsBroadcastReceiver = null;
					}
				};
				registerReceiver(sentSmsBroadcastReceiver, new IntentFilter(
						"SENT_SMS_ACTION"));

				AjaxParams params = new AjaxParams();
				params.put("or_id", orderId);
				String shareUrl = "https://service.example/xxx/index.php/General/index/shares";

				// The share request carries only the order id, and its response holds the link
				// that goes into the SMS. contacts must be assigned before this call because the
				// callback reads it.
				postRequest(shareUrl, params, new HelpSmsCallback(this));
			}
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_open_record:
				recording = !recording;
				updateRecordingUi(recording);
				if (recording) {
					try {
						// The button is disabled for 2000 ms, until the Handler below re-enables
						// it, so a quick second tap cannot stop the recorder right after it
						// starts.
						recordButton.setEnabled(false);
						recorder.reset();
						// MediaRecorder needs this order: source, output format, output file,
						// encoder, prepare, then start.
						recorder.setAudioSource(mode);
						recorder.setOutputFormat(OutputFormat.THREE_GPP);

						voicePath = newVoiceFilePath();

						recorder.setOutputFile(voicePath);
						recorder.setAudioEncoder(AudioEncoder.AMR_NB);
						recorder.prepare();
						recorder.start();
					} catch (IOException e) {
						// On failure the flag and the UI return to the off state; the button is
						// still re-enabled after the delay.
						Log.e("tedu", "prepare() failed");
						recording = false;
						updateRecordingUi(false);
					}
					
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							recordButton.setEnabled(true);
						}
					}, 2000);
				} else {
					// Stopping finalises the 3gp file at voicePath before it is uploaded.
					recorder.stop();
					uploadHelpRequest();
				}
				break;
			case R.id.iv_cancle_help:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		protected void onDestroy() {
			// Unregisters the SMS receiver only if it has not already removed itself.
			if (sentSmsBroadcastReceiver != null) {
				unregisterReceiver(sentSmsBroadcastReceiver);
				sentSmsBroadcastReceiver = null;
			}
			recorder.release();
			recorder = null;
			super.onDestroy();
		}

		@Override
		protected void onResume() {
			super.onResume();
			// onResume runs each time the screen returns to the foreground; this flag limits the
			// help request to one per activity instance.
			if (!helpRequested) {
				helpRequested = true;
				requestHelp();
			}
		}

		/**
		 * Declared static, so it reaches the activity only through the field set in its
		 * constructor.
		 */
		private static class HelpSmsCallback extends AjaxCallBack {
		  final HelpingActivity activity;

		  public void sendHelpSms(String obj) {
		    super.onSuccess(obj);
		    String totalString = "我正在紧急求助";
		    try {
		      // The message is the fixed prefix followed by the response's "url" value. If parsing
		      // fails, only the prefix is sent.
		      totalString = totalString + new JSONObject(obj).getString("url");
		    }
		    catch (JSONException e) { e.printStackTrace(); }
		    SmsManager smsManager = SmsManager.getDefault();
		    // divideMessage splits text longer than one SMS into parts, and
		    // sendMultipartTextMessage delivers them as one message to each contact in turn.
		    ArrayList<String> messages = smsManager.divideMessage(totalString);
		    Iterator iterator = activity.contacts.iterator();
		    while (iterator.hasNext()) {
		      smsManager.sendMultipartTextMessage(((EmergencyContact) iterator.next()).getPhoneNum(), null, messages, null, null);
		    }
		  }

		  public void onSuccess(Object obj) {
		    sendHelpSms((String)obj);
		  }

		  HelpSmsCallback(HelpingActivity helpingActivity)
		  {
		    super();
		    this.activity=helpingActivity;
		  }
		}
	}

/*
 * Drives the now-playing screen for the station held by the application-wide lingsPlayer. onCreate
 * builds the views by hand through AdaptScreen, logs the station in a capped history table unless
 * a recording is being played, opens the favorites table and queues a play message on mHandler.
 * Button ids 11 to 17 route clicks to play or pause, stop, record, sleep timer, save, share and
 * station page. Player status arrives as "cn.abel.action.broadcast" intents: MyBroadcastReciver
 * turns each into a Message for MyBRHandler and sends on a play or stop intent. The sleep
 * countdown lives in BBCRadioTab.recLen and is ticked once a second by MyThread through handler,
 * and the schedule popup is filled by a worker thread that parses the station's programme page and
 * posts message 2 or 3 to mHandler.
 */
package com.alnonia.apps.RadioVietnam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galtato.lingsPlayer;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Tab_PlayingActivity extends BaseActivity implements
		View.OnClickListener, MediaPlayer.OnCompletionListener {
	/**
	 * Application object cast to lingsPlayer in onCreate; every playback, recording and
	 * station-detail call in this class goes through it.
	 */
	static lingsPlayer mNewRoyAudio;
	/**
	 * Static, and findview replaces them each time the activity is created, so they point at the
	 * newest screen's buttons.
	 */
	static Button LuYin, play;
	Button stop, sleep;
	Button back, share, fav, list;
	Button log;
	LinearLayout btnBack, ggBak;
	LinearLayout seekBak;
	Button sleepIcon;
	static TextView Iplay, timer;
	static AutoScrollTextView CurrentRadio;
	/**
	 * myCursor reads the history table only during onCreate; myCursor2 reads favorites and stays
	 * open until onDestroy so Save clicks can reuse it.
	 */
	private Cursor myCursor, myCursor2;
	private ToDoDB_Record myToDoDB;
	private ToDoDB_Favorite myToDoDB2;
	/**
	 * Row ids picked for deletion; 0 means nothing is picked, and deleteTodo and deleteTodo2 reset
	 * them to 0 after deleting.
	 */
	private int _id, _id2;
	TextView declare;
	/**
	 * If the history already holds 20 rows, addTodo deletes the last one before inserting, so a
	 * table that starts at 20 or fewer stays at 20 or fewer.
	 */
	private final int maximum = 20;// 定义最大保存条数--收索历史
	private final int maximum2 = 20;// 定义最大保存条数--收藏
	static String path = "";
	String str;
	private TextView cont;

	ProgressBar mBuffering;
	LinearLayout layout;
	TextView CurrentTitle;
	/**
	 * Unboxed in onCreate and onResume, so it must be set before this activity starts; true
	 * disables recording and saving and skips the history write.
	 */
	static Boolean isRecordPlay;
	private ProgressBar progressBar;
	AudioManager am;
	/**
	 * Last music-stream volume, updated by SetSeekBar and reapplied to the stream in onResume.
	 */
	int Volume;
	Boolean exist2;
	AlertDialog alert;
	SeekBar seekBar;

	private PopupWindow popupWindow;
	SimpleAdapter listitemAdapter;
	ViewGroup menuView;
	private ListView listview;

	/**
	 * Bound to the looper of the thread running onCreate: what 1 starts playback, 2 shows the
	 * parsed schedule, 3 shows the no-content text.
	 */
	MyHandler mHandler;

	private MyBroadcastReciver myBroadcastReciver; // 声明BroadcastReceive接收器

	getFav gf;
	ArrayList<String> favList;

	private MyBRHandler mBRHandler;

	/**
	 * Codes passed from MyBroadcastReciver to MyBRHandler; only the stopped, buffer, conting,
	 * playerPaused and playerConnect codes have cases there, the rest reach the empty default.
	 */
	static final int BR_stopped_tag = -2000;// 成功停止播放完成
	static final int BR_sleep_tag = -1011;// 倒计时
	static final int BR_pause_tag = -1003;// 成功暂停播放完成
	static final int BR_conting_tag = -1001;// 缓冲进度条显示
	static final int BR_buffer_tag = -1002;// 缓冲时状态显示
	static final int BR_flushGG_tag = -1013;// 刷新广告栏
	static final int BR_refreshUI = -1004;// 刷新UI显示
	static final int BR_icy_tag = -1100;// 接收广播文字信息

	static final int BR_recording = -1005;// 录音为，显示成录音状态
	static final int BR_showSpace = -1012;// 内存不足的提示
	static final int BR_recorded = -1006;// 录音处理完成，显示录音完成状态

	static final int BR_playerPaused = -2001;// 播放器暂停后刷新UI状态
	static final int BR_playerConnect = -2002;// 点击播放播放器即时启动后状态

	/**
	 * The single countdown thread; it is created only while mt is null, so handler gets one tick
	 * per second.
	 */
	static Thread mt;

	// 以下为界面UI的初始化数据
	static final int Timer_X = 217;
	static final int Timer_Y = 4;
	static final int Timer_W = 50;
	static final int Timer_H = 24;

	/**
	 * Each group gives x, y, width and height, but the AdaptScreen add calls take them as width,
	 * height, x, y.
	 */
	static final int seekBack_X = 10;
	static final int seekBack_Y = 296;
	static final int seekBack_W = 300;
	static final int seekBack_H = 40;

	static final int seek_X = 20;
	static final int seek_Y = 300;
	static final int seek_W = 282;
	static final int seek_H = 30;

	static final int p4_X = 30;// 停止按钮第一个4个键的布局
	static final int p4_Y = 349;
	static final int p4_W = 25;
	static final int p4_H = 25;

	static final int Pros_X = 135;
	static final int Pros_Y = 125;
	static final int Pros_W = 50;
	static final int Pros_H = 50;

	/**
	 * The four bottom buttons sit at p4_X + Move_X * n: stop at 30, play at 110, record at 190,
	 * timer at 270.
	 */
	static final int Move_X = 80;// 第二个与第一个按钮的x间隔

	static final int gg_X = 0;
	static final int gg_Y = 190;
	static final int gg_W = 320;
	static final int gg_H = 50;
	static final int cont_X = 0;
	static final int cont_Y = 104;
	static final int cont_W = 320;
	static final int cont_H = 20;
	static final int save_X = 10;
	static final int save_Y = 135;
	static final int save_W = 47;
	static final int save_H = 30;
	static final int sp_X = 0;
	static final int sp_Y = 245;
	static final int sp_W = 320;
	static final int sp_H = 40;
	static final int proIcon_X = 110;
	static final int proIcon_Y = 4;
	static final int proIcon_W = 100;
	static final int proIcon_H = 100;
	static final int sleepIcon_X = 260;
	static final int sleepIcon_Y = 4;
	static final int sleepIcon_W = 40;
	static final int sleepIcon_H = 40;

	static final int btnBg_X = 0;
	static final int btnBg_Y = 295;
	static final int btnBg_W = 320;
	static final int btnBg_H = 140;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ACManager acManager = new ACManager();
		acManager.addActivity(this);
		gf = getFav.getInstance(this);
		mBRHandler = new MyBRHandler(getMainLooper());
		// The application class must be lingsPlayer or this cast throws; findview reads the title,
		// logo and description from it, so it must come first.
		mNewRoyAudio = (lingsPlayer) this.getApplicationContext();

		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Taken before findview, whose seekbar is later set to this value in onResume.
		Volume = getVoiceVolume();

		registerBoradcastReceiver();// 注册广播接收

		// Needs mNewRoyAudio and am already set, since it reads station data and the stream's
		// maximum volume.
		findview();
		list.setVisibility(View.INVISIBLE);
		Looper looper = Looper.myLooper();
		mHandler = new MyHandler(looper);
		mHandler.removeMessages(0);

		if (!isRecordPlay) {
			myToDoDB = new ToDoDB_Record(this);
			myCursor = myToDoDB.select();
			// Writes this station into history, after which the history cursor and database are
			// closed at once.
			addTodo();

			myCursor.close();
			myToDoDB.close();

			myToDoDB2 = new ToDoDB_Favorite(this);// 收藏通用
			// Left open for addTodo2 on each Save click; onDestroy closes it.
			myCursor2 = myToDoDB2.select();
			// Only queues message 1; playback starts after onCreate returns, when this looper
			// handles it.
			sendPalyMessage();
		} else {
			// Recording playback: if something is playing, it is stopped on a worker thread, which
			// then queues play; otherwise play is queued directly below.
			if (BBCRadioTab.isPlay) {
				Thread stopTime = new Thread(new Runnable() {

					@Override
					public void run() {
						mNewRoyAudio.stop();
						// Set back to true after stop() so the shared flag reads playing when the
						// new play message goes out.
						BBCRadioTab.isPlay = true;
						sendPalyMessage();// 停止后再播放
					}
				});
				stopTime.start();
			}
			am.setStreamVolume(AudioManager.STREAM_MUSIC, getVoiceVolume(), 0);// 恢复音量为最后一次播放音量
			LuYin.setEnabled(false);// 没有录制网络电台的录制音乐的功能
			LuYin.setBackgroundResource(R.drawable.record_nof);
			fav.setEnabled(false);// 没有网址无收藏功能
			fav.setBackgroundResource(R.drawable.save_nof);
			System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa:" + mNewRoyAudio.getAccessurl());
			if (!BBCRadioTab.isPlay)
				sendPalyMessage();

		}

	}

	/**
	 * Dispatches on view id: back and list come from the layout, 11 to 17 are set with setId in
	 * findview.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back.setBackgroundResource(R.drawable.back_p);
			ACManager acManager = new ACManager();
			acManager.exitCurrent(this);

			break;
		case R.id.list:
			openPopupwin();

			break;
		case 11:
			// Toggles on the player's own state; resume passes getData back with the same encoding
			// and type constants used by MyHandler.
			if (!mNewRoyAudio.isPlay()) {
				Iplay.setText("Playing");
				mNewRoyAudio.play(mNewRoyAudio.getData(), lingsPlayer.Enc_Un, lingsPlayer.Type_none);
				CurrentRadio.setTextColor(Color.parseColor("#FFf8f5c1"));
				play.setBackgroundResource(R.drawable.pause80);
			} else {
				mNewRoyAudio.pause();
				Iplay.setText("paused");

				play.setBackgroundResource(R.drawable.play80);
				CurrentRadio.setTextColor(Color.parseColor("#FF7d7d7a"));

			}
			// Sent after either branch, so listeners elsewhere refresh their play state.
			Intent flush = new Intent(getString(R.string.play));
			sendBroadcast(flush);

			break;

		case 12:
			// Recording is ended before the stream stops. The play icon and label are not changed
			// here; setStoppedStatus does that when a "Stopped" broadcast arrives.
			if (mNewRoyAudio.isRecord()) {
				mNewRoyAudio.stopRecording();

				LuYin.setBackgroundResource(R.drawable.record);
			}
			mNewRoyAudio.stop();
			break;

		case 13:
			// Recording needs loaded stream data; with none the click does nothing.
			if (mNewRoyAudio.getData() != null) {
				if (!mNewRoyAudio.isRecord()) {
					SharedPreferences.Editor edit = BBCRadioTab.spPreferences
							.edit();// 获取编辑器 存储电台的Logo地址，以备录音完成后在列表显示
					// Key is title plus "_logo", for example "News_logo" for a station titled
					// "News".
					edit.putString(mNewRoyAudio.getTitle() + "_logo",
							mNewRoyAudio.getIcon());
					edit.commit();// 提交修改

					mNewRoyAudio.recording(mNewRoyAudio.getTitle());

					// Checked again after recording() so the pressed icon shows only if recording
					// really began.
					if (mNewRoyAudio.isRecord()) {
						LuYin.setBackgroundResource(R.drawable.record_press);

					}
				} else {
					mNewRoyAudio.stopRecording();

					LuYin.setBackgroundResource(R.drawable.record);

				}
			}

			break;
		case 14:
			Dialog dialog = new Dialog_SetSleep(this, R.style.MyDialog);

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				// Reads the shared sleep flag and remaining seconds when the dialog closes, then
				// shows or hides the timer to match.
				public void onDismiss(DialogInterface dialog) {// Dialog销毁时刷新闹钟显示
					if (BBCRadioTab.isSleep) {
						timer.setText(FromIntGetTime(BBCRadioTab.recLen));
						sleepIcon.setVisibility(View.VISIBLE);

						timer.setVisibility(View.VISIBLE);
						// Guard keeps one ticking thread even if the dialog is opened several
						// times.
						if (mt == null) {
							mt = new Thread(new MyThread());
							mt.start();// 启动新线程
						}

					} else {
						sleepIcon.setVisibility(View.INVISIBLE);
						timer.setVisibility(View.INVISIBLE);
						if (mt != null) {// 倒计时删除后停止
							// Ends the countdown thread and clears mt so a later timer can start a
							// new one.
							mt.stop();
							mt = null;
						}
					}
				}
			});
			dialog.show();
			break;

		case 15:
			// Toggles this station in favorites, then repaints the Save icon from the updated
			// title list.
			addTodo2();
			setSaveState();
			break;
		case 16:
			share();
			break;
		case 17:
			// The station page opens only when getPro holds a non-empty address.
			if (mNewRoyAudio.getPro() != null && !mNewRoyAudio.getPro().equals("")) {
				Intent intent = new Intent(this, WebViewActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Repaints every control from shared state, since playback, recording and the timer may have
	 * changed while another screen was in front.
	 */
	protected void onResume() {
		if (!isRecordPlay) {
			isRecordingState();
		}
		setPlayBtnState();
		setCurrentRadio();
		isSleepState();
		// A programmatic setProgress reaches SetSeekBar with fromUser false, which only stores
		// Volume; the next line applies it to the stream.
		seekBar.setProgress(Volume);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, Volume, 0);
		setSaveState();

		super.onResume();
	}

	/**
	 * Volume keys move the seekbar by one step to track the stream; setProgress clamps, so at 0
	 * the down key leaves it at 0. Returning false lets the system handle every key as well.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ACManager acManager = new ACManager();
			acManager.exitCurrent(this);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			seekBar.setProgress(getVoiceVolume() - 1);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			seekBar.setProgress(getVoiceVolume() + 1);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// In recording mode myToDoDB2 and myCursor2 were never created, so the close throws and
		// the empty catch absorbs it.
		try {
			myToDoDB2.close();
			myCursor2.close();
		} catch (Exception e) {

		}
		// Pairs with registerBoradcastReceiver in onCreate; without it the receiver would outlive
		// the activity.
		this.unregisterReceiver(this.myBroadcastReciver);
		super.onDestroy();
	}

	/**
	 * false means buffering ended, so the spinner hides and the screen switches to the playing
	 * look.
	 */
	private void setBuffetingShow(Boolean isBuffer) {

		if (isBuffer) {
			mBuffering.setVisibility(View.VISIBLE);
		} else {
			mBuffering.setVisibility(View.INVISIBLE);
			Iplay.setText("Playing");
			play.setBackgroundResource(R.drawable.pause80);
			CurrentRadio.setTextColor(Color.parseColor("#FFf8f5c1"));
		}
	}

	private void setRecordingShow(Boolean isRecord) {
		if (isRecord) {
			LuYin.setBackgroundResource(R.drawable.record_press);
		} else
			LuYin.setBackgroundResource(R.drawable.record);

	}

	/**
	 * false restores the pause icon and active title color but leaves Iplay's text as it was.
	 */
	private void setPauseingShow(Boolean isPause) {
		if (isPause) {
			play.setBackgroundResource(R.drawable.play80);
			Iplay.setText("Paused");
			CurrentRadio.setTextColor(Color.parseColor("#FF7d7d7a"));

		} else {
			play.setBackgroundResource(R.drawable.pause80);
			CurrentRadio.setTextColor(Color.parseColor("#FFf8f5c1"));

		}

	}

	/**
	 * The argument is not read; any stop resets play and record icons, clears the shared play flag
	 * and broadcasts the stop action.
	 */
	private void setStoppedStatus(Boolean isStopped) {
		play.setBackgroundResource(R.drawable.play80);
		LuYin.setBackgroundResource(R.drawable.record);

		mBuffering.setVisibility(View.INVISIBLE);
		Iplay.setText("Stopped");
		CurrentRadio.setTextColor(Color.parseColor("#FF7d7d7a"));

		BBCRadioTab.isPlay = false;

		Intent flush = new Intent(getString(R.string.stop));
		sendBroadcast(flush);

	}

	/**
	 * Only the one action is accepted; MyBroadcastReciver tells status messages apart by the
	 * "LinsInfo" extra.
	 */
	public void registerBoradcastReceiver() {
		myBroadcastReciver = new MyBroadcastReciver(); // 实例化Broadcast
		IntentFilter intentFilter = new IntentFilter(); // 实例化BroadcastReceive的对象
		intentFilter.addAction("cn.abel.action.broadcast"); // 设置接收广播的类型
		// 可多重添加接受
		this.registerReceiver(myBroadcastReciver, intentFilter);
	}

	/**
	 * The dialog is kept in alert so the OK listener can dismiss it; setCancelable(false) leaves
	 * OK as the only way out.
	 */
	private void finishMsg(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						alert.dismiss();
					}
				});

		alert = builder.create();
		alert.show();
	}

	/**
	 * Sets the content view, then builds all controls in a new RelativeLayout through AdaptScreen
	 * and adds that layout to linearLayoutListView at the end.
	 */
	private void findview() {
		setContentView(R.layout.play);
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		list = (Button) this.findViewById(R.id.list);
		list.setOnClickListener(this);

		Context context = this;

		layout = (LinearLayout) this.findViewById(R.id.linearLayoutListView);
		RelativeLayout relativeLayout = new RelativeLayout(this);

		AdaptScreen ads = new AdaptScreen(this);
		CurrentRadio = (AutoScrollTextView) this
				.findViewById(R.id.CurrentRadio);
		CurrentRadio.setText(mNewRoyAudio.getTitle());

		CurrentRadio.init(getWindowManager());
		CurrentRadio.startScroll();

		Drawable logo = null;

		// Logo file comes from assets under appd_logo named by getmLog(); on IOException logo
		// stays null.
		try {
			logo = new BitmapDrawable(BitmapFactory
					.decodeStream(getAssets().open(
							"appd_logo/" + mNewRoyAudio.getmLog())));

		} catch (IOException e) {
			e.printStackTrace();
		}
		log = new Button(context);
		log.setText("Station page");
		ads.addButton(log, R.drawable.bbc4e, proIcon_W, proIcon_H, proIcon_X,
				proIcon_Y, relativeLayout);
		log.setId(17);
		log.setBackgroundDrawable(logo);
		log.setOnClickListener(this);

		sleepIcon = new Button(context);
		sleepIcon.setText("Sleep");
		ads.addButton(sleepIcon, R.drawable.sleep_icon, sleepIcon_W,
				sleepIcon_H, sleepIcon_X, sleepIcon_Y, relativeLayout);

		timer = new TextView(context);
		timer.setTextColor(Color.WHITE);
		timer.setGravity(Gravity.CENTER);
		ads.addTextView(timer, Color.TRANSPARENT, Timer_W, Timer_H, Timer_X, Timer_Y,
				relativeLayout);

		declare = new TextView(context);
		declare.setText(mNewRoyAudio.getDescription());
		declare.setGravity(Gravity.CENTER);
		ads.addTextView(declare, Color.TRANSPARENT, cont_W, cont_H, cont_X, cont_Y,
				relativeLayout);

		mBuffering = new ProgressBar(context);
		ads.addProgressBar(mBuffering, Pros_W, Pros_H, Pros_X, Pros_Y,
				relativeLayout);
		mBuffering.setVisibility(View.INVISIBLE);

		ggBak = new LinearLayout(context);
		ads.addLinearLayout(ggBak, Color.TRANSPARENT, gg_W, gg_H, gg_X, gg_Y, relativeLayout);

		fav = new Button(context);
		fav.setText("Save");
		fav.setId(15);
		fav.setOnClickListener(this);
		ads.addButton(fav, R.drawable.save, 32, 32, 20, 249, relativeLayout);
		// Returns false so the touch is not consumed and the click listener still fires after the
		// pressed image shows.
		fav.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					fav.setBackgroundResource(R.drawable.save_p);
					break;
				case MotionEvent.ACTION_UP:
					fav.setBackgroundResource(R.drawable.save);
					break;

				}
				return false;
			}
		});

		Iplay = new TextView(context);
		Iplay.setGravity(Gravity.CENTER);
		ads.addTextView(Iplay, Color.TRANSPARENT, sp_W, sp_H, sp_X, sp_Y, relativeLayout);

		share = new Button(context);
		share.setText("Share");
		share.setId(16);
		share.setOnClickListener(this);
		ads.addButton(share, R.drawable.share80, 32, 32, 260, 249, relativeLayout);

		btnBack = new LinearLayout(context);
		ads.addLinearLayout(btnBack, Color.BLACK, btnBg_W, btnBg_H, btnBg_X,
				btnBg_Y, relativeLayout);
		btnBack.setBackgroundResource(R.drawable.button_bg);

		seekBak = new LinearLayout(context);
		ads.addLinearLayout(seekBak, Color.TRANSPARENT, seekBack_W, seekBack_H, seekBack_X,
				seekBack_Y, relativeLayout);
		seekBak.setBackgroundResource(R.drawable.volback);

		seekBar = new SeekBar(this);
		// Max equals the stream's maximum, so each seekbar step is one volume step.
		seekBar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		seekBar.setOnSeekBarChangeListener(new SetSeekBar());
		ads.addSeekBar(seekBar, seek_W, seek_H, seek_X, seek_Y, relativeLayout);
		Resources s = getResources();
		Drawable drawable = s.getDrawable(R.drawable.thumb);
		seekBar.setThumb(drawable);
		seekBar.setPadding(drawable.getIntrinsicWidth() / 2, 0, drawable.getIntrinsicWidth() / 2, 0);// the thumb stays whole at both ends
		drawable = s.getDrawable(R.drawable.progress_horizontal);
		seekBar.setProgressDrawable(drawable);

		stop = new Button(context);
		stop.setText("Stop");
		stop.setId(12);
		stop.setOnClickListener(this);
		ads.addButton(stop, R.drawable.stop80, p4_W, p4_H, p4_X, p4_Y,
				relativeLayout);

		play = new Button(context);
		play.setText("Play\nPause");
		play.setId(11);
		play.setOnClickListener(this);
		ads.addButton(play, R.drawable.play80, p4_W, p4_H, p4_X + Move_X, p4_Y,
				relativeLayout);

		LuYin = new Button(context);
		LuYin.setText("Rec");
		LuYin.setId(13);
		LuYin.setOnClickListener(this);
		ads.addButton(LuYin, R.drawable.record, p4_W + 3, p4_H, p4_X + Move_X
				* 2, p4_Y, relativeLayout);

		sleep = new Button(context);
		sleep.setText("Timer");
		sleep.setId(14);
		sleep.setOnClickListener(this);
		ads.addButton(sleep, R.drawable.timer80, p4_W, p4_H, p4_X + Move_X * 3,
				p4_Y, relativeLayout);

		layout.addView(relativeLayout);

	}

	int getVoiceVolume() {
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Walks the history cursor, where column 0 is the row id and column 1 the title, deletes rows
	 * whose title matches this station, trims to maximum, then inserts the station again with all
	 * its details.
	 */
	private void addTodo() {
		myCursor.moveToFirst();

		String ss = null;
		while (!myCursor.isAfterLast()) {
			ss = myCursor.getString(1);
			if (mNewRoyAudio.getTitle().equals(ss)) {
				_id = myCursor.getInt(0);
				deleteTodo();
			}

			myCursor.moveToNext();

		}

		// Example: 20 rows and no match, so the last row is deleted, leaving 19, and the insert
		// brings it back to 20.
		if (myCursor.getCount() >= maximum) {
			myCursor.moveToLast();
			_id = myCursor.getInt(0);
			deleteTodo();
		}
		myToDoDB.insert(mNewRoyAudio.getTitle(), mNewRoyAudio.getIcon(),
				mNewRoyAudio.getBandWidth(), mNewRoyAudio.getAccessurl(),
				mNewRoyAudio.getPro(), mNewRoyAudio.getmLog(),
				mNewRoyAudio.getDescription());
		myCursor.requery();
		// Cleared so a later deleteTodo call without a new id deletes nothing.
		_id = 0;
	}

	/**
	 * Deletes the picked row and requeries so the cursor matches the table; id 0 is ignored.
	 */
	private void deleteTodo() {
		if (_id != 0) {
			myToDoDB.delete(_id);

			myCursor.requery();
			_id = 0;
		}

	}

	/**
	 * Works as a toggle: a title already in favorites is removed and the method returns; otherwise
	 * the list is trimmed to maximum2 and the station inserted.
	 */
	private void addTodo2() {

		myCursor2.moveToFirst();

		String ss = null;

		while (!myCursor2.isAfterLast()) {
			ss = myCursor2.getString(1);
			if (mNewRoyAudio.getTitle().equals(ss)) {
				_id2 = myCursor2.getInt(0);
				exist2 = true;
				deleteTodo2();

				Toast.makeText(this.getApplication(),
						"Has been removed from favorite folder!",
						Toast.LENGTH_LONG).show();
				// Returning here skips the insert, which is what makes a second Save remove the
				// station.
				return;
			}
			myCursor2.moveToNext();

		}

		// With 20 favorites the last row is deleted first, so inserting keeps the total at 20.
		if (myCursor2.getCount() >= maximum2) {
			myCursor2.moveToLast();
			_id2 = myCursor2.getInt(0);
			exist2 = true;
			deleteTodo2();

		}
		myToDoDB2.insert(mNewRoyAudio.getTitle(), mNewRoyAudio.getIcon(),
				mNewRoyAudio.getBandWidth(), mNewRoyAudio.getAccessurl(),
				mNewRoyAudio.getPro(), mNewRoyAudio.getmLog(),
				mNewRoyAudio.getDescription());
		myCursor2.requery();
		_id2 = 0;

		Toast.makeText(this.getApplication(),
				"Has been added to favorite folder!", Toast.LENGTH_LONG).show();

	}

	/**
	 * Deletes the picked favorite, requeries myCursor2 and resets _id2 so the next call needs a
	 * new id.
	 */
	private void deleteTodo2() {
		if (_id2 != 0) {
			myToDoDB2.delete(_id2);

			myCursor2.requery();
			if (!exist2) {
				exist2 = false;
			}
			_id2 = 0;
		}
	}

	/**
	 * Inflates the schedule popup, starts a worker that fetches and parses the programme page, and
	 * stores listview, progressBar and cont in fields that MyHandler cases 2 and 3 update.
	 */
	private void openPopupwin() {
		LayoutInflater mLayoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 创建一个PopuWidow对象＾
		ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(
				R.layout.listview_pop, null, true);

		Thread loadList = new Thread(new Runnable() {

			@Override
			public void run() {

				new getDate().getHtml();

			}
		});
		loadList.start();

		listview = (ListView) menuView.findViewById(R.id.listView1);
		progressBar = (ProgressBar) menuView.findViewById(R.id.progressBar1);
		cont = (TextView) menuView.findViewById(R.id.NoContent);
		Button back = (Button) menuView.findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				popupWindow.dismiss();
			}
		});

		// Fills the screen and is focusable, so it takes key and touch input while shown.
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);

		// An empty BitmapDrawable is set because PopupWindow closes on outside touch and back key
		// only when it has a background.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
		popupWindow.showAsDropDown(menuView, 10, 20);// 确定位置
	}

	private void isRecordingState() {
		if (mNewRoyAudio.isRecord()) {

			LuYin.setBackgroundResource(R.drawable.record_press);
		} else {

			LuYin.setBackgroundResource(R.drawable.record);
		}
	}

	/**
	 * Starts the countdown thread if the timer is on and none runs, then shows the remaining time
	 * and icon.
	 */
	private void isSleepState() {
		if (BBCRadioTab.isSleep) {
			if (mt == null) {
				mt = new Thread(new MyThread());
				mt.start();// 启动新线程
			}
			timer.setText(FromIntGetTime(BBCRadioTab.recLen));
			timer.setVisibility(View.VISIBLE);
			sleepIcon.setVisibility(View.VISIBLE);
		} else {
			timer.setVisibility(View.INVISIBLE);
			sleepIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Title color resource follows the shared play flag: play color while playing, stop color
	 * otherwise.
	 */
	private void setCurrentRadio() {
		int color = R.color.title_color_stop;
		if (BBCRadioTab.isPlay) {
			color = R.color.title_color_play;
		}

		CurrentRadio.setText(mNewRoyAudio.getTitle());
		CurrentRadio.setTextColor(getResources().getColor(color));
		CurrentRadio.init(getWindowManager());
	}

	private void setPlayBtnState() {
		int bt = R.drawable.play80;
		String Str = "Stopped";
		if (BBCRadioTab.isPlay) {
			bt = R.drawable.pause80;
			Str = "Playing";
		}
		Iplay.setText(Str);
		play.setBackgroundResource(bt);

	}

	/**
	 * Shows save_ed when the station title is in the favorites title list, else save; a disabled
	 * button always shows save_nof.
	 */
	private void setSaveState() {
		favList = gf.getTitles();
		if (favList.contains(mNewRoyAudio.getTitle())) {
			fav.setBackgroundResource(R.drawable.save_ed);
		} else
			fav.setBackgroundResource(R.drawable.save);
		if (!fav.isEnabled()) {
			fav.setBackgroundResource(R.drawable.save_nof);
		}
	}

	/**
	 * Runs on the main looper because onCreate passes getMainLooper(); msg.obj is a Boolean for
	 * stopped, buffer and paused, and an Integer for buffering progress.
	 */
	private class MyBRHandler extends Handler {

		public MyBRHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case BR_stopped_tag:
				setStoppedStatus((Boolean) msg.obj);
				break;

			case BR_buffer_tag:
				setBuffetingShow((Boolean) msg.obj);
				break;
			case BR_conting_tag:
				// A percentage of 0 to 100 has at most three characters, so 57 takes the else
				// branch and shows "Buffering: 57%"; longer objects are shown as they are.
				if (msg.obj.toString().length() > 4) {
					Iplay.setText((String) msg.obj);
				} else {
					Iplay.setText("Buffering: " + (Integer) msg.obj + "%");
				}
				break;

			case BR_playerPaused:
				setPauseingShow((Boolean) msg.obj);

				break;
			case BR_playerConnect:
				Iplay.setText("Connecting...");
				break;
			default:

			}
		}
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.abel.action.broadcast")) {
				String info = intent.getStringExtra("LinsInfo");
				Message message = new Message();
				// Separate from the else-if chain below; "Stopped" matches none of its tests, so
				// the stopped code set here is kept.
				if (info.equals("Stopped")) {
					message.what = BR_stopped_tag;
					message.obj = true;
				}
				if (info.equals("StartBuffer")) {
					message.what = BR_buffer_tag;
					message.obj = true;
				} else if (info.equals("StopBuffer")) {
					message.what = BR_buffer_tag;
					message.obj = false;
				} else if (info.equals("BufferInt")) {
					message.what = BR_conting_tag;
					message.obj = intent.getIntExtra("pro", 0);

				} else if (info.equals("InsufficientStorageSpaceIn")) {
					message.what = BR_showSpace;

				} else if (info.equals("RefreshUI")) {
					message.what = BR_refreshUI;

				} else if (info.equals("StoppedRecord")) {
					message.what = BR_recording;

				} else if (info.equals("PlayyingRecord")) {
					message.what = BR_recorded;

				} else if (info.equals("PlayerPaused")) {
					message.what = BR_playerPaused;
					message.obj = true;
				} else if (info.equals("PlayerConnecting")) {
					message.what = BR_playerConnect;
				}
				// A string matching no test sends what 0, which MyBRHandler ignores.
				mBRHandler.sendMessage(message); // message显示
				Intent flush = null;
				// Not playing only for "Stopped" or a paused player; any other status, such as
				// "BufferInt", marks the station as playing.
				if (info.equals("Stopped") || mNewRoyAudio.isPause()) {
					BBCRadioTab.isPlay = false;
					flush = new Intent(getString(R.string.stop));
				} else {
					BBCRadioTab.isPlay = true;
					flush = new Intent(getString(R.string.play));
				}

				sendBroadcast(flush);

			}
		}

	}

	/**
	 * Case 1 starts the stream from getData; case 2 binds the adapter built by getDate and hides
	 * the spinner; case 3 hides the spinner and shows the no-content text.
	 */
	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mNewRoyAudio.play(mNewRoyAudio.getData(), lingsPlayer.Enc_Un, lingsPlayer.Type_none);
				break;
			case 2:
				listview.setAdapter(listitemAdapter);
				listview.invalidateViews();
				progressBar.setVisibility(View.INVISIBLE);
				break;
			case 3:
				progressBar.setVisibility(View.INVISIBLE);
				cont.setVisibility(View.VISIBLE);
				break;

			default:
			}
		}
	}

	/**
	 * 开启一个新的线程
	 */
	public class MyThread implements Runnable {
		/**
		 * Sends what 1 to handler once a second without end; exceptions from sleep are swallowed
		 * and the loop goes on.
		 */
		public void run() {
			while (true) {
				try {
					Thread.sleep(1000);// 线程暂停1秒，单位毫秒
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);// 发送消息

				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * 创建一个handler对象
	 */
	final Handler handler = new Handler() {
		// Created during field setup, so it runs on the thread that built the activity. Each tick
		// takes one second off; example: recLen 1 shows "00:00", the next tick makes it -1 and,
		// with the timer on, the app exits.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				BBCRadioTab.recLen--;
				if (BBCRadioTab.recLen < 0 && BBCRadioTab.isSleep) {
					ACManager acManager = new ACManager();
					acManager.exit(Tab_PlayingActivity.this);
				}
				timer.setText(FromIntGetTime(BBCRadioTab.recLen));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Splits seconds into minutes and seconds, padding single digits: 605 gives f 10, m 5, so
	 * "10:05"; 65 gives "01:05".
	 */
	private String FromIntGetTime(int time) {
		int m = time % 60;
		int f = time / 60;
		return (f > 9 ? f : ("0" + f)) + ":" + (m > 9 ? m : ("0" + m));
	}

	/**
	 * Every change is stored in Volume, but only a drag by the user sets the stream, so
	 * programmatic setProgress calls just track it.
	 */
	class SetSeekBar implements SeekBar.OnSeekBarChangeListener {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			Volume = progress;// 记下最后一次音量，返回时恢复
			if (fromUser == true) {

				am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	/**
	 * MyHandler reads only what 1; the arguments and "null" object are not used.
	 */
	private void sendPalyMessage() {
		Message m = mHandler.obtainMessage(1, 1, 1, "null");
		mHandler.sendMessage(m);
	}

	private void palyState() {
		Iplay.setText("Playing");
		play.setBackgroundResource(R.drawable.pause80);

	}

	private void stopState() {
		Iplay.setText("Stopped");
		play.setBackgroundResource(R.drawable.play80);

	}

	/*
	 * 获取网络数据类，此类处理获取网址的源代码
	 */
	class getDate {
		String getHtml() {

			Boolean ts = false;
			try {
				// A failed fetch leaves str as it was; getHtml itself returns error text instead
				// of throwing.
				str = getHtml(mNewRoyAudio.getPro());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {

				System.out.println(mNewRoyAudio.getPro());
				System.out.println("strSize: " + str.length());
				String oldStr = "";
				String newStr = "";
				int start, end;

				// If neither first marker is found both are -1 and equal; a page over 100
				// characters then tries the second pair of markers and sets ts.
				start = str.indexOf("<div id=\"broadcasts\"");
				end = str.indexOf("<p id=\"tomorrow-bar\">");

				if (start == end&& str.length()>100) {
					start = str.indexOf("<h1 class=\"hide\">");
					end = str.indexOf("<div class=\"right-content\">");
					ts = true;
				}

				System.out.println(start + "," + end);
				System.out.println(start + "," + end);
				System.out.println(start + "," + end);
				Tab_PlayingActivity.this.setTitle(start + "," + end);

				// Missing or reversed markers make subSequence throw, which ends in message 3 and
				// the no-content text.
				str = (String) str.subSequence(start, end);

				oldStr = "<a class=\"back-to-top\" href=\"#page-top\">Back to top</a>";

				// The two-argument DelTAG always works on the field str, so each call takes the
				// previous result as its input.
				str = DelTAG(oldStr, "");
				oldStr = "<span class=\"back-to-top\"><a href=\"#page-top\">Back to top</a></span>";

				str = DelTAG(oldStr, "");

				System.out.println(str);
				ArrayList<String> itime1List;
				ArrayList<String> titleList;
				ArrayList<String> itime2List;
				// Layout one, when both h3 and h4 close tags appear: times come from h3, titles
				// from h4, matched by position.
				if (str.indexOf("</h3>") > -1 && str.indexOf("</h4>") > -1) {
					System.out.println("类型1");
					itime1List = getFIndex(str, "h3");
					titleList = getFIndex(str, "h4");
					String time1, title;
					for (int i = 0; i < itime1List.size(); i++) {
						// h3
						newStr = "<[^<]*>";
						time1 = DelTAG(itime1List.get(i), newStr, "");
						// h4
						title = DelTAG(titleList.get(i), newStr, "");

						// Backslashes make the regex match the literal text "&#8211;", which is
						// replaced by "--".
						oldStr = "\\&" + "\\#8211;";
						time1 = DelTAG(time1, oldStr, "--");
						itime1List.set(i, time1);
						titleList.set(i, title);
						System.out.println(time1 + title);
					}

					ArrayList<HashMap<String, Object>> listitem = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < itime1List.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("Itime", itime1List.get(i));
						map.put("Ititle", titleList.get(i));

						listitem.add(map);
					}

					listitemAdapter = new SimpleAdapter(Tab_PlayingActivity.this,
							listitem, R.layout.item_list, new String[] {
									"Itime", "Ititle" }, new int[] { R.id.time,
									R.id.title });
				} else {
					System.out.println("类型2");
					// Layout two: start time, end time and title come from spans with those
					// classes, again matched by position.
					itime1List = getFIndex(str, "span class=\"starttime\"",
							"span");// 起始时间
					itime2List = getFIndex(str, "span class=\"endtime\"",
							"span");// 结束时间
					titleList = getFIndex(str, "span class=\"title\"", "span");// 节目标题
					String time1, title,time2;
					// On the second-marker page, times come from "time" spans and itime2List gets
					// a single space per entry so each row has an end value.
					if (ts) {
						itime1List = getFIndex(str, "span class=\"time\"",
								"span");
						for (int i = 0; i < itime1List.size(); i++) {
							System.out.println(itime1List.size()+"  测试：  "+itime1List.get(i)+titleList.get(i));
							itime2List.add(i, " ");
						}
					}
					for (int i = 0; i < itime1List.size(); i++) {
						newStr = "<[^<]*>";
						time1 = DelTAG(itime1List.get(i), newStr, "");
						time2= DelTAG(itime2List.get(i), newStr, "");

						// Newlines are removed before the tags, so a title split over lines joins
						// into one string.
						title = DelTAG(DelTAG(titleList.get(i), "\n", ""), newStr, "");

						oldStr = "\\&" + "\\#8211;";
						time2 = DelTAG(time2, oldStr, "--");
						itime1List.set(i, time1);
						itime2List.set(i, time2);
						titleList.set(i, title);
						System.out.println(time1 + time2+"   " + title);
					}

					ArrayList<HashMap<String, Object>> listitem = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < itime1List.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Start and end texts are joined into one time column, so a row shows both
						// in one field.
						map.put("Itime", itime1List.get(i) + itime2List.get(i));
						map.put("Ititle", titleList.get(i));

						listitem.add(map);
					}

					listitemAdapter = new SimpleAdapter(Tab_PlayingActivity.this,
							listitem, R.layout.item_list, new String[] {
									"Itime", "Ititle" }, new int[] { R.id.time,
									R.id.title });
				}

			} catch (Exception e) {
				// Any parse failure shows the no-content text instead of a list.
				Message m = mHandler.obtainMessage(3, 1, 1, "null");
				mHandler.sendMessage(m);
				return str;

			}

			Message m = mHandler.obtainMessage(2, 1, 1, "null");
			mHandler.sendMessage(m);

			return str;

		}

		/*
		 * 用url获取网页内容
		 */
		public String getHtml(String url) throws IOException,
				URISyntaxException {
			HttpGet httpRequest = new HttpGet(url);
			String strResult = "";
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					strResult = EntityUtils.toString(httpResponse
							.getEntity());
				} else {
					strResult = "网络异常";
				}
			} catch (Exception ex) {
				strResult = ex.getMessage().toString();
			}
			return strResult;
		}

		/**
		 * oldStr is a regex compiled with DOTALL so "." also spans newlines; it runs on the field
		 * str, not on an argument.
		 */
		public String DelTAG(String oldStr, String newStr) {

			Pattern pattern = Pattern.compile(oldStr, Pattern.DOTALL);
			Matcher matcher = pattern.matcher(str);
			return matcher.replaceAll(newStr);
		}

		/**
		 * Same replacement as above, but on the string passed in.
		 */
		public String DelTAG(String allString, String oldStr, String newStr) {

			Pattern pattern = Pattern.compile(oldStr, Pattern.DOTALL);
			Matcher matcher = pattern.matcher(allString);
			return matcher.replaceAll(newStr);
		}

		/**
		 * Collects each element from "<title1" through the first "</title2>" after it, both
		 * included; for "<span class=\"title\">A</span>" with title2 "span" the whole element is
		 * one entry.
		 */
		ArrayList<String> getFIndex(String html, String title1, String title2) {
			ArrayList<String> list = new ArrayList<String>();

			int a = html.indexOf("<" + title1);
			int b = html.indexOf("</" + title2 + ">", a);
			int j = 0;

			while (a > -1) {
				list.add(j++,

				html.substring(a, b + ("</" + title2 + ">").length()));

				// Searching from a + 1 finds the next opening; -1 ends the loop.
				a = html.indexOf("<" + title1, (a + 1));

				b = html.indexOf("</" + title2 + ">", (a));

			}
			return list;
		}

		/**
		 * Opening and closing tags are found independently, each search starting past the previous
		 * hit, and are paired by order.
		 */
		ArrayList<String> getFIndex(String html, String title) {
			ArrayList<String> list = new ArrayList<String>();

			int a = html.indexOf("<" + title);
			int b = html.indexOf("</" + title + ">");
			int i = 0;
			while (a > -1) {
				list.add(i++,

				html.substring(a, b + ("</" + title + ">").length()));

				a = html.indexOf("<" + title, a + 1);

				b = html.indexOf("</" + title + ">", b + 1);

			}
			return list;
		}
	}

	/*
	 * 调用手机自带的分享功能
	 */
	private void share() {
		try {

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "One of my favorite Android App:"+getString(R.string.app_name));// 主题
			intent.putExtra(
					Intent.EXTRA_TEXT,
					"Be  aware of world news, local news, important events and weather, please check out Radio HongKong at:https://play.google.com/store/apps/details?id=" + getPackageName());// 内容
			startActivity(Intent.createChooser(intent, getTitle()));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "There are no clients installed.",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		BBCRadioTab.isPlay = false;
		Iplay.setText("Stopped");
		play.setBackgroundResource(R.drawable.play80);
		CurrentRadio.setTextColor(this.getResources().getColor(
				R.color.title_color_stop));
		Intent flush = new Intent(getString(R.string.play));
		sendBroadcast(flush);

	}

}

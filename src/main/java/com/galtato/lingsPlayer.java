/*
 * Runs as the app's Application object and wraps one galtatoAudio engine, created lazily by
 * init(), behind the PlayerCallback methods. Play, pause, stop and the recording calls go to the
 * engine, which reports its status as a bit-packed integer through stateChangeCallback;
 * getStateAndSendBroadcast decodes that integer into the boolean fields and turns it into
 * broadcasts tagged under Broadcast_Tag. Switching stations is a two-step handshake: play stores
 * the new url, sets turn and stops the engine, and the following zero state callback starts the
 * stored url. A phone-state listener mutes music during calls, and a background thread stops
 * recording when storage runs low.
 */
package com.galtato;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.math.BigInteger;

public class lingsPlayer extends Application implements PlayerCallback,PlayerStateChangeCallback
{

	/**
	 * Key of the string extra in every broadcast this class sends; the constants below are its
	 * values, and BufferInt broadcasts also carry the progress under "pro".
	 */
	public static final String Broadcast_Tag = "LinsInfo";
	public static final String BufferInt = "BufferInt";
	public static final String PlayerPaused = "PlayerPaused";
	public static final String PlayerConnecting = "PlayerConnecting";
	public static final String StartBuffer = "StartBuffer";
	public static final String StopBuffer = "StopBuffer";
	public static final String Playying = "Playying";
	public static final String Stopped = "Stopped";
	public static final String Recorded = "PlayyingRecord";
	public static final String Recording = "StoppedRecord";
	public static final String InsufficientStorage = "InsufficientStorageSpaceIn";
	
	public static final String RefreshUI = "RefreshUI";
	
	public final static int Enc_Ed = 1;//编码
	public final static int Enc_Un = 0;//未编码
	
	public final static int Type_playlist = 0;//本地播放列表
	public final static int Type_streaming = 1;//流媒体
	public final static int Type_none = 2;//空地址
	
	public final static String ACTION_NAME = "LINGSTECHPLAYERSTATUS";
	
	/**
	 * Action of every status Intent sent from this class.
	 */
	public final static String BROADCAST_RECEIVER_NAME = "cn.abel.action.broadcast";
	yuYinThread thread;
	private galtatoAudio mlingstechAudio = null;
	private String url = "";//调用play方法使用
	private int encFlag = Enc_Un;// play时候使用,用于存储传递过来的encF
	private int urlType = Type_none;// play时候使用,用于存储传递过来的urlType
	/**
	 * Status flags rewritten from scratch on each state callback by getStateAndSendBroadcast;
	 * isPause and isRecord are read by the getters and by the storage thread.
	 */
	Boolean isStop = false;
	Boolean toPlay = false;
	Boolean toFfmp = false;
	Boolean isBuffe = false;
	Boolean isRecord = false;
	Boolean isPause = false;
	Boolean isPlay = false;
	/**
	 * Set by play when a different url must wait for the engine to stop; being static, it is
	 * shared across instances.
	 */
	private static Boolean turn = false;
	static long preT = 0;

	/**
	 * Station last passed to play or built by setData; the getters below fall back to empty
	 * strings or -1 while it is null.
	 */
	private PlayerType data = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// 获取系统电话管理器
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 创建一个自定义的电话状态监听器
		MyPhoneCallListener myPhoneCallListener = new MyPhoneCallListener();
		// 对系统电话管理器进行对应状态的监听
		tm.listen(myPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		init();
	}
	
	/**
	 * Creates the engine only once; every public method that touches it calls this first, so none
	 * of them dereference a null engine.
	 */
	private void init()
	{
		if (this.mlingstechAudio == null)
			this.mlingstechAudio = new galtatoAudio(lingsPlayer.this);
	}

	// 通话期间将音乐音量调为0，挂断后恢复
	private class MyPhoneCallListener extends PhoneStateListener
	{
		/**
		 * fg is true while the volume has not yet been saved for the current call, which keeps
		 * RINGING followed by OFFHOOK from saving the already zeroed volume. Example: at volume 7,
		 * ringing saves 7 and sets 0, offhook skips the save, and idle restores 7.
		 */
		private boolean fg = true;
		/**
		 * Initialised before voi, whose initializer depends on it.
		 */
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		private int voi = am.getStreamVolume(AudioManager.STREAM_MUSIC);

		public MyPhoneCallListener()
		{
			am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			switch (state)
			{
			case TelephonyManager.CALL_STATE_IDLE:// 空闲
				fg = true;
				// Restores whatever was last saved; before any call, that is the volume read when
				// the listener was built.
				am.setStreamVolume(AudioManager.STREAM_MUSIC, voi, 0);
				System.out.println("\u93b8\u509b\u67c7");
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 响铃
				if (fg)
				{
					voi = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					fg = false;
				}
				System.out.println("\u93ba\u30e5\u60c9");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 接听
				if (fg)
				{
					voi = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					fg = false;
				}
				System.out.println("\u935d\u5d89\u6429:\u93c9\u30e7\u6578\u9359\u98ce\u721c" + incomingNumber);
				break;
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	@Override
	public void playerOnCompletionListener()
	{

	}

	@Override
	public void mute()
	{

	}

	@Override
	public void unmute()
	{

	}

	@Override
	public void play(PlayerType dataNode, int encFlag, int urlType)
	{
		// The local url shadows the field; the field keeps the url currently handed to the engine.
		this.data = dataNode;
		String url = data.getAccessurl();
		
		Intent i = new Intent(BROADCAST_RECEIVER_NAME);
		i.putExtra(lingsPlayer.Broadcast_Tag, lingsPlayer.RefreshUI);
		sendBroadcast(i);
		
		System.out.println("-------1-----" + url);
		if (this.mlingstechAudio == null)
		{
			init();
		}
		this.encFlag = encFlag;
		this.urlType = urlType;

		// Three cases: with no url yet or the engine stopped (state 0), playback starts at once; a
		// different url while running stops the engine and defers the start to
		// stateChangeCallback; the same url while paused goes through pause(). The same url while
		// playing does nothing.
		if (this.url == null || "".equals(this.url) || mlingstechAudio.getPlayerState() == 0)//url还没初始化 或者url为空 或者播放器已停止 直接播放
		{
			this.url = url;
			mlingstechAudio.play(this.url, this.encFlag, this.urlType);
			System.out.println("-------q----- " + turn);
		} else if(!url.equals(this.url) && mlingstechAudio.getPlayerState() != 0)//双方url不同 而且播放器未停止
		{
			this.url = url;
			// turn must be set before stop() so that the resulting zero state starts the new url
			// instead of broadcasting Stopped.
			turn = true;
			mlingstechAudio.stop();//需要播放与当前播放不同的电台，停止后在回调中开始播放
			System.out.println("-------w----- " + turn);
		} else if (isPause()) {//双方url相同且在 暂停状态  直接开始播放
			this.pause();
		}
		System.out.println("-------3-----" + url);
	}

	@Override
	public void pause()
	{
		if (this.mlingstechAudio == null) {
			init();
		}
		mlingstechAudio.pause();

	}

	@Override
	public void stop()
	{
		if (this.mlingstechAudio == null)
			init();
		mlingstechAudio.stop();
	}

	@Override
	public Boolean isPlay()
	{
        // Counts as playing only when the play bit is set and the pause bit is not.
        return isPlay && (!isPause) ? true : false;        
	}

	@Override
	public Boolean isPause()
	{
		return this.isPause;
	}

	@Override
	public String getPlayUrl()
	{
		if(mlingstechAudio==null)init();
		return mlingstechAudio.getCallBackPlayerUrl();
	}
	
	@Override
	public void recording(String title)
	{
		if(mlingstechAudio==null)init();
		// The monitor thread is started before recording; stopRecording ends it again.
		startStorageMonitor();
		String savePath = PlayerTool.getSdcardPath().get(0);
		// The file name is the title, an underscore, the current milliseconds and .wavt, placed
		// under the first sdcard path, e.g. News_123456.wavt.
		String path = title + "_" + System.currentTimeMillis() + ".wavt";
		path = savePath+"/"+path;
		mlingstechAudio.recording(path);
		Intent i = new Intent(BROADCAST_RECEIVER_NAME);
		System.out.println("Recording");
		i.putExtra(lingsPlayer.Broadcast_Tag, lingsPlayer.Recording);
		sendBroadcast(i);
	}

	private void startStorageMonitor()
	{
		//开启监测存储空间线程
		thread = new yuYinThread();
		thread.start();
	}
	
	@Override
	public void stopRecording()
	{
		if(mlingstechAudio==null)init();
		// Flags the monitor thread to end before the engine stops recording.
		if(thread!=null)
			thread.stopThread();
		mlingstechAudio.stopRecording();
		Intent i = new Intent(BROADCAST_RECEIVER_NAME);
		System.out.println("Recorded");
		i.putExtra(lingsPlayer.Broadcast_Tag, lingsPlayer.Recorded);
		sendBroadcast(i);
	}
	
	@Override
	public Boolean isRecord()
	{
		// Reflects only the last state callback, not whether recording() was called.
		return this.isRecord;
	}

	@Override
	public int getPlayerState()
	{
		if(mlingstechAudio==null)init();
		return this.mlingstechAudio.getPlayerState();
	}

	@Override
	public void stateChangeCallback(int state)
	{ 
		
		// Decoding runs before turn is cleared, so the zero state produced by a station switch is
		// not broadcast as Stopped.
		getStateAndSendBroadcast(state);
		
		if (state == 0 && lingsPlayer.turn) 
		{
			lingsPlayer.turn = false;
			// Plays the url, encFlag and urlType stored by the play call that set turn.
			this.mlingstechAudio.play(this.url, this.encFlag, this.urlType);//处理等待播放
		}
	}
	
	private void getStateAndSendBroadcast(int state)
	{
		// Every flag is cleared first, so any bit absent from this state reads as false.
		this.isStop = false;
		this.toPlay = false;
		this.toFfmp = false;
		this.isBuffe = false;
		this.isRecord = false;
		this.isPause = false;
		this.isPlay = false;
		 int buff_eg = -1;
		
		// 按二进制位从低到高解析状态
		BigInteger src = new BigInteger(state + "");
		StringBuffer buffer = new StringBuffer(src.toString(2));
		String B2Str = buffer.reverse().toString();
		for (int i = 0, len = B2Str.length(); i < len; i++)
		{
			int bit = Integer.parseInt(B2Str.substring(i, i + 1), 2);
			switch (i)
			{
			case 4:
					if (bit == 1)
					{
						this.toPlay = true;
						this.isStop = !this.toPlay;
					}
					break;
			case 5:
					if (bit == 1)
						this.toFfmp = true;
					break;
			case 7:
					if (bit == 1)
					{
						// While buffering, the low seven bits hold the progress. For example,
						// state 1162 = 1024 + 128 + 10 gives isPlay, isBuffe and buff_eg 10, so
						// StartBuffer and BufferInt with pro 10 are sent, but StopBuffer is not.
						buff_eg = state % 128;
						this.isBuffe = true;
					}
					break;
			case 8:// 当前录音机状态
					if (bit == 1)
						this.isRecord = true;
					break;
			case 9:// 当前播放暂停状态
					if (bit == 1)
						this.isPause = true;
					break;
			case 10:// 当前播放状态
					if (bit == 1)
						this.isPlay = true;
					break;
			default:
					break;
			}
		}

		 preT=System.currentTimeMillis();

		// /// 以上是状态获取分析
		if ((state == 0))//停止播放而且不是切台
		{
			Intent i = new Intent(BROADCAST_RECEIVER_NAME);
			if (!turn)
			{
				//利用广播 通知播放器停止播放
	
				System.out.println(Stopped);
				i.putExtra(lingsPlayer.Broadcast_Tag, lingsPlayer.Stopped);
				sendBroadcast(i);
			} else 
			{
				System.out.println("Dis_" + lingsPlayer.Stopped);
			}
		}
		// A bare 16 sends both StartBuffer and PlayerConnecting, while a bare 32 sends only
		// PlayerConnecting.
		if ((state == 16)||isBuffe)
		{
			
			//利用广播 通知播放器开始缓存
			Intent i = new Intent(BROADCAST_RECEIVER_NAME);
			System.out.println(StartBuffer);
			i.putExtra(lingsPlayer.Broadcast_Tag, StartBuffer);
			sendBroadcast( i);
		}
		if ((state == 16)||(state == 32))
		{
			//利用广播 通知播放器正在连接
			Intent i = new Intent(BROADCAST_RECEIVER_NAME);
			System.out.println(PlayerConnecting);
			i.putExtra(lingsPlayer.Broadcast_Tag, PlayerConnecting);
			sendBroadcast( i);
		}
		// The checks are independent, so one state can send several broadcasts in this order.
		if ((isPlay)&&(!isBuffe))
		{
			//利用广播 通知播放器停止连接加载，即100%
			Intent i = new Intent(BROADCAST_RECEIVER_NAME);
			System.out.println(StopBuffer);
			i.putExtra(lingsPlayer.Broadcast_Tag, StopBuffer);
			sendBroadcast( i);
		}
		// Progress is reported only while not paused.
		if (isBuffe&&(!isPause))
		{
			//利用广播,通知播放器,当前缓存进度
			Intent i = new Intent(BROADCAST_RECEIVER_NAME);
			System.out.println(BufferInt);
			i.putExtra("pro", buff_eg);
			i.putExtra(lingsPlayer.Broadcast_Tag, BufferInt);
			sendBroadcast(i);
		}
		
		if (isPause)
		{
			//利用广播 通知播放器已暂停
			Intent i = new Intent(BROADCAST_RECEIVER_NAME);
			System.out.println("isPause");
			i.putExtra(lingsPlayer.Broadcast_Tag, lingsPlayer.PlayerPaused);
			sendBroadcast( i);
		}
	}

	// 此函数仅返回流媒体的extendedField值
	public String getExtendedField()
	{
		if (data != null)
			return data.getExtendedField();
		else
			return "";
	}

	// 此函数仅返回流媒体的type值
	public Integer getType()
	{
		if (data != null)
			return data.getType();
		else
			return -1;
	}

	// 此函数仅返回流媒体的sidInteger值
	public Integer getSidInteger()
	{
		if (data != null)
			return data.getSid();
		else
			return -1;
	}

	// 此函数仅返回流媒体的title值
	public String getTitle()
	{
		if (data != null)
			return data.getTitle();
		else
			return "";
	}

	// 此函数仅返回流媒体的icon值
	public String getIcon()
	{
		if (data != null)
			return data.getIcon();
		else
			return "";
	}

	// 此函数仅返回流媒体的icyUrl值
	public String getIcyUrl()
	{
		if (data != null)
			return data.getIcyUrl();
		else
			return "";
	}

	// 此函数仅返回流媒体的accessUrl值
	public String getAccessurl()
	{
		if (data != null)
			return data.getAccessurl();
		else
			return "";
	}

	// 此函数仅返回流媒体的categorys值
	public String getCategories()
	{
		if (data != null)
			return data.getCategories();
		else
			return "";
	}

	// 此函数仅返回流媒体的countrys值
	public String getCountries()
	{
		if (data != null)
			return data.getCountries();
		else
			return "";
	}

	// 始终返回空字符串
	public String getPro()
	{
		return "";
	}

	/**
	 * Returns the categories value rather than a separate description.
	 */
	public String getDescription()
	{
		if (data != null)
			return data.getCategories();
		else
			return "";
	}

	/**
	 * Returns the numeric type as text, e.g. "1", or an empty string when there is no data.
	 */
	public String getBandWidth()
	{
		if (data != null)
			return data.getType() + "";
		else
			return "";
	}

	public String getmLog()
	{
		return getIcon();
	}

	public String getSid()
	{
		// Gives "-1" with no data; after setData it is always "1".
		return getSidInteger() + "";
	}

	public PlayerType getData()
	{
		return data;
	}

	public void setData(String title, String icon, String type,
			String accessurl, String extendedField, String icyUrl,
			String categories
	)
	{
		// Replaces data wholesale: sid is fixed to 1, and icyUrl, countries and extendedField are
		// cleared.
		init();
		data = new PlayerType();
		data.setSid(1);
		data.setIcyUrl("");
		data.setCountries("");
		data.setExtendedField("");
		data.setTitle(title);
		data.setIcon(icon);
		int mUrlType;
		
		String typeText = type;
		try {
			//去除非数字的字符
			typeText = typeText.replaceAll("\\D+", "")
							   .replaceAll("\r", "")
							   .replaceAll("\n", "")
							   .trim();
			mUrlType = Integer.parseInt(typeText);
		}catch (Exception e) {
			System.out.println(e.toString());
			mUrlType = lingsPlayer.Type_playlist;		//在进行解析链接 type时出现异常时，该数据为 列表播放
		}
		data.setType(mUrlType);
		data.setAccessurl(accessurl);
		data.setCategories(categories);

	}

	
	//监测存储空间，空间不足时停止录音
	class yuYinThread extends Thread
	{
		private Boolean stopFlag = false;
		private String path = null;
		/**
		 * path stays null when no sdcard is present, and run then ends after a single pass.
		 */
		public yuYinThread()
		{
			if (PlayerTool.sdcardIsExists())
				path = PlayerTool.getSdcardPath().get(0);
		}
	
		public void stopThread()
		{
			this.stopFlag = true;
		}
	
		@Override
		public void run()
		{	
			while (!this.stopFlag)
			{
				if (null != path)
				{
					long all_surplus[] = PlayerTool.readSdCardSurplus(path);// 获取总空间和可用空间
					//剩余空间低于总空间的1%（最多100）就停止录音
					long min = (all_surplus [0]/100<100)?(all_surplus [0]/100):100;
					if (all_surplus[1] < min )
					{
						// Recording is stopped only if the last state callback reported it; the
						// loop is flagged to end and the notice is broadcast either way.
						if(lingsPlayer.this.isRecord)
						{
							lingsPlayer.this.stopRecording();
						}			
						stopThread();
						// 发出通知
						Intent i = new Intent(BROADCAST_RECEIVER_NAME);
						i.putExtra(lingsPlayer.Broadcast_Tag, lingsPlayer.InsufficientStorage);
						sendBroadcast(i);
					}

				}else
				{
					stopThread();
				}
			}
		}
	}
}

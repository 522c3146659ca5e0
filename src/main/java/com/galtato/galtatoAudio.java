/*
 * Wraps a native audio library for streaming playback and recording. Each constructor binds the
 * native environment, play hands the URL and flags to a native loop on its own audio-priority
 * thread, and the native side reports back through the static callback methods. Those store the
 * current URL and player state in static fields shared by every instance and forward state changes
 * to a single static listener.
 */
package com.galtato;

import android.util.Log;

public class galtatoAudio
{
	/**
	 * Loads the library when the class is initialised, so every native method below is bound
	 * before any instance exists.
	 */
	static
	{
		System.loadLibrary("lingsAudio");
	}

	private final static String LOG = "lingsAudio";

	private native void setJNIEnv();

	private native void test();
	
	private native void mainThreadSL(String url,int streamFlag,int EncFlag);
	
	private native void rec(String path);

	private native void stoppedRec();

	private native void stopPlayer();

	private native void pausePlayer();

	private native int getPlayStates();

	private native int getChannels();

	private native int getSampleRate();

	private native int getThreadExecuteFlag();
	
	/**
	 * Shared by all instances; each constructor given a callback replaces it, while the
	 * no-argument constructor leaves it as is.
	 */
	private static PlayerStateChangeCallback stateChangeCallback = null; 
	
	private static int PlayerState = 0;// 从播放器进行回调，这里只存储播放器状态
	private static String playUrl = "";
	
	private String mUrl="";
	private int mEncFlag=0;
	private int mStreamFlag=1;

	public galtatoAudio()
	{
		super();
		// Both constructors call this first, so it runs before any other native method of the
		// instance.
		setJNIEnv();
	}
	
	public galtatoAudio(PlayerStateChangeCallback callBack)
	{
		super();
		setJNIEnv();
		galtatoAudio.stateChangeCallback = callBack;
	}

	public void recording(String filename)
	{
		this.rec(filename);
	}
	
	public void stopRecording()
	{
		this.stoppedRec();
	}
	
	public int getPlayerState()
	{
		return galtatoAudio.PlayerState;
	}
	
	public void play(String url,int encFlag,int streamFlag)
	{
		this.startPlay(url, encFlag, streamFlag);
	}

	private void startPlay(String url,int encFlag,int streamFlag)
	{
		this.mUrl = url;
		this.mEncFlag = encFlag;
		this.mStreamFlag = streamFlag;
		new Thread(new Runnable()
		{
			public void run()
			{
				// Any encFlag other than 1 is passed as 0, so 2 becomes 0. Note that mainThreadSL
				// takes the stream flag before the encryption flag, the reverse of play's order.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
				if (mEncFlag == 1)
					mainThreadSL(mUrl, mStreamFlag, 1);
				else
					mainThreadSL(mUrl, mStreamFlag, 0);
			}
		}).start();
	}

	public void stop()
	{
			stopPlayer();
	}
	
	public void pause()
	{
		pausePlayer();
	}
	
	public int getCurrentPosition()
    {
        return 0;
    }

	private void ddispose(boolean disposing)
	{
	}
	
	public void dispose()
	{
		ddispose(true);
	}

	@Override
    public void finalize()
	{ 
		dispose();
	}
	
	 public void release()
	 { 
		 finalize();
	 }
	 
	 
	 private static void fromJNIcallBackStop(int stopCode)
	 {
	 }


	 public String getCallBackPlayerUrl()
	 {
		 return galtatoAudio.playUrl;
	 }

	 // 由本地库回调，保存当前播放地址
	 private static void callBackPlayerUrl(String url)
	 {
		 Log.v("callBackPlayerUrl---1--->", "" + url);
		 galtatoAudio.playUrl = url;
	 }

	 // 由本地库回调，保存播放器状态并通知监听者
	 private static void callBackPlayerStatus(int status)
	 {
		 Log.v("callBackPlayerStatus---1--->", "" + status);
		 // Stored before notifying, so a listener that calls getPlayerState already sees the new
		 // status.
		 galtatoAudio.PlayerState = status;
		 if(galtatoAudio.stateChangeCallback!=null)
			 galtatoAudio.stateChangeCallback.stateChangeCallback(status);
	 }
}

/*
 * Operations a player exposes for starting, pausing, muting, stopping and recording playback, and
 * for querying its state and URL.
 */
package com.galtato;

public interface PlayerCallback {
	public void play(PlayerType playerType, int encFlag, int urlType);

	public void pause();

	public void mute();

	public void unmute();

	public void stop();

	public void recording(String path);

	public void stopRecording();

	public String getPlayUrl();

	public int getPlayerState();

	public Boolean isPlay();

	public Boolean isPause();

	public Boolean isRecord();
	
	public void playerOnCompletionListener();
}

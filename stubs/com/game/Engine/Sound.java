package com.game.Engine;

/**
 * Stand-in for the phone game engine's sound player (Manager.m_sound): keeps the track, volume,
 * mute and playing state and plays nothing (no audio device, no sound files).
 */
public class Sound {

	int m_id = -1;
	boolean m_mute;
	boolean m_playing;
	/** The last SetVolume value (no getter in the engine's API). */
	public int m_volume;

	/** loop -1 repeats for ever. While muted the track is kept but does not play. */
	public void play(int id, int loop) {
		m_id = id;
		m_playing = !m_mute;
	}

	public void stopSound() {
		m_playing = false;
	}

	/** Stops and forgets the track. */
	public void stopSoundAndReset() {
		m_playing = false;
		m_id = -1;
	}

	public void setMute(boolean mute) {
		m_mute = mute;
		if (mute)
			m_playing = false;
	}

	public boolean getMute() {
		return m_mute;
	}

	/** 0..90 */
	public void SetVolume(int volume) {
		m_volume = volume;
	}

	public boolean isPlay() {
		return m_playing;
	}

	public int getSoundId() {
		return m_id;
	}
}

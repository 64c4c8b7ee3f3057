/*
 * Wraps an MMAPI Player for one bundled sound: the constructor loads the resource, realizes and
 * prefetches it, sets the loop count and full volume, and play, stop and release then act on that
 * player. A constructor failure is only printed, and play and stop do nothing if no player was
 * created.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 声音播放器类。
 *
 */
public final class SoundPlayer {
	private Player player = null;

	private int volume = 100;

	/**
	 * 构造播放器，创建播放器资源、设置循环次数。
	 * 
	 * @param soundName 资源名称
	 * @param type 资源类型
	 * @param loop 循环次数
	 */
	public SoundPlayer(String soundName, int type, int loop) {
		// type indexes this array: 0 for MIDI, 1 for WAV.
		String soundTypes[] = {"audio/midi", "audio/x-wav" };
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(soundName),
					soundTypes[type]);
			player.realize();
			player.prefetch();
			// MMAPI rejects a loop count of 0 with IllegalArgumentException, which lands in the
			// catch below and skips the volume setting; -1 loops forever.
			player.setLoopCount(loop);
			setVolume(volume);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放音乐。
	 */
	public final void play() {
		try {
			if (player != null) player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止播放。
	 */
	public final void stop() {
		try {
			if (player != null) player.stop();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放播放器资源。
	 */
	public final void release() {
		if (player == null) return;
		player.deallocate();
		player.close();
	}

	/**
	 * 设置播放器音量。
	 * @param level 音量（0 到 100）
	 */
	private void setVolume(int level) {
		try {
			// If the player offers no volume control, getControl yields null and the resulting
			// exception is caught here.
			VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
			volumeControl.setLevel(level);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package me.garvarel;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;

import java.io.IOException;

/**
 * @功能 音乐播放
 */
public class MusicPlayer implements OnCompletionListener, Runnable, OnPreparedListener {
	private Context context;
	private int id;
	private boolean isPrepared;
	// set once the track has played to its end, so Play can restart it
	private boolean isCompleted;
	private MediaPlayer player;
	private OnCompletionListener alllistener;
	private boolean isLoop;

	/**
	 * 设置播放结束监听
	 * 
	 * @param alllistener
	 */
	public void setAlllistener(OnCompletionListener alllistener) {
		this.alllistener = alllistener;
	}

	public MusicPlayer(Context context) {
		this.context = context;
		init();
	}

	public void init() {
		isPrepared = false;
		isCompleted = false;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		player.start();
	}

	AssetFileDescriptor descriptor;

	@Override
	public void run() {
		Thread.yield();
		try {
			descriptor = context.getResources().openRawResourceFd(id);
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			player.prepare();
			descriptor.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (descriptor != null) descriptor.close();
			} catch (IOException e1) {
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clearing isPrepared keeps Resume from restarting a finished track.
		isPrepared = false;
		isCompleted = true;
		if (alllistener != null) alllistener.onCompletion(mp);
	}

	public void Play(int id) {
		Play(id, false);
	}

	public void Play(int id, boolean isLoop) {
		synchronized (this) {
			// The same id only resumes (a finished track restarts, one still preparing starts once
			// prepared); the new isLoop value is ignored on this path.
			if (this.id == id) {
				if (isCompleted) isPrepared = true;
				Resume();
			} else {
				// The old player is released and a fresh one built, so the reset and looping below
				// apply to the new player.
				FreePlayer();
				init();
				this.id = id;
				this.isLoop = isLoop;
				player.reset();
				player.setLooping(isLoop);
				isPrepared = false;
				new Thread(this).start();
			}
		}

	}

	public void Pause() {
		if (player.isPlaying()) {
			player.pause();
		}
	}

	public void Resume() {
		if (isPrepared) if (!player.isPlaying()) player.start();
	}

	public void stop() {
		if (player.isPlaying()) {
			player.stop();
			player.reset();
			// The reset player holds no track; the next Play of any id prepares it anew.
			isPrepared = false;
			id = 0;
			try {
				descriptor.close();
			} catch (IOException e) {
			}
		}
	}

	public void rePlay() {
		Play(id, isLoop);
	}

	/**
	 * 播放器使用完毕调用,调用后不能在使用
	 */
	public void FreePlayer() {
		if (player.isPlaying()) {
			player.stop();
			player.reset();
		}
		player.release();
		player = null;
	}
}

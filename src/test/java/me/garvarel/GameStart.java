package me.garvarel;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import feeserver.FeeServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import st.State;

/** The start: runs MyActivity as Android would and saves the game's screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	@Test
	public void start() throws Exception {
		// As on a device, the media player can prepare the game's tracks.
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(999999, 0));
		FeeServer.startIfNeeded();
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().windowFocusChanged(true).get();
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// The game thread ends first, so the saved screen is one whole frame.
		((MyGameView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).GameExit();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof ShitThread)
				t.join();
		FileOutputStream out = new FileOutputStream("target/screen.png");
		State.bufferMap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}

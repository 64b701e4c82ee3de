package me.garvarel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import feeserver.FeeServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts MyActivity as Android would (application, create, resume, focus), with the fee server up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
	protected ActivityController<MyActivity> controller;
	protected MyActivity activity;
	protected MyGameView view;

	@Before
	public void startGame() throws Exception {
		// As on a device, the media player can prepare the game's tracks.
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(999999, 0));
		FeeServer.startIfNeeded();
		controller = Robolectric.buildActivity(MyActivity.class).setup().windowFocusChanged(true);
		activity = controller.get();
		view = (MyGameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		idle();
	}

	@After
	public void stopGameThread() {
		view.GameExit();
	}

	@AfterClass
	public static void stopServer() {
		FeeServer.startIfNeeded().stop();
	}

	/** Runs what the main looper has queued. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One frame as the game thread runs it, for tests that stopped the thread. */
	protected static void frame() {
		MyGameView.render.process();
		MyGameView.render.draw();
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle();
			Thread.sleep(20);
		}
	}
}

/*
 * Checks SDK start-up in RtSdkParams, back-key handling in the activity and Base36Codec decoding.
 * sdkStart runs rtSdkInit twice under different SIM operator codes and checks which wrappers'
 * isInitOk flags end up set. The back-key tests set these flags by hand, then check that back
 * finishes the activity and clears them. appInfo() reaches ResultTypeResolver's static Properties
 * by reflection, so a test can change cmMobileUi and must restore it.
 */
package com.rt.pay.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.rt.pay.ResultTypeResolver;
import com.rt.pay.codec.Base36Codec;

import feeserver.FeeServer;

import java.lang.reflect.Field;
import java.util.Properties;

import me.garvarel.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class SdkTest extends GameTestBase {
	// start: settings, rtconfig, fee list (fetched or failed), SDKs that fit the operator
	@Test
	public void sdkStart() throws Exception {
		assertEquals("G0001", RtSdkParams.globleRtSerialId);
		assertTrue(RtSdkParams.mobilePayFlag && RtSdkParams.ctePayFlag && !RtSdkParams.eGameFlag);
		RtSdkParams p = RtSdkParams.getIntence(activity);
		ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
		tm.setSimOperator("46000");
		// Flags and cachedResponse are cleared so the waits below see only what this rtSdkInit run
		// sets.
		MmAppSdkParams.isInitOk = SKSdkParams.isInitOk = UniPaySdkParams.isInitOk = false;
		p.cachedResponse = "";
		// The entry "x" is not a number, so the format toast shows, yet start-up goes on and two
		// wrappers start.
		p.rtSdkInit("10086001", "G0001", "1,8,10,x");
		assertEquals("输入的计费类型格式不对！", ShadowToast.getTextOfLatestToast());
		waitFor(() -> MmAppSdkParams.isInitOk && SKSdkParams.isInitOk);
		assertEquals(ResultTypeResolver.getAppInfoProperty("mmsms_appid"), p.remoteAppId);
		// Under operator 46000 the unipay wrapper does not start.
		assertFalse(UniPaySdkParams.isInitOk);
		// With the server stopped, the second run's fetch fails and sets networkFailed.
		FeeServer.startIfNeeded().stop();
		tm.setSimOperator("46001");
		MmAppSdkParams.isInitOk = p.networkFailed = false;
		p.cachedResponse = "";
		p.rtSdkInit("10086001", "G0001", "1,10");
		waitFor(() -> p.networkFailed);
		// Under 46001, unipay starts even though the fetch failed, and mmapp does not.
		assertTrue(UniPaySdkParams.isInitOk && !MmAppSdkParams.isInitOk);
	}

	static Properties appInfo() throws Exception {
		Field f = ResultTypeResolver.class.getDeclaredField("appInfo");
		f.setAccessible(true);
		return (Properties) f.get(null);
	}

	/**
	 * Returns onKeyDown's result; the plain-exit test asserts it is true.
	 */
	boolean back() {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	// back key with the China Mobile SDK on: its prompt (1) cancelled, then confirmed
	@Test
	public void backKeyWithChinaMobileSdk() throws Exception {
		RtSdkParams.mobilePayFlag = true;
		MobileAndSdkParams.getIntence(activity);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("46000");
		back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		// Set by hand so the confirm path can be shown to clear it.
		UniPaySdkParams.isInitOk = true;
		back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertFalse(UniPaySdkParams.isInitOk);
	}

	// its plain exit (cmMobileUi 0): no prompt, the SDK's exit closes the game
	@Test
	public void backKeyPlainChinaMobileExit() throws Exception {
		RtSdkParams.mobilePayFlag = true;
		MobileAndSdkParams.getIntence(activity).MobileAndSdkParamsInit();
		// The Properties object is static and shared, so finally puts "1" back for other tests.
		appInfo().setProperty("cmMobileUi", "0");
		try {
			MobileAndSdkParams.isInitOk = true;
			assertTrue(back());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertFalse(MobileAndSdkParams.isInitOk);
			assertTrue(activity.isFinishing());
		} finally {
			appInfo().setProperty("cmMobileUi", "1");
		}
	}

	// back key without it: the other SDKs are closed and the activity finishes
	@Test
	public void backKeyClosesOtherSdks() {
		RtSdkParams.mobilePayFlag = false;
		MmAppSdkParams.isInitOk = SKSdkParams.isInitOk = UniPaySdkParams.isInitOk = true;
		back();
		// Restored before the asserts, so a failing assert cannot leave it false for later tests.
		RtSdkParams.mobilePayFlag = true;
		assertFalse(MmAppSdkParams.isInitOk || SKSdkParams.isInitOk || UniPaySdkParams.isInitOk);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
	}

	// digits 0-9, letters 10-35 in either case
	@Test
	public void base36() {
		// "ZZZ" is 35·36² + 35·36 + 35 = 46655, which is 36³ − 1; lowercase gives the same value,
		// and the empty string gives 0.
		assertEquals(46655, Base36Codec.decodeBase36("ZZZ"));
		assertEquals(46655, Base36Codec.decodeBase36("zzz"));
		assertEquals(0, Base36Codec.decodeBase36(""));
	}
}

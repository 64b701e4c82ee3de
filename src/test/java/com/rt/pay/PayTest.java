/*
 * Drives in-app purchases through activity.SMS(n) and checks the state values that reach the game,
 * the dialogs shown and the gold granted. buy() swaps SdkMessenger.appHandler for rec, which
 * appends each message's "rongteckmsgstate" value to states and then forwards the message to the
 * game's own handler, so the test and the game both see every result. reset() runs before each
 * test and puts the fee server, the purchase guard and the handler back to their starting state.
 * charge() and alert() wait, by idling the main looper, until the wanted dialog is showing.
 */
package com.rt.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.estore.ui.CTEStoreSDKActivity;
import com.mellario.payjar.R;
import com.rt.pay.sdk.BasicFeeState;
import com.rt.pay.sdk.RtSdkParams;
import com.rt.pay.sdk.SKSdkParams;
import com.rt.pay.sdk.UniPaySdkParams;
import com.mellario.pay.sdk.SkyPayServer;
import com.unicom.dcLoader.Utils;

import cn.cmgame.billing.api.GameInterface;
import feeserver.FeeServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.garvarel.GameTestBase;
import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import st.St_Game;

public class PayTest extends GameTestBase {
	/**
	 * Values in arrival order; the tests compare whole lists, so one extra or missing message
	 * fails them.
	 */
	final List<Integer> states = new ArrayList<Integer>();
	Handler game;
	/**
	 * When game is null, as thirdPartyPurchase sets it, messages are only recorded and not
	 * forwarded.
	 */
	final Handler rec = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) {
			states.add(m.getData().getInt("rongteckmsgstate"));
			if (game != null)
				game.dispatchMessage(m);
		}
	};

	@Before
	public void reset() {
		// Each test starts with sms-type charges that the fee server does not mark paid, and with
		// no handler installed, so buy() captures the one the next purchase installs.
		FeeServer.setPayType("sms");
		FeeServer.setPaid(false);
		BasicEntryParams.resetPreventRepeated();
		SdkMessenger.appHandler = null;
	}

	void buy(int n) {
		activity.SMS(n);
		// The != rec check stops a later buy from storing rec as game, which would make rec
		// dispatch each message to itself without end.
		if (SdkMessenger.appHandler != null && SdkMessenger.appHandler != rec) {
			game = SdkMessenger.appHandler;
			SdkMessenger.appHandler = rec;
		}
	}

	static Dialog charge() throws Exception {
		// Only the charge dialog has pay_product_info, which tells it apart from other dialogs.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pay_product_info) != null);
		return ShadowDialog.getLatestDialog();
	}

	static AlertDialog alert() throws Exception {
		// Progress dialogs are skipped so the wait ends on the alert that has buttons.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static int gold() {
		return St_Game.str_道具.getInt("gold_num", 0);
	}

	// SMS charge: key exchange, text, cancel/back/notice 1021, sent result and server's answer; a refused second pack is not granted;
	// a sent SMS whose result never comes is dropped on the time-out, so no later report carries it
	@Test
	public void smsPurchase() throws Exception {
		// A baseline, so the gold check at the end is relative to what earlier tests left.
		int gold = gold();
		buy(3);
		Dialog d = charge();
		assertEquals("Item 00003, 2.00 yuan", ((TextView) d.findViewById(R.id.pay_product_info)).getText().toString());
		assertEquals("1", BasicStoreConfigInfo.getKeySvn());
		d.findViewById(R.id.pay_back_btn).performClick();
		buy(3);
		// Second cancel: the back key on the charge dialog.
		charge().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		FeeServer.setPayType("notice");
		buy(3);
		assertEquals("Notice: 00003 costs 2.00 yuan.", shadowOf(alert()).getMessage().toString());
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// One 1021 for each of the three cancels: back button, back key and the alert's negative
		// button.
		assertEquals(Arrays.asList(1021, 1021, 1021), states);
		int[] sent = {SmsManager.RESULT_ERROR_RADIO_OFF, Activity.RESULT_OK, Activity.RESULT_OK};
		for (int i = 0; i < 3; i++) {
			// Rounds: i=0 is sms, marked paid, sent result radio-off; i=1 is a notice, unpaid,
			// result OK; i=2 is sms, paid, result OK.
			FeeServer.setPayType(i == 1 ? "notice" : "sms");
			FeeServer.setPaid(i != 1);
			buy(3);
			if (i == 1)
				alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			else
				charge().findViewById(R.id.pay_confirm_btn).performClick();
			idle();
			ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			assertTrue(sms.getText().startsWith("00003#"));
			// Asked for while this round's SMS result is still pending; the exact state counts
			// below leave no room for a message from it.
			activity.SMS(8);
			// Zeroed so the wait sees this round's report, not an earlier 200.
			ReportDownloadQueue.lastResponseCode = 0;
			sms.getSentIntent().send(sent[i]);
			int n = 3 + i;
			// Waiting for exactly 3+i entries means round 0 adds none, round 1 adds 1016 and round
			// 2 adds 1015, the list checked after the loop.
			waitFor(() -> states.size() == n && ReportDownloadQueue.lastResponseCode == 200);
		}
		assertEquals(Arrays.asList(1021, 1021, 1021, 1016, 1015), states);
		// 2000 gold in all over the three rounds.
		assertEquals(gold + 2000, gold());
		FeeServer.setPaid(false);
		buy(3);
		charge().findViewById(R.id.pay_confirm_btn).performClick();
		idle();
		// This SMS's sent result is never delivered, so it stays queued.
		assertEquals(1, FeeSmsManager.getSmsQueue().size());
		// Advancing 61 s of main-looper time passes the time-out: state 1030 arrives as the sixth
		// entry and the queue empties.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(1030, (int) states.get(5));
		assertTrue(FeeSmsManager.getSmsQueue().isEmpty());
	}

	// each SDK the server names is paid through its wrapper; its state reaches the game and is reported;
	// a Unicom answer of another kind is a failure, a report without its common fields is dropped, Sky charges a fractional price in fen
	@Test
	public void thirdPartyPurchase() throws Exception {
		int gold = gold();
		// "mmapp" is used twice; only the last run marks the purchase paid, so five runs expect
		// 1021 and the sixth 1015.
		String[] types = {"mmapp", "cmgame", "ctepay", "skypay", "unipay", "mmapp"};
		// A one-element array lets the lambda below store the started intent.
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		try {
			for (int i = 0; i < types.length; i++) {
				FeeServer.setPayType(types[i]);
				Purchase.setPaid(i == 5);
				ReportDownloadQueue.lastResponseCode = 0;
				states.clear();
				buy(3);
				if (types[i].equals("ctepay")) {
					// ctepay starts an activity for result; the test builds that activity from the
					// intent and hands its result back to the game activity.
					waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
					Activity a = Robolectric.buildActivity(CTEStoreSDKActivity.class, started[0].intent).create().get();
					shadowOf(activity).receiveResult(started[0].intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				}
				waitFor(() -> !states.isEmpty() && ReportDownloadQueue.lastResponseCode == 200);
				// feeType is 4 after every type.
				assertEquals(4, SdkMessenger.feeType);
				assertEquals(Arrays.asList(i == 5 ? 1015 : 1021), states);
			}
			assertEquals(gold + 2000, gold());
			// Reflection reaches the listener held by the UniPaySdkParams instance, so results can
			// be fed to it directly.
			Field f = UniPaySdkParams.class.getDeclaredField("payResultListener");
			f.setAccessible(true);
			Utils.UnipayPayResultListener u = (Utils.UnipayPayResultListener) f.get(UniPaySdkParams.getIntence(activity));
			// game is null so these results are only recorded.
			game = null;
			states.clear();
			PayState.thirdPartyTypeString = "unipay";
			u.PayResult("00003", 21, 0, "");
			u.PayResult("00003", 0, 0, "");
			Context c = BasicEntryParams.appGlobalContext;
			// appGlobalContext is restored only after idle() has run what this call queued, so
			// later tests have it back.
			BasicEntryParams.appGlobalContext = null;
			PayState.thirdPartyTypeString = "mmapp";
			BasicEntryParams.handleSmsResult(1021, true);
			idle();
			BasicEntryParams.appGlobalContext = c;
			// Three calls, three values, in this order.
			assertEquals(Arrays.asList(1015, 1016, 1021), states);
			List<String> sky = new ArrayList<String>();
			SkyPayServer.getInstance().init(new Handler(Looper.getMainLooper()) {
				public void handleMessage(Message m) {
					sky.add((String) m.obj);
				}
			});
			// A price of 1.5 is sent as pay_price=150, that is 1.5 × 100.
			SKSdkParams.getIntence(activity).startPay(1.5, 1, "Item 00003", "00003");
			SKSdkParams.initSKSdk(null, activity);
			idle();
			assertTrue(sky.get(0), sky.get(0).contains("&pay_price=150&"));
		} finally {
			// Restored in finally so a failure here does not leave later tests with a paid,
			// non-sms server.
			Purchase.setPaid(false);
			FeeServer.setPayType("sms");
		}
	}

	// a null pay code, no app id, a second purchase and the server's refusal are refused
	@Test
	public void refusedPurchases() throws Exception {
		RtSdkParams p = RtSdkParams.getIntence(activity);
		// Pack 9 shows no charge dialog at all.
		activity.SMS(9);
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		RtSdkParams.globleRtAppId = null;
		// With no app id, rtPay returns PARAMS_ERROR and shows a toast; the id is then read back
		// from the app info.
		assertEquals(BasicFeeState.PARAMS_ERROR, p.rtPay("00003", "", activity, null));
		assertEquals("请设置appid或者serialid", ShadowToast.getTextOfLatestToast());
		RtSdkParams.globleRtAppId = ResultTypeResolver.getAppInfoProperty("appId");
		FeeServer.setPayType("refuse");
		buy(3);
		assertEquals("The charge for 00003 is refused.", shadowOf(alert()).getMessage().toString());
		FeeServer.setPayType("sms");
		buy(3);
		Dialog d = charge();
		// While the dialog for 00003 is still open, a second rtPay is answered BILLING.
		assertEquals(BasicFeeState.BILLING, p.rtPay("00004", "", activity, null));
		d.findViewById(R.id.pay_back_btn).performClick();
		idle();
		// One value for the refused purchase, then one for the cancelled one.
		assertEquals(Arrays.asList(1016, 1021), states);
	}

	// no answer: the time-out ends the purchase; a failed request ends the next one
	@Test
	public void purchaseWithoutAnswer() throws Exception {
		buy(3);
		Dialog d = charge();
		// 61 s passes the time-out, which closes the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(d.isShowing());
		// With the server stopped, the next purchase's request fails and ends with 1009.
		FeeServer.startIfNeeded().stop();
		buy(3);
		waitFor(() -> states.size() == 2);
		assertEquals(Arrays.asList(1030, 1009), states);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// music follows the China Mobile SDK when on; the Telecom result goes to its wrapper only
	@Test
	public void musicAndTelecomResult() throws Exception {
		GameInterface.setMusicEnabled(false);
		// With mobilePayFlag set, the result follows GameInterface's false; with it cleared, the
		// result is true. Both settings are restored before the asserts.
		boolean on = RtSdkParams.rtIsMusicEnabled();
		RtSdkParams.mobilePayFlag = false;
		boolean off = RtSdkParams.rtIsMusicEnabled();
		RtSdkParams.mobilePayFlag = true;
		GameInterface.setMusicEnabled(true);
		assertFalse(on);
		assertTrue(off);
		// Set directly, since no buy() runs here.
		SdkMessenger.appHandler = rec;
		RtSdkParams p = RtSdkParams.getIntence(activity);
		Intent failed = new Intent().putExtra("resultCode", 5);
		PayState.thirdPartyTypeString = "mmapp";
		p.rtSendFeeResult(0, Activity.RESULT_OK, failed);
		PayState.thirdPartyTypeString = "ctepay";
		p.rtSendFeeResult(0, Activity.RESULT_OK, null);
		RtSdkParams.ctePayFlag = false;
		p.rtSendFeeResult(0, Activity.RESULT_OK, failed);
		RtSdkParams.ctePayFlag = true;
		p.rtSendFeeResult(0, Activity.RESULT_OK, failed);
		idle();
		// Of the four results sent, only one state reaches the game.
		assertEquals(Arrays.asList(1016), states);
	}
}

/*
 * Runs orders on SIM operators 46000 and 46007 from the purchase dialog to the listener's result
 * code. Along the way it checks the SMS, the texts shown, the data returned and the order lock.
 * GameRun resets the SDK and plays the user, while sent intents fired by hand report the radio's
 * outcome. Bad arguments and a second concurrent order are expected to throw without leaving the
 * lock held.
 */
package sms.purchasesdk.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import sms.purchasesdk.cartoon.ui.BitmapCache;
import sms.purchasesdk.cartoon.ui.PurchaseDialog;
import sms.purchasesdk.cartoon.ui.ResultDialog;
import sms.purchasesdk.cartoon.util.ContextHolder;

@RunWith(RobolectricTestRunner.class)
public class MobileOrderTest {

	@Test
	public void orderOnChinaMobileSendsTheSmsAndReportsSuccess() throws Exception {
		GameRun game = new GameRun("46000");
		SMSPaycode sdk = SMSPaycode.getInstance();
		// Spaces around the app id and key are trimmed by setAppInfo.
		sdk.setAppInfo(" 300001 ", " KEY ");
		// The fourth argument is an extra string; the argument test shows 16 characters accepted
		// and 17 rejected.
		sdk.smsOrder(game.activity, "30000001", game, "lv3");

		PurchaseDialog purchase = GameRun.dialog(PurchaseDialog.class);
		String rows = GameRun.allText(purchase);
		// The purchase dialog lists the product name and its price as 2.00元.
		assertTrue(rows, rows.contains("金币礼包") && rows.contains("2.00元"));
		// The dialog's content measured at the screen's width, on the thread that owns its views.
		final Button ok = GameRun.button(purchase, "确 定");
		final View row = (View) ok.getParent();
		FutureTask<Void> measure = new FutureTask<Void>(() -> {
			((View) row.getParent()).measure(MeasureSpec.makeMeasureSpec(ContextHolder.screenWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			return null;
		});
		row.post(measure);
		// get blocks until the posted measure has run, rethrowing any error from it, or gives up
		// after 10 seconds.
		measure.get(10, TimeUnit.SECONDS);
		// The confirm button must have a positive height, and its row must be at least as tall so
		// the row does not cut the button off.
		assertTrue("button row " + row.getMeasuredHeight() + " px holds its " + ok.getMeasuredHeight() + " px button",
				ok.getMeasuredHeight() > 0 && row.getMeasuredHeight() >= ok.getMeasuredHeight());
		GameRun.click(purchase, "确 定");

		ShadowSmsManager.TextSmsParams sms = GameRun.sentSms();
		// On 46000 the order SMS goes to 10660000.
		assertEquals("10660000", sms.getDestinationAddress());
		sms.getSentIntent().send(game.activity, Activity.RESULT_OK, null);

		ResultDialog result = GameRun.dialog(ResultDialog.class);
		assertTrue(GameRun.allText(result).contains("支付成功"));
		GameRun.click(result, "确 定");
		game.waitForResult();
		assertEquals(1001, (int) game.code);
		// The data map carries the paycode and the same trade id that ContextHolder holds.
		assertEquals("30000001", game.data.get("Paycode"));
		assertEquals(ContextHolder.getTradeId(), game.data.get("TradeID"));
		// tryLock(2) succeeds here because the finished order released the lock.
		assertTrue("next order may start", ContextHolder.tryLock(2));
		BitmapCache.clearCache(); // the order's end already cleared it
	}

	@Test
	public void cancelInThePurchaseDialogEndsIn1201() throws Exception {
		GameRun game = new GameRun("46007");
		SMSPaycode.getInstance().smsOrder(game.activity, "30000002", game);
		// Cancelling before any SMS is sent ends in 1201 with no data map.
		GameRun.click(GameRun.dialog(PurchaseDialog.class), "取 消");
		game.waitForResult();
		assertEquals(1201, (int) game.code);
		assertEquals(null, game.data);
	}

	@Test
	public void aFailedSendEndsIn1213() throws Exception {
		GameRun game = new GameRun("46000");
		SMSPaycode.getInstance().smsOrder(game.activity, "30000002", game);
		GameRun.click(GameRun.dialog(PurchaseDialog.class), "确 定");
		// Reporting a generic send failure through the sent intent leads to the failure result and
		// code 1213.
		GameRun.sentSms().getSentIntent().send(game.activity, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		ResultDialog result = GameRun.dialog(ResultDialog.class);
		assertTrue(GameRun.allText(result).contains("支 付 失 败"));
		GameRun.click(result, "确 定");
		game.waitForResult();
		assertEquals(1213, (int) game.code);
	}

	@Test
	public void noAnswerBeforeTheTimeoutIsShownAsSuccess() throws Exception {
		GameRun game = new GameRun("46000");
		// Lowering smsTimeout from the 300 restored below to 3 lets the timeout run out within the
		// test's waits.
		GameRun.setStatic(ContextHolder.class, "smsTimeout", 3);
		try {
			SMSPaycode.getInstance().smsOrder(game.activity, "30000002", game);
			GameRun.click(GameRun.dialog(PurchaseDialog.class), "确 定");
			// The SMS is sent but its intent is never fired, so only the timeout ends the wait;
			// that outcome is shown as success and ends in 1001.
			GameRun.sentSms();
			ResultDialog result = GameRun.dialog(ResultDialog.class);
			assertTrue(GameRun.allText(result).contains("支付成功"));
			GameRun.click(result, "确 定");
			game.waitForResult();
			assertEquals(1001, (int) game.code);
		} finally {
			GameRun.setStatic(ContextHolder.class, "smsTimeout", 300);
		}
	}

	@Test
	public void aPaycodeMissingFromIapXmlEndsIn1209() throws Exception {
		GameRun game = new GameRun("46000");
		// An unknown paycode ends before any purchase dialog: the result shows the 1209 reason and
		// no SMS is sent.
		SMSPaycode.getInstance().smsOrder(game.activity, "39999999", game);
		ResultDialog result = GameRun.dialog(ResultDialog.class);
		assertTrue(GameRun.allText(result).contains(PurchaseCode.getReason(1209)));
		GameRun.click(result, "确 定");
		game.waitForResult();
		assertEquals(1209, (int) game.code);
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void badArgumentsAndASecondOrderThrow() throws Exception {
		GameRun game = new GameRun("46000");
		SMSPaycode sdk = SMSPaycode.getInstance();
		Context app = RuntimeEnvironment.getApplication();
		// Each row must throw. The rows are a null paycode, a blank paycode, an application
		// context instead of an Activity, a null listener, and a 17-character extra string.
		Object[][] calls = { { game.activity, null, game, null }, { game.activity, " ", game, null },
				{ app, "30000001", game, null }, { game.activity, "30000001", null, null },
				{ game.activity, "30000001", game, "12345678901234567" } };
		for (Object[] c : calls) {
			try {
				sdk.smsOrder((Context) c[0], (String) c[1], (OnSMSPaycodeListener) c[2], (String) c[3]);
				fail("accepted " + java.util.Arrays.toString(c));
			} catch (Exception expected) {
			}
		}
		// A rejected call must not leave the order lock taken.
		assertTrue("no bad call holds the lock", ContextHolder.tryLock(2));
		ContextHolder.unlock();
		// A 16-character extra string is accepted, and this order stays open at its purchase
		// dialog.
		sdk.smsOrder(game.activity, "30000001", game, "1234567890123456");
		try {
			// A second order while the first is still open throws with the message checked below.
			sdk.smsOrder(game.activity, "30000002", game);
			fail();
		} catch (Exception expected) {
			assertEquals("Another request (Global.ORDER_REQUEST) is processing", expected.getMessage());
		}
		// Cancelling the open order ends it with 1201.
		GameRun.click(GameRun.dialog(PurchaseDialog.class), "取 消");
		game.waitForResult();
		assertEquals(1201, (int) game.code);
	}
}

package sms.purchasesdk.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import sms.purchasesdk.cartoon.ui.PurchaseDialog;
import sms.purchasesdk.cartoon.ui.ResultDialog;

@RunWith(RobolectricTestRunner.class)
public class MobileOrderTest {

	@Test
	public void orderOnChinaMobileSendsTheSmsAndReportsSuccess() throws Exception {
		GameRun game = new GameRun("46000");
		SMSPaycode sdk = SMSPaycode.getInstance();
		sdk.setAppInfo(" 300001 ", " KEY ");
		sdk.smsOrder(game.activity, "30000001", game, "lv3");

		PurchaseDialog purchase = GameRun.dialog(PurchaseDialog.class);
		String rows = GameRun.allText(purchase);
		assertTrue(rows, rows.contains("金币礼包") && rows.contains("2.00元"));
		GameRun.click(purchase, "确 定");

		ShadowSmsManager.TextSmsParams sms = GameRun.sentSms();
		assertEquals("10660000", sms.getDestinationAddress());
		System.out.println("SMS " + sms.getDestinationAddress() + " " + sms.getText());
		sms.getSentIntent().send(game.activity, Activity.RESULT_OK, null);

		ResultDialog result = GameRun.dialog(ResultDialog.class);
		assertTrue(GameRun.allText(result).contains("支付成功"));
		GameRun.click(result, "确 定");
		game.waitForResult();
		assertEquals(1001, (int) game.code);
		assertEquals("30000001", game.data.get("Paycode"));
	}
}

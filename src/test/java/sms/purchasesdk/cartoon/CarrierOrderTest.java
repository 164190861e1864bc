/*
 * Drives whole orders through SMSPaycode on SIMs of various operators and checks the code the
 * game's listener finally gets. GameRun supplies the activity and SIM operator and plays the
 * user's clicks. An order shows a PurchaseDialog, then a ResultDialog whose confirm button ends
 * the order before the listener is checked. Some tests reach into UnicomPayHelper and
 * TelecomPayHelper directly, using reflection for the private XML parsers and for ContextHolder's
 * trade id.
 */
package sms.purchasesdk.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.teltavik.crypt.CryptUtil;
import com.teltavik.unipay_sdk.UniPay;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import sms.purchasesdk.cartoon.order.CorpInfo;
import sms.purchasesdk.cartoon.order.TelecomConfig;
import sms.purchasesdk.cartoon.order.WoInfo;
import sms.purchasesdk.cartoon.ui.PurchaseDialog;
import sms.purchasesdk.cartoon.ui.ResultDialog;
import sms.purchasesdk.cartoon.util.ContextHolder;

@RunWith(RobolectricTestRunner.class)
public class CarrierOrderTest {

	/**
	 * Waits for the ResultDialog and checks that its texts contain the given title. It then
	 * confirms the dialog, waits for the listener, and returns the code it received.
	 */
	private static int finishThroughResultDialog(GameRun game, String title) throws Exception {
		ResultDialog result = GameRun.dialog(ResultDialog.class);
		assertTrue(GameRun.allText(result), GameRun.allText(result).contains(title));
		GameRun.click(result, "确 定");
		game.waitForResult();
		return game.code;
	}

	@Test
	public void telecomOrderSendsTheTelContentToTheTelPort() throws Exception {
		GameRun game = new GameRun("46003");
		// On 46003 the order goes out as an SMS to 10690000, whose text is DX200# followed by the
		// paycode.
		SMSPaycode.getInstance().smsOrder(game.activity, "30000001", game);
		GameRun.click(GameRun.dialog(PurchaseDialog.class), "确 定");
		ShadowSmsManager.TextSmsParams sms = GameRun.sentSms();
		assertEquals("10690000", sms.getDestinationAddress());
		assertEquals("DX200#30000001", sms.getText());
		// Firing the sent intent with RESULT_OK reports a successful send, after which the order
		// ends in 1001.
		sms.getSentIntent().send(game.activity, Activity.RESULT_OK, null);
		assertEquals(1001, finishThroughResultDialog(game, "支付成功"));
	}

	@Test
	public void telecomPriceWithoutTelPaycodeEndsIn2000() throws Exception {
		GameRun game = new GameRun("46011");
		// No purchase dialog is clicked here: the order goes straight to the failure result and
		// ends in 2000, both for this paycode and for one absent from the paycode list.
		SMSPaycode.getInstance().smsOrder(game.activity, "30000003", game);
		assertEquals(2000, finishThroughResultDialog(game, "支 付 失 败"));

		game = new GameRun("46005");
		SMSPaycode.getInstance().smsOrder(game.activity, "39999999", game);
		assertEquals("a paycode iap.xml lacks", 2000, finishThroughResultDialog(game, "支 付 失 败"));

		ContextHolder.setPaycode("30000001");
		// An empty TelecomConfig holds no entries, so no tel info is found for the paycode.
		ContextHolder.telecomConfig = new TelecomConfig();
		assertNull("no or an empty iap_tel.xml", TelecomPayHelper.findTeleInfo());
	}

	@Test
	public void unicomOrderGoesToUniPayWhichAnswersUnpaid() throws Exception {
		GameRun game = new GameRun("46001");
		SMSPaycode.getInstance().smsOrder(game.activity, "30000002", game);
		GameRun.click(GameRun.dialog(PurchaseDialog.class), "确 定");
		// UniPay's test answer leaves the order unpaid: the code is 1213 and the data map is empty
		// but not null.
		assertEquals(1213, finishThroughResultDialog(game, "支 付 失 败"));
		assertEquals(new HashMap(), game.data);
	}

	@Test
	public void unicomOrderPaidByUniPaySucceeds() throws Exception {
		GameRun game = new GameRun("46006");
		// answerForTest(1) makes UniPay report payment. The finally block sets 2 again, so later
		// tests in the same run do not inherit the paid answer.
		UniPay.answerForTest(1);
		try {
			SMSPaycode.getInstance().smsOrder(game.activity, "30000002", game);
			GameRun.click(GameRun.dialog(PurchaseDialog.class), "确 定");
			assertEquals(1001, finishThroughResultDialog(game, "支付成功"));
		} finally {
			UniPay.answerForTest(2);
		}
	}

	@Test
	public void unicomPriceWithoutVacCodeEndsIn1900() throws Exception {
		GameRun game = new GameRun("46001");
		SMSPaycode.getInstance().smsOrder(game.activity, "30000001", game);
		GameRun.click(GameRun.dialog(PurchaseDialog.class), "确 定");
		// On 46001 paycode 30000001 ends in 1900, while 30000002 reaches UniPay.
		assertEquals(1900, finishThroughResultDialog(game, "支 付 失 败"));
	}

	@Test
	public void unicomOrderIdIsPaycodeAndTradeIdInBase36() throws Exception {
		new GameRun("46001");
		ContextHolder.setPaycode("30000001");
		// The trade id is set by reflection so the expected order id is fixed.
		GameRun.setStatic(ContextHolder.class, "tradeId", "17000000000001234");
		String id = new UnicomPayHelper().getOrderId();
		// The id is the paycode in base 36 left-padded with zeros to 8 characters (30000001 is
		// hv05d). The trade id follows in base 36, padded to 28, for 36 characters in all.
		assertEquals("000hv05d" + "000000000000000004ndzw6p0a8i", id);
		assertEquals(36, id.length());
	}

	@Test
	public void unicomConfigFilesAreReadWhenPresent() throws Exception {
		GameRun game = new GameRun("46001");
		ContextHolder.setContext(game.activity);
		// With no corp file present, loadCorpInfo returns an info with an empty file list rather
		// than null.
		CorpInfo absent = new UnicomPayHelper().loadCorpInfo();
		assertEquals(0, absent.files.size());

		UnicomPayHelper helper = new UnicomPayHelper();
		Method corp = UnicomPayHelper.class.getDeclaredMethod("parseCorpXml", String.class);
		corp.setAccessible(true);
		// Each File element becomes one entry in document order, keeping its value attribute.
		CorpInfo info = (CorpInfo) corp.invoke(helper, "<corp><File name='a.so' size='12' value='v1'/><File name='b' size='3' value='v2'/></corp>");
		assertEquals(2, info.files.size());
		assertEquals("v2", info.files.get(1).value);

		StringBuilder wo = new StringBuilder("<wo>");
		for (String tag : new String[] { "ApId", "CpCode", "CpId", "CpName", "CpPhone", "AppName", "BackUrl", "ChannelId", "ChannelName", "Key" }) {
			// Every Vac element text and VacPaycode attribute is written encrypted, and the parser
			// decrypts them, so the plain values come back out.
			wo.append("<Vac").append(tag).append('>').append(enc(tag.toLowerCase())).append("</Vac").append(tag).append('>');
		}
		wo.append("<VacPaycodes><VacPaycode customCode='" + enc("VC1") + "' payCodeName='" + enc("药水") + "' money='"
				+ enc("1") + "' vacMode='" + enc("single") + "'/></VacPaycodes></wo>");
		Method woParse = UnicomPayHelper.class.getDeclaredMethod("parseIapWoXml", String.class);
		woParse.setAccessible(true);
		WoInfo woInfo = (WoInfo) woParse.invoke(helper, wo.toString());
		assertEquals("apid", woInfo.apId);
		assertEquals("channelid", woInfo.channelId);
		assertEquals("VC1", woInfo.payCodes.get(0).vacCode);
		assertEquals("药水", woInfo.payCodes.get(0).payCodeName);
	}

	private static String enc(String plain) throws Exception {
		// Encrypts with CryptUtil's 3DES-and-Base64 routine under the fixed key and trims the
		// result before it goes into the XML.
		return CryptUtil.encryptBy3DesAndBase64(plain, "papaya").trim();
	}
}

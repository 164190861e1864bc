/*
 * Checks the SDK's entry points below the dialogs. These are app info validation, smsInit's
 * outcome and its effect on ContextHolder, the order lock, iap.xml parsing, operator-to-network
 * mapping, and the result text tables. smsInit reports through log lines tagged onInitFinish
 * rather than through the listener, so the tests read Robolectric's ShadowLog. Private parsers are
 * called through reflection with hand-written XML.
 */
package sms.purchasesdk.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.teltavik.tools.MyApplication;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sms.purchasesdk.cartoon.query.PriceQuery;
import sms.purchasesdk.cartoon.util.ContextHolder;
import sms.purchasesdk.cartoon.util.NetworkUtil;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

	/**
	 * Keeps the last message logged under onInitFinish, or null when none has been logged yet.
	 */
	private static String lastInitLog() {
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("onInitFinish")) {
			last = item.msg;
		}
		return last;
	}

	@Test
	public void setAppInfoKeepsTrimmedValuesAndRejectsBlanks() throws Exception {
		new GameRun("46000");
		SMSPaycode.getInstance().setAppInfo("  300001 ", "\tKEY1 ");
		// Leading and trailing whitespace, tabs included, is trimmed before the values are stored.
		assertEquals("300001", ContextHolder.getAppId());
		assertEquals("KEY1", ContextHolder.getAppKey());
		// With both values set, checkAppKeys returns 1000.
		assertEquals(1000, PurchaseInternal.checkAppKeys(RuntimeEnvironment.getApplication()));
		// A null id and a blank key are each rejected with the same message.
		for (String[] bad : new String[][] { { null, "k" }, { "id", "  " } }) {
			try {
				SMSPaycode.getInstance().setAppInfo(bad[0], bad[1]);
				fail("accepted " + bad[0] + "/" + bad[1]);
			} catch (Exception expected) {
				assertEquals("invalid app parameter, pls check it", expected.getMessage());
			}
		}
	}

	@Test
	public void smsInitOnChinaMobileFinishesWith1000AndReleasesTheLock() throws Exception {
		GameRun game = new GameRun("46000");
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		SMSPaycode.getInstance().setAppInfo("300001", "KEY1");
		SMSPaycode.getInstance().smsInit(game.activity, game);
		// The main looper is run until init logs its result line.
		GameRun.waitFor(() -> lastInitLog() != null);
		assertEquals("code=1000.初始化成功", lastInitLog());
		// On success, init fills the program id, the SMS address and the channel values into
		// ContextHolder.
		assertEquals("300000000001", ContextHolder.getProgramId());
		assertEquals("10660000", ContextHolder.getSmsAddress());
		assertEquals("1000000", ContextHolder.getChannelId());
		assertEquals("2000000", ContextHolder.getChannelCode());
		// tryLock(0) succeeds only because init released the lock; the lock is unlocked again
		// straight after.
		assertTrue("lock released", ContextHolder.tryLock(0));
		ContextHolder.unlock();
		assertEquals("the listener is not called by init", null, game.code);
	}

	@Test
	public void smsInitThrowsWhileAnotherRequestRuns() throws Exception {
		GameRun game = new GameRun("46000");
		// tryLock stores its argument in status. While the lock is held, another tryLock fails and
		// smsInit throws.
		assertTrue(ContextHolder.tryLock(2));
		assertEquals(2, ContextHolder.status);
		assertFalse(ContextHolder.tryLock(0));
		try {
			SMSPaycode.getInstance().smsInit(game.activity, game);
			fail();
		} catch (Exception expected) {
			assertEquals("Another request (Global.INIT_REQUEST) is processing", expected.getMessage());
		}
		// After unlock the lock can be taken again, and status follows the new argument, 0.
		ContextHolder.unlock();
		assertTrue(ContextHolder.tryLock(0));
		assertEquals(0, ContextHolder.status);
	}

	@Test
	public void smsInitOnAnUnknownCarrierEndsIn1225() throws Exception {
		GameRun game = new GameRun("31026");
		// On an unknown operator the 1225 log line is already present when smsInit returns, with
		// no looper run in between.
		SMSPaycode.getInstance().smsInit(game.activity, game);
		assertEquals("code=1225." + PurchaseCode.getReason(1225), lastInitLog());
		assertTrue("lock released", ContextHolder.tryLock(0));
	}

	@Test
	public void iapXmlNeedsExactlyOneProgramIdAndOneChannel() throws Exception {
		new GameRun("46000");
		Method parse = PurchaseInternal.class.getDeclaredMethod("parseIapXml", String.class);
		parse.setAccessible(true);
		String one = "<iap><ProgramId>x</ProgramId><channel>1</channel><content/></iap>";
		// parseIapXml returns 0 for exactly one ProgramId and one channel. It returns 1200 for two
		// channels, for no ProgramId, and for a document without a channel, closed or not.
		assertEquals(0, parse.invoke(null, one));
		assertEquals(1200, parse.invoke(null, "<iap><channel>1</channel><channel>2</channel></iap>"));
		assertEquals(1200, parse.invoke(null, "<iap><channel>1</channel></iap>"));
		assertEquals(1200, parse.invoke(null, "<iap><ProgramId>x</ProgramId>"));
		// readContent returns the content text unchanged, whitespace kept, and null for an empty
		// content element.
		assertEquals("  ", PriceQuery.readContent("<iap><content>  </content></iap>"));
		assertEquals(null, PriceQuery.readContent(one));
	}

	@Test
	public void networkTypeFollowsTheSimOperator() throws Exception {
		GameRun game = new GameRun("46000");
		ContextHolder.setContext(game.activity);
		TelephonyManager tm = (TelephonyManager) game.activity.getSystemService(Context.TELEPHONY_SERVICE);
		String[] operators = { "46002", "46007", "46001", "46006", "46003", "46005", "46011", "46020", "" };
		// Expected type per operator, paired by index; an unlisted operator and an empty one both
		// give 0.
		int[] types = { 100001, 100001, 100002, 100002, 100003, 100003, 100003, 0, 0 };
		for (int i = 0; i < operators.length; i++) {
			shadowOf(tm).setSimOperator(operators[i]);
			assertEquals(operators[i], types[i], NetworkUtil.getNetworkType());
		}
	}

	@Test
	public void resultTextsFollowTheCode() {
		// getDescription(1104) puts the code after its text, and both lookups give the same text
		// for 1001.
		assertEquals("尊敬的用户，初始化失败，暂时无法购买。返回码：1104", SMSPaycode.getDescription(1104));
		assertEquals("尊敬的用户，商品购买成功", SMSPaycode.getDescription(1001));
		assertEquals("尊敬的用户，商品购买成功", SMSPaycode.getReason(1001));
		// Codes without an entry fall back to 未定义错误, except that getReason(-1) returns a text
		// ending in 返回码： with no number after it.
		assertEquals("未定义错误", SMSPaycode.getDescription(1202));
		assertEquals("未定义错误", SMSPaycode.getReason(4242));
		assertEquals("未定义错误", SMSPaycode.getDescription(-1));
		assertEquals("尊敬的用户，订单生成失败，暂时无法购买。返回码：", SMSPaycode.getReason(-1));
		// getReason(1214) appends the code to its text.
		assertEquals("尊敬的用户，订购失败，请重试。返回码：1214", SMSPaycode.getReason(1214));
	}
}

/*
 * Lets a test act as the game. It resets the SDK's static state, builds an activity, sets the SIM
 * operator, and records the code and data the SDK returns through onBillingFinish. Static helpers
 * find views in a dialog's decor tree by type or label and click buttons. They also poll the main
 * looper until a dialog, a sent SMS or the result appears. A new GameRun is built at the start of
 * each test, so nothing from an earlier test leaks into the next order.
 */
package sms.purchasesdk.cartoon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import sms.purchasesdk.cartoon.util.ContextHolder;

/** Plays a game's part: an activity on a SIM of a given carrier, the SDK's dialogs and the radio. */
public class GameRun implements OnSMSPaycodeListener {
	public final Activity activity;
	/**
	 * Volatile because onBillingFinish may run on a thread other than the one polling in waitFor;
	 * code stays null until the SDK reports.
	 */
	public volatile Integer code;
	public volatile HashMap data;

	public GameRun(String simOperator) throws Exception {
		// Robolectric resets Android state between tests but not these singletons and flags. They
		// are cleared by reflection, and the order lock is released, before each run.
		setStatic(SMSPaycode.class, "instance", null);
		setStatic(PurchaseInternal.class, "initialized", false);
		setStatic(sms.purchasesdk.cartoon.ui.DialogManager.class, "instance", null);
		ContextHolder.unlock();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM operator is what the SDK reads to choose its carrier path.
		shadowOf(tm).setSimOperator(simOperator);
		// Clearing the last sent message makes sentSms wait for this test's SMS rather than return
		// an earlier one.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	public static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	public void onBillingFinish(int code, HashMap data) {
		// Data is written before code, so a reader that sees code non-null through the volatile
		// read also sees this data.
		this.data = data;
		this.code = code;
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 20 ms give the 10 s limit. Idling the main looper each round runs the work
		// the SDK posted to the UI thread.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// A final check after the loop fails with timed out if the condition still does not hold.
		assertTrue("timed out", condition.call());
	}

	/** The newest dialog shown, once it is of the given type. */
	public static <T extends Dialog> T dialog(final Class<T> type) throws Exception {
		// Both conditions are needed, so that an older dialog of another type, or one already
		// dismissed, is never returned.
		waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return type.cast(ShadowDialog.getLatestDialog());
	}

	public static List<TextView> texts(View view) {
		return find(view, TextView.class);
	}

	public static <T extends View> List<T> find(View view, Class<T> type) {
		// Depth first: the view itself comes before its children, which are walked in child order,
		// so texts come out in tree order.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	public static String allText(Dialog d) {
		StringBuilder sb = new StringBuilder();
		for (TextView tv : texts(d.getWindow().getDecorView())) {
			// Each text is followed by |, giving one string callers can search for any shown text.
			sb.append(tv.getText()).append('|');
		}
		return sb.toString();
	}

	public static Button button(Dialog d, String label) {
		for (Button b : find(d.getWindow().getDecorView(), Button.class)) {
			// contentEquals compares the label with the button's CharSequence by content, whatever
			// its concrete type.
			if (label.contentEquals(b.getText())) {
				return b;
			}
		}
		// The failure lists every text in the dialog, to show what was there instead.
		throw new AssertionError("no button " + label + " in " + allText(d));
	}

	public static void click(Dialog d, String label) {
		button(d, label).performClick();
	}

	/** The order SMS once the radio has it. */
	public static ShadowSmsManager.TextSmsParams sentSms() throws Exception {
		final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		waitFor(() -> sms.getLastSentTextMessageParams() != null);
		return sms.getLastSentTextMessageParams();
	}

	public void waitForResult() throws Exception {
		waitFor(() -> code != null);
	}
}

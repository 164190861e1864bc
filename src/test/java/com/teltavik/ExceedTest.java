/*
 * Exercises the daily spending guard under Robolectric. ExceedingTools keeps two separate running
 * totals in shared preferences and reports when a total reaches a step. It also shows a dialog
 * that asks for a four-digit code drawn by VerificationCode before a payment may go on. The dialog
 * tests build a fresh activity and call showExceedDialog with a callback that records each answer.
 * They then type into every EditText and press a labelled button through GameRun's view helpers. A
 * Canvas shadow records text baselines, so the code picture's layout can be checked without
 * reading pixels.
 */
package com.teltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltavik.dialog.ExceedDialog;
import com.teltavik.dialog.PExceedDialog;
import com.teltavik.tools.ExceedingTools;
import com.teltavik.tools.VerificationCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import sms.purchasesdk.cartoon.GameRun;

@RunWith(RobolectricTestRunner.class)
public class ExceedTest {

	@Test
	public void dailyTotalsPassTheLimitsPerCarrier() {
		// A fresh activity comes with empty shared preferences, so both totals start at zero and
		// the first check is false.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExceedingTools tools = new ExceedingTools(activity);
		assertFalse(tools.checkExceeding());
		// The check is true on the call right after a total reaches a step and false on the next
		// check past it. Traced: 100 gives true, 110 false, 210 true for the second step, and 211
		// false again.
		tools.SubMoney(100);
		assertTrue("100 reached", tools.checkExceeding());
		assertFalse("the other carrier's total is apart", tools.DXcheckExceeding());
		tools.SubMoney(10);
		assertFalse("shown once past 100", tools.checkExceeding());
		tools.SubMoney(100);
		assertTrue("200 reached", tools.checkExceeding());
		tools.SubMoney(1);
		assertFalse("shown once past 200", tools.checkExceeding());

		// The DX total lives in its own preferences file, so 150 there is enough for its check to
		// report true while the other total is unaffected.
		tools.DXSubMoney(150);
		assertTrue(tools.DXcheckExceeding());
		// Writing 0 as the stored day makes the saved day differ from the current one. The next DX
		// check therefore resets the stored DX total to 0 before comparing, as the read-back below
		// confirms.
		activity.getSharedPreferences(ExceedingTools.DX_SP_NAME, Context.MODE_PRIVATE).edit().putInt("dx_exceeding_day", 0).commit();
		assertFalse("a new day starts from zero", tools.DXcheckExceeding());
		assertEquals(0, activity.getSharedPreferences(ExceedingTools.DX_SP_NAME, Context.MODE_PRIVATE).getInt(ExceedingTools.DX_KEY_MONEY, -1));
	}

	/**
	 * The requested orientation picks the dialog class: landscape yields ExceedDialog itself, and
	 * portrait its PExceedDialog subclass. The callback appends each goOn value, so a test can
	 * check both the answer and how many times it came.
	 */
	private static ExceedDialog show(int orientation, List<Boolean> heard) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setRequestedOrientation(orientation);
		new ExceedingTools(activity).showExceedDialog(goOn -> heard.add(goOn));
		return (ExceedDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Puts the code into every EditText in the dialog's view tree, then presses the button
	 * labelled 确 定 to submit it.
	 */
	private static void enter(ExceedDialog dialog, String code) {
		for (TextView tv : GameRun.texts(dialog.getWindow().getDecorView())) {
			if (tv instanceof EditText) {
				tv.setText(code);
			}
		}
		GameRun.click(dialog, "确 定");
	}

	@Test
	public void theShownCodeLetsThePaymentGoOn() {
		List<Boolean> heard = new ArrayList<Boolean>();
		ExceedDialog dialog = show(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, heard);
		assertEquals(ExceedDialog.class, dialog.getClass());
		assertTrue(dialog.isShowing());
		// Read after the dialog appeared, so this is the code the dialog drew and is showing in
		// its picture.
		String code = VerificationCode.getInstance().getCode();
		assertTrue(code, code.matches("[0-9]{4}"));
		enter(dialog, code);
		assertFalse(dialog.isShowing());
		assertEquals("[true]", heard.toString());
	}

	@Test
	public void aWrongCodeDrawsANewOneAndCancelStops() {
		List<Boolean> heard = new ArrayList<Boolean>();
		ExceedDialog dialog = show(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, heard);
		assertEquals(PExceedDialog.class, dialog.getClass());
		String first = VerificationCode.getInstance().getCode();
		ImageView picture = GameRun.find(dialog.getWindow().getDecorView(), ImageView.class).get(0);
		Drawable shown = picture.getDrawable();
		// Any four-digit code differs from either 0000 or 0001, so this always enters a wrong one:
		// 0001 when the shown code is 0000, otherwise 0000.
		enter(dialog, first.equals("0000") ? "0001" : "0000");
		assertTrue(dialog.isShowing());
		assertTrue(GameRun.allText(dialog).contains("验证码错误"));
		// A wrong entry replaces the picture's drawable with a new object and keeps the dialog
		// open. The callback stays silent until the user cancels, which reports false.
		assertNotSame("a new code was drawn", shown, picture.getDrawable());
		assertTrue(heard.isEmpty());
		GameRun.click(dialog, "取 消");
		assertFalse(dialog.isShowing());
		assertEquals("[false]", heard.toString());
	}

	@Test
	public void verificationCodePictureHasTheGivenSize() {
		// Width and height come from the first two constructor arguments, 90 by 40 here.
		Bitmap picture = new VerificationCode(90, 40, 20).createBitmap();
		assertEquals(90, picture.getWidth());
		assertEquals(40, picture.getHeight());
	}

	/** Keeps the baseline of every text the canvas draws. */
	@Implements(Canvas.class)
	public static class TextBaselines extends ShadowLegacyCanvas {
		/**
		 * Static because Robolectric creates the shadow instance itself; the test clears the list
		 * before each picture is drawn.
		 */
		static final List<Float> ys = new ArrayList<Float>();

		@Implementation
		protected void drawText(String text, float x, float y, Paint paint) {
			ys.add(y);
		}
	}

	@Test
	@Config(shadows = TextBaselines.class)
	public void verificationCodeDigitsStandInsideThePicture() {
		// The no-argument maker and a 120 by 50 singleton each draw ten pictures, to cover
		// differing draws. Every picture must draw exactly four texts with baselines between 30
		// and 50.
		for (VerificationCode maker : new VerificationCode[] { new VerificationCode(), VerificationCode.getInstance(120, 50, 30) }) {
			for (int i = 0; i < 10; i++) {
				TextBaselines.ys.clear();
				maker.createBitmap();
				assertEquals(4, TextBaselines.ys.size());
				for (float y : TextBaselines.ys) {
					assertTrue("baseline " + y, y >= 30 && y <= 50);
				}
			}
		}
	}
}

/*
 * Tracks a daily spending total in two separate SharedPreferences files, one for the plain methods
 * and one for the DX-prefixed methods, and decides when the over-limit dialog applies. Each check
 * first resets the total and both show flags when the stored day of month differs from today's. It
 * then returns true while the total is at least 100 or 200 and the matching flag is still set.
 * SubMoney adds to the total, and the dialog variant shown follows the activity's orientation.
 */
package com.teltavik.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import com.teltavik.dialog.ExceedDialog;
import com.teltavik.dialog.PExceedDialog;

import java.util.Date;

public class ExceedingTools {
	public static final String SP_NAME = "exceeding_name";
	public static final String KEY_MONEY = "exceeding_money";
	private static final String DAY_KEY = "exceeding_day";
	/** 超过100块 **/
	private static final String SHOW_100_KEY = "exceeding_show_100";
	private static final String SHOW_200_KEY = "exceeding_show_200";

	/**
	 * Not read anywhere in this class.
	 */
	public static final boolean IS_UP_100 = false;// 是否超过100显示
	public static final String DX_SP_NAME = "dx_exceeding_name";
	public static final String DX_KEY_MONEY = "dx_exceeding_money";
	private static final String DX_DAY_KEY = "dx_exceeding_day";
	/** 超过100块 **/
	private static final String DX_SHOW_100_KEY = "dx_exceeding_show_100";
	private static final String DX_SHOW_200_KEY = "dx_exceeding_show_200";

	/**
	 * Must be an Activity for showExceedDialog; the preference methods accept any Context.
	 */
	private Context context;
	private String code;

	public ExceedingTools(Context context) {
		this.context = context;
	}

	public boolean checkExceeding() {
		 // The reset has to come first so that yesterday's total and cleared flags aren't counted
		 // today.
		 resetIfNewDay();
		if (isOver100()) {
			return true;
		} else if (isOver200()) {
			return true;
		}
		return false;
	}

	 public boolean DXcheckExceeding() {
			 resetDxIfNewDay();
			 if (isDxOver100()) {
				return true;
			 } else if (isDxOver200()) {
				 return true;
			}
		return false;
	  }
	 

	public void SubMoney(int money) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		int src_money = sp.getInt(KEY_MONEY, 0);
		// The addition has no upper bound, so a negative money lowers the total.
		editor.putInt(KEY_MONEY, sp.getInt(KEY_MONEY, 0) + money);
		
		editor.commit();
		int cur_money = sp.getInt(KEY_MONEY, 0);
		// A flag is cleared only when the total was already past that threshold before this amount
		// was added. For example, 90 plus 20 gives 110 and clears nothing, so the next check still
		// returns true. Adding 10 more (110 to 120) clears the 100 flag, after which the check
		// returns false until the total reaches 200.
		if(cur_money>=200&&src_money>=200&&sp.getBoolean(SHOW_200_KEY, true)){
			editor = sp.edit();
			editor.putBoolean(SHOW_200_KEY, false);
			editor.commit();
		}else if(cur_money>=100&&src_money>=100&&sp.getBoolean(SHOW_100_KEY, true)){
			editor = sp.edit();
			editor.putBoolean(SHOW_100_KEY, false);
			editor.commit();
		}
	}
	
	public void DXSubMoney(int money){
		SharedPreferences sp = context.getSharedPreferences(DX_SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		int src_money = sp.getInt(DX_KEY_MONEY, 0);
		editor.putInt(DX_KEY_MONEY, sp.getInt(DX_KEY_MONEY, 0) + money);
		
		editor.commit();
		int cur_money = sp.getInt(DX_KEY_MONEY, 0);
		if(cur_money>=200&&src_money>=200&&sp.getBoolean(DX_SHOW_200_KEY, true)){
			editor = sp.edit();
			editor.putBoolean(DX_SHOW_200_KEY, false);
			editor.commit();
		}else if(cur_money>=100&&src_money>=100&&sp.getBoolean(DX_SHOW_100_KEY, true)){
			editor = sp.edit();
			editor.putBoolean(DX_SHOW_100_KEY, false);
			editor.commit();
		}
	}

	/**
	 * 当一天重置
	 * 
	 * @return
	 */
	private boolean resetDxIfNewDay() {
		SharedPreferences sp = context.getSharedPreferences(DX_SP_NAME,Context.MODE_PRIVATE);
		// The default of -1 never equals a day of month, so the first run always resets.
		int date = sp.getInt(DX_DAY_KEY, -1);
		Date now = new Date();
		// Date.getDate gives the day of month, 1 to 31, so a stored 5 matches the 5th of any
		// month.
		int currentDay = now.getDate();
		if (date != currentDay) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(DX_SHOW_100_KEY, true);
			editor.putBoolean(DX_SHOW_200_KEY, true);
			editor.putInt(DX_KEY_MONEY, 0);
			editor.putInt(DX_DAY_KEY, currentDay);
			editor.commit();
			return true;
		}
		return false;
	}

	/**
	 * 当一天重置
	 * 
	 * @return
	 */

	private boolean resetIfNewDay() {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		int date = sp.getInt(DAY_KEY, -1);
		Date now = new Date();
		int currentDay = now.getDate();
		if (date != currentDay) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(SHOW_100_KEY, true);
			editor.putBoolean(SHOW_200_KEY, true);
			editor.putInt(KEY_MONEY, 0);
			editor.putInt(DAY_KEY, currentDay);
			editor.commit();
			return true;
		}
		return false;
	}

	/**
	 * 是否超200
	 * 
	 * @return
	 */
	private boolean isOver200() {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		int money = sp.getInt(KEY_MONEY, 0);
		if (money >= 200) {
			// The flag defaults to true, so a total at or above the threshold counts until
			// SubMoney clears the flag.
			return sp.getBoolean(SHOW_200_KEY, true);
		} else {
			return false;
		}
	}

	private boolean isDxOver200() {
		SharedPreferences sp = context.getSharedPreferences(DX_SP_NAME,Context.MODE_PRIVATE);
		int money = sp.getInt(DX_KEY_MONEY, 0);
		if (money >= 200) {
			return sp.getBoolean(DX_SHOW_200_KEY, true);
		} else {
			return false;
		}
	}

	/**
	 * 是否超100
	 * 
	 * @return
	 */
	private boolean isOver100() {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		int money = sp.getInt(KEY_MONEY, 0);
		if (money >= 100) {
			return sp.getBoolean(SHOW_100_KEY, true);
		} else {
			return false;
		}
	}
	
	private boolean isDxOver100() {
		SharedPreferences sp = context.getSharedPreferences(DX_SP_NAME,Context.MODE_PRIVATE);
		int money = sp.getInt(DX_KEY_MONEY, 0);
		if (money >= 100) {
			return sp.getBoolean(DX_SHOW_100_KEY, true);
		} else {
			return false;
		}
	}

	public String random4num() {
		code = VerificationCode.getInstance().getCode();
		return code;
	}

	public boolean checkRan4Num(String ran4num) {
		// Stores a new code from VerificationCode in code and compares the argument to it ignoring
		// case; a null argument gives false.
		return random4num().equalsIgnoreCase(ran4num);

	}

	public void setCurrentRan4Num(String num) {
		code = num;
	}

	/**
	 * 显示dialog
	 */
	public void showExceedDialog(ExceedDialog.ExceedingResultListener result_listener) {
		// Only the exact SCREEN_ORIENTATION_LANDSCAPE value selects the landscape dialog; every
		// other requested orientation, including unspecified, gets the portrait one. A context
		// that is not an Activity throws ClassCastException here.
		if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {/* 横版 */
			ExceedDialog dialog = new ExceedDialog(context, result_listener);
			dialog.show();
		} else {/* 竖版 */
			PExceedDialog dialog = new PExceedDialog(context, result_listener);
			dialog.show();
		}
	}

}

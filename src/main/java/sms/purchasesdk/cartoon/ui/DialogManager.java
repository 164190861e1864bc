/*
 * Keeps one shared manager that owns the loading, purchase and result dialogs and shows or hides
 * them on the activity held by ContextHolder. Each show method returns without doing anything when
 * that activity is finishing. The loading and purchase dialogs are reused only while they belong
 * to the current context, and are rebuilt otherwise. Showing the purchase dialog hides the loading
 * dialog, and dismissAll hides every showing dialog and drops all three references so the next
 * show builds fresh ones.
 */
package sms.purchasesdk.cartoon.ui;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;

import sms.purchasesdk.cartoon.PayRequest;
import sms.purchasesdk.cartoon.order.OrderSession;
import sms.purchasesdk.cartoon.util.ContextHolder;
import sms.purchasesdk.cartoon.util.Logger;

public class DialogManager {
	
	private LoadingDialog loadingDialog;
	private PurchaseDialog purchaseDialog;
	private ResultDialog resultDialog;
	private static DialogManager instance = null;
	
	public static DialogManager getInstance(){
		if(instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}
	
	private DialogManager(){	
	}
	public void showLoading() {

		// ContextHolder must hold an Activity here because of the cast, and no window is opened on
		// an activity that is already finishing.
		Activity act = (Activity)ContextHolder.getContext();
		Logger.log("show start", "show start show startshow start");
		if (act.isFinishing()) {
			return;
		}

		if (loadingDialog == null) { // create a new one
			loadingDialog = new LoadingDialog(ContextHolder.getContext());
		} else if (loadingDialog.getOwnerActivity() != ContextHolder.getContext()) { // activity is changed
			loadingDialog = new LoadingDialog(ContextHolder.getContext());
		}

		// Repeated calls while the spinner is visible only log.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		Logger.log("showProgressDialog","showProgressDialogshowProgressDialogshowProgressDialogshowProgressDialog");
	}
	

	public void showPurchaseDialog(Handler payHandler,Handler resultHandler, PayRequest request, OrderSession orderSession) {
		if (((Activity)ContextHolder.getContext()).isFinishing()) {
			return;
		}
		
		// On reuse only the order session is swapped in, so the handlers and request passed to
		// this call are ignored and the first ones stay in effect.
		if (purchaseDialog == null) {
			purchaseDialog = new PurchaseDialog(ContextHolder.getContext(),payHandler,resultHandler,request,orderSession);
		} else if (purchaseDialog.getContext() != ContextHolder.getContext()) {
			purchaseDialog = new PurchaseDialog(ContextHolder.getContext(),payHandler,resultHandler,request,orderSession);
		} else {
			purchaseDialog.setOrderData(orderSession);
		}
		
		purchaseDialog.show();
		Log.d("purchasedialog", "it will close");
		// The loading spinner that covered order preparation is hidden once the purchase dialog is
		// up.
		DialogManager.getInstance().dismissLoading();
		Log.d("purchasedialog", "it was already close");
	}
	
	public void showResultDialog(int orderState, PayRequest request, Handler payhandler,Handler resultHandler, HashMap returnObject) {
		
		if (((Activity)ContextHolder.getContext()).isFinishing()){
			return;
		}
		
		// The result dialog is built new on every call, so each one reflects the given state and
		// return data.
		resultDialog = new ResultDialog(ContextHolder.getContext(),request,payhandler,resultHandler,orderState, returnObject);
		resultDialog.show();
		return;
	}
	
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// The reference is cleared even when nothing was showing, so the next showLoading always
		// creates a new dialog.
		loadingDialog = null;
	}
	
	/**
	 * The reference is kept, unlike dismissLoading, so a later showPurchaseDialog can reuse the
	 * dialog with new order data.
	 */
	public void dismissPurchaseDialog() {
		if (purchaseDialog != null && purchaseDialog.isShowing()) {
			purchaseDialog.dismiss();
		}
	}
	
	public void dismissAll() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
		if (purchaseDialog != null && purchaseDialog.isShowing()) {
			purchaseDialog.dismiss();
		}
		
		if (resultDialog != null && resultDialog.isShowing()) {
			resultDialog.dismiss();
		}
		
		loadingDialog = null;
		purchaseDialog = null;
		resultDialog = null;
	}
}

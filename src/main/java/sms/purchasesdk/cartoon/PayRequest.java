package sms.purchasesdk.cartoon;

import android.os.Handler;

import java.util.HashMap;

import sms.purchasesdk.cartoon.util.ContextHolder;
import sms.purchasesdk.cartoon.util.Logger;
import sms.purchasesdk.cartoon.fingerprint.IdentifyApp;
import sms.purchasesdk.cartoon.sms.SmsTimer;
import sms.purchasesdk.cartoon.ui.BitmapCache;
import sms.purchasesdk.cartoon.ui.DialogManager;

/**
 * One per smsInit or order call. It carries the listener and both handlers to the code that
 * completes the request.
 */
public class PayRequest {
    private OnSMSPaycodeListener listener;
    private Handler taskHandler;
    private Handler responseHandler;
    private int resultCode = 0;
    private HashMap data = null;
    private static int requestCount = 0;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setData(HashMap data) {
        this.data = data;
    }

    public PayRequest(OnSMSPaycodeListener listener, Handler taskHandler, Handler responseHandler) {
        this.listener = listener;
        this.taskHandler = taskHandler;
        this.responseHandler = responseHandler;
    }

    /**
     * Keeps data for finishBilling. It does not release the request lock.
     */
    public void showDialog(int resultCode, HashMap data) {
        Logger.info("onDialogShow", "code=" + resultCode);
        this.data = data;
        DialogManager.getInstance().showResultDialog(resultCode, this, this.taskHandler, this.responseHandler, data);
        ContextHolder.setResultCode(resultCode);
        Logger.info("onDialogShow", "onDialogShow is end");
    }

    /**
     * Dismisses dialogs, saves the SMS record and releases the lock before notifying the listener,
     * so the callback may start a new request.
     */
    public void finishBilling() {
        Logger.info("onBillingfinish", "code=" + this.resultCode + "." + PurchaseCode.getReason(this.resultCode));
        DialogManager.getInstance().dismissAll();
        Logger.info("onBillingfinish", "distoryDialogs");
        ContextHolder.setBillingFinished(true);

        IdentifyApp.saveSMS(ContextHolder.getSmsPrefix(), ContextHolder.getImei(), ContextHolder.getImsi(),
                ContextHolder.getSmsOrderId(), ContextHolder.getSmsContent());

        ContextHolder.unlock();

        BitmapCache.clearCache();
        ContextHolder.setResultCode(this.resultCode);

        SmsTimer.setFinished(true);
        this.listener.onBillingFinish(this.resultCode, this.data);
        Logger.info("onBillingfinish", "onBillingFinish is finish");
    }

    /**
     * Releases the lock taken by smsInit. The listener is not called here.
     */
    public void finishInit(int resultCode) {
        Logger.info("onInitFinish", "code=" + resultCode + "." + PurchaseCode.getReason(resultCode));
        ContextHolder.unlock();

        SmsTimer.setFinished(true);
        ContextHolder.setResultCode(this.resultCode);
    }

}

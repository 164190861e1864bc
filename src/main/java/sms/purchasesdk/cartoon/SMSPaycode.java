package sms.purchasesdk.cartoon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import sms.purchasesdk.cartoon.util.ContextHolder;
import sms.purchasesdk.cartoon.util.Logger;
import sms.purchasesdk.cartoon.sms.SMSReceiver;
import sms.purchasesdk.cartoon.ui.DialogManager;

/**
 * Single entry point. Requests go to taskThread and results come back on responseThread through
 * responseHandler.
 */
public class SMSPaycode {
    private SMSReceiver smsReceiver = null;
    private TaskThread taskThread;
    private HandlerThread responseThread;
    private Handler taskHandler;
    private static SMSPaycode instance;
    
    public static final String TAG = SMSPaycode.class.getSimpleName();

    /**
     * The first call creates the instance and starts both threads.
     */
    public static SMSPaycode getInstance() {
        if (instance == null) {
            instance = new SMSPaycode();
        }
        return instance;
    }

    /**
     * @param appId
     *            应用ID.
     * @param appKey
     *            key.
     * @throws Exception
     *             异常错误信息.
     */
    public void setAppInfo(String appId, String appKey) throws Exception {
        // Null or blank values are rejected; the stored values are trimmed.
        if (appId == null || appKey == null || appId.trim().length() == 0 || appKey.trim().length() == 0) {
            throw new Exception("invalid app parameter, pls check it");
        }
        Logger.init();
        ContextHolder.setAppInfo(appId.trim(), appKey.trim());
    }

    /**
     * constructure method
     */
    private SMSPaycode() {
        this.taskThread = new TaskThread("purchase-task");
        this.taskThread.start();
        this.taskThread.init();

        // The thread must be started before getLooper(), which returns null for a HandlerThread
        // that is not running.
        this.responseThread = new HandlerThread("Response-thread");
        this.responseThread.start();
        this.smsReceiver = new SMSReceiver();
        this.responseHandler = new Handler(this.responseThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Protocol: what 0 dispatches, 2 sends the order result and 5 finishes billing.
                // arg1 carries the type and obj the PayRequest. Other values are ignored.
                int type = msg.arg1;
                PayRequest pr = (PayRequest) msg.obj;
                switch (msg.what) {
                case 0:
                    PurchaseInternal.dispatchOrder(SMSPaycode.this.taskHandler, SMSPaycode.this.responseHandler, pr, type);
                    break;
                case 2:
                    PurchaseInternal.sendOrderResult(SMSPaycode.this.taskHandler, SMSPaycode.this.responseHandler, pr, type);
                    break;
                case 5:
                    pr.finishBilling();
                    break;
                default:
                    break;
                }
                super.handleMessage(msg);
            }

        };
        this.taskThread.setResultHandler(this.responseHandler);
        this.taskHandler = this.taskThread.getRequestHandler();
    }

    /**
     * Declared after the constructor but assigned in it. The handler reads it through
     * SMSPaycode.this only when a message arrives.
     */
    private Handler responseHandler;

    public static String getDescription(int code) {
        return PurchaseCode.getDescription(code);
    }

    /**
     * 查询相应的错误码对应的描述信息
     */
    public static String getReason(int code) {
        return PurchaseCode.getReason(code);
    }

    /**
     * 初始化OnSMSPaycodeListener调用方和SDK联系
     * 
     * @param context
     * @param listener
     * @throws Exception
     */
    public void smsInit(Context context, OnSMSPaycodeListener listener) {
        Exception error = null;
        // do/while(false) lets every check break to the single throw below.
        do {
            if (context == null || !(context instanceof Activity)) {
                error = new Exception("Context Object is null or Context Object is not instance of Activity");
                break;
            }
            if (listener == null) {
                error = new Exception("OnPurchaseListener Object is null");
                break;
            }
            // Init takes lock 0 and orders take lock 2. While either is held, a new call throws.
            // PayRequest.finishInit or finishBilling releases it.
            if (!ContextHolder.tryLock(0)) {
                error = new Exception("Another request (Global.INIT_REQUEST) is processing");
                break;
            }
            ContextHolder.setContext(context);

            PayRequest pr = new PayRequest(listener, this.taskHandler, this.responseHandler);

            if (smsReceiver == null) {
                smsReceiver = new SMSReceiver();
            }

            ContextHolder.prepareRequest();
            int result;
            // A non-zero result is reported through finishInit, not thrown.
            if ((result = PurchaseInternal.initSdk(context)) != 0) {
                pr.finishInit(result);
                return;
            }

            Message tmp = this.taskHandler.obtainMessage();
            tmp.what = 0;
            tmp.obj = pr;
            tmp.sendToTarget();
        } while (false);
        if (error != null) {
            throw sneakyThrow(error);
        }

    }

    public void smsOrder(Context context, String paycode, OnSMSPaycodeListener listener) {
        // Public orders always use a count of 1 and autoShow false.
        placeOrder(context, paycode, 1, false, listener, null);
    }

    public void smsOrder(Context context, String paycode, OnSMSPaycodeListener listener, String userData) {
        placeOrder(context, paycode, 1, false, listener, userData);
    }

    /**
     * 进入购买环节
     * 
     * @param context
     * @param paycode
     * @param orderCount
     * @param autoShow
     * @param listener
     * @param userData
     * @throws Exception
     */
    private void placeOrder(Context context, String paycode, int orderCount, boolean autoShow,
            OnSMSPaycodeListener listener, String userData) {
        Logger.debug(TAG, "enter order ");
        Exception error = null;
        do {
            if (context == null || !(context instanceof Activity)) {
                error = new Exception("Context Object is null or Context Object is not instance of Activity");
                break;
            }
            if (listener == null) {
                error = new Exception("OnPaycodeListener Object is null");
                break;
            }
            if (paycode == null || paycode.trim().length() == 0) {
                error = new Exception("Paycode is null");
                break;
            }
            if (orderCount <= 0) {
                error = new Exception("orderCout must be greater than 0 ");
                break;
            }

            // At most 16 characters after trimming, but the untrimmed string is what gets stored.
            if (userData != null && userData.trim().length() > 16) {
                error = new Exception("UserData Error! UserData's length must be greater than 16." + "You have input "
                        + userData.length() + " bytes");
                break;
            }

            // Null is stored as "", so later reads never see null.
            if (userData == null) {
                ContextHolder.setUserData("");
            } else {
                ContextHolder.setUserData(userData);
            }

            if (!ContextHolder.tryLock(2)) {
                error = new Exception("Another request (Global.ORDER_REQUEST) is processing");
                break;
            } else {
                Logger.debug(TAG, "enter order 1");
            }

            ContextHolder.setContext(context);
            ContextHolder.setPaycode(paycode);
            ContextHolder.setOrderCount(orderCount);

            // The loading dialog is shown before the SDK and paycode checks. Their failures go
            // through PayRequest.showDialog.
            DialogManager.getInstance().showLoading();
            
            PayRequest pr = new PayRequest(listener, this.taskHandler, this.responseHandler);

            if (smsReceiver == null) {
                smsReceiver = new SMSReceiver();
            }

            ContextHolder.prepareRequest();
            int result;
            if ((result = PurchaseInternal.initSdk(context)) != 0) {
                pr.showDialog(result, null);
                return;
            }

            if ((result = TelecomPayHelper.checkPaycode()) != 0) {
                pr.showDialog(result, null);
                return;
            }
            // Runs only after checkPaycode returned 0.
            ContextHolder.setOrderInfo(ContextHolder.getPaycodeInfo());

            Message temp = this.taskHandler.obtainMessage();
            temp.what = 0;
            temp.obj = pr;
            temp.sendToTarget();
            Logger.debug(TAG, "leave order ");
        } while (false);
        if (error != null)
            throw sneakyThrow(error);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception is thrown here. The RuntimeException
        // return type only lets callers write "throw sneakyThrow(...)"; it never returns.
        throw (T) thrown;
    }

}

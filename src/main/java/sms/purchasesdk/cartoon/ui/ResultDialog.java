/*
 * Shows the outcome of an order. Success is shown when the code is ORDER_OK or ORDER_OK_TIMEOUT
 * and failure otherwise, each with an icon, a title, reason text from PurchaseCode.getReason and a
 * single button. The constructor fixes all display values and loads the background, and show()
 * builds the layout afresh. The close icon, and the button unless its label is the retry text,
 * report the result code and return data to the result handler as what=5. The retry label makes
 * the button send what=0 to the pay handler instead. Dismissing also closes the purchase dialog
 * through DialogManager.
 */
package sms.purchasesdk.cartoon.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;

import sms.purchasesdk.cartoon.PurchaseCode;
import sms.purchasesdk.cartoon.PayRequest;
import sms.purchasesdk.cartoon.util.ContextHolder;
import sms.purchasesdk.cartoon.util.Logger;

public class ResultDialog extends PaymentDialog {

	private final String TAG = "ResultDialog";
	private int resultCode;
	private String title = "";
	private String buttonText = "";
	private Handler orderHandler;
	private Boolean success = true;
	private String reason = "";
	private TextView messageView;
	private Button actionButton;
	private Bitmap icon;
	private int titleColor;
	private ImageView statusImage;
	private Drawable backgroundDrawable;
	
	private Handler resultHandler;
	private PayRequest request;
	private ScrollView scrollView;
	private HashMap returnData;

	public ResultDialog(Context context, PayRequest request,Handler payHandler,Handler resultHandler, int resultCode,
			HashMap returnObject) {
		super(context, android.R.style.Theme);
		this.setOwnerActivity((Activity)context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ContextHolder is pointed at this dialog's context when it is empty or holds another
		// activity, so later views use the right activity.
		if (ContextHolder.getContext() != null
				&& ContextHolder.getContext() == this.getOwnerActivity()) {
			
		} else {

			ContextHolder.setContext(context);
		}
		this.resultCode = resultCode;
		this.orderHandler = payHandler;
		this.resultHandler = resultHandler;
		this.request = request;
		// returnData must be assigned before init runs, because init picks the failure icon from
		// it.
		returnData = returnObject;
		actionButton = new Button(ContextHolder.getContext());
		init(resultCode);
		loadDrawables();
	}
	private void loadDrawables() {
		if (backgroundDrawable == null) {
			Bitmap bmp = BitmapCache.getBitmap(ContextHolder.getContext(),
					"dmiap/smsimage/vertical/bg.png");
			if (bmp != null) {
				backgroundDrawable = new BitmapDrawable(bmp);
			}
			bmp = null; // Bitmap may no longer be needed, dereferencing
		}
	}

	private void init(int resultCode) {
		// Both success codes produce the green title and the success icon. Every other code,
		// including unknown ones, falls to the failure branch.
		if (resultCode == PurchaseCode.ORDER_OK || resultCode == PurchaseCode.ORDER_OK_TIMEOUT) {
			title = "支付成功";
			buttonText = "确 定";//确定按钮上的文字
			icon = BitmapCache.getBitmap(ContextHolder.getContext(),
					"dmiap/smsimage/vertical/icon_success.png");
			titleColor = 0xFF57964A;
			reason = PurchaseCode.getReason(resultCode);
			success = true;
		} else {
			title = "支 付 失 败";
			success = false;
			titleColor = 0xFFB83B3B;
			
			// A failure with no return data uses the info icon, and a failure that does carry data
			// uses the failure icon.
			if (returnData == null) {
				Logger.log(TAG,"mReturnObject null order fail ="+resultCode);
				icon = BitmapCache.getBitmap(ContextHolder.getContext(),
						"dmiap/smsimage/vertical/icon_info.png");
			} else {
				Logger.log(TAG,"mReturnObject order fail ="+resultCode);
				icon = BitmapCache.getBitmap(ContextHolder.getContext(),
						"dmiap/smsimage/vertical/icon_false.png");
			}
			reason = PurchaseCode.getReason(resultCode);
			buttonText = "确 定";//确定按钮上的文字
		}

	}

	public void show() {

		setContentView(buildLayout());
		setCancelable(false);
		super.show();
	}

	public View buildLayout() {

		LinearLayout layout = new LinearLayout(ContextHolder.getContext());
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(lp);
		
		layout.addView(createTitleBar(ContextHolder.getContext(),
				statusImage, closeListener));

		layout.addView(buildInfoPanel());
		
		layout.addView(createButton(actionButton, actionListener, buttonText));
		
		layout.addView(createFooter(ContextHolder.getContext(), 0.2F));
		
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		
		scrollView = new ScrollView(ContextHolder.getContext());
		scrollView.setLayoutParams(lp);
		scrollView.setFillViewport(true);
		scrollView.setBackgroundDrawable(backgroundDrawable);
		scrollView.addView(layout);

		return scrollView;
	}
	
	private View.OnClickListener actionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When the label is the retry text, the dialog closes and the pay handler gets what=0
			// with arg1=0 and the original request. No result is reported to the caller in that
			// case.
			if (actionButton.getText().equals("重 新 购 买")) {
				if (((Activity) ContextHolder.getContext()).isFinishing()) {
					Logger.log("resultDialog", "Activity is finished!");
					return;
				}	
				dismiss();
				Message msg = orderHandler.obtainMessage();
				msg.what = 0;
				msg.obj = request;
				msg.arg1 = 0;
				msg.sendToTarget();
				
				return;
			} 
			
			if (((Activity) ContextHolder.getContext()).isFinishing()) {
				Logger.log("resultDialog", "Activity is finished!");
				return;
			}	
			dismiss();
			// The stored result code and return data are written onto the request so the result
			// handler receives them in one object.
			request.setResultCode(resultCode);
			request.setData(returnData);
			Message msg = resultHandler.obtainMessage();
			msg.what = 5;
			msg.obj = request;
			msg.sendToTarget();
			
		}
	};
	
	/**
	 * Reports the same result as the button's default path, but also hides any loading spinner
	 * still showing.
	 */
	private View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (((Activity) ContextHolder.getContext()).isFinishing()) {
				Logger.log("ResultDialog", "Activity is finished!");
				return;
			}
			
			dismiss();
			DialogManager.getInstance().dismissLoading();
			request.setResultCode(resultCode);
			request.setData(returnData);
			Message msg = resultHandler.obtainMessage();
			msg.what = 5;
			msg.obj = request;
			msg.sendToTarget();
			return;
		}
	};

	/**
	 * The panel is 95% of the screen width and designHeight tall. Its upper part holds the icon
	 * and title and takes 65% of that height when ContextHolder.scale is below 1, or 70%
	 * otherwise. A 2-pixel divider follows, and the message takes the remaining height.
	 */
	private View buildInfoPanel() {
		int panelHeight;
		LinearLayout panel = new LinearLayout(ContextHolder.getContext());
		int panelWidth = (int)(ContextHolder.screenWidth*0.95);
		

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				panelWidth,
				BitmapCache.designHeight);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.topMargin = BitmapCache.itemSpacing;
		
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setLayoutParams(lp);
		
		//add the first half of the information panel
		//containing the icon and the title...
		if (ContextHolder.scale < 1.0f) {
			panelHeight = (int)(BitmapCache.designHeight * 0.65);
		} else {
			panelHeight = (int) (BitmapCache.designHeight * 0.7);
		}
		
		LinearLayout titlePanel = new LinearLayout(ContextHolder.getContext());
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				panelHeight);
		
		titlePanel.setOrientation(LinearLayout.HORIZONTAL);
		titlePanel.setLayoutParams(lp);
		titlePanel.setGravity(Gravity.CENTER);
		
		//put the icon into the layout first
		ImageView view = new ImageView(ContextHolder.getContext());
		view.setImageBitmap(icon);
		titlePanel.addView(view);
		
		//put the title
		TextView textView = new TextView(ContextHolder.getContext());
		textView.setTextSize(25.0f);
		textView.setTextColor(titleColor);
		textView.setGravity(Gravity.CENTER);
		textView.setText(title);
		
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.gravity = Gravity.CENTER_VERTICAL;
		textView.setLayoutParams(lp);
		titlePanel.addView(textView);
		panel.addView(titlePanel);
		
		//divider
		TextView divider = new TextView(ContextHolder.getContext());
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				2);
		
		divider.setLayoutParams(lp);
		divider.setBackgroundDrawable(
				new BitmapDrawable(
						BitmapCache.getBitmap(ContextHolder.getContext(),
						"dmiap/smsimage/vertical/line.png")));
		panel.addView(divider);
		
		//the message box
		messageView = new TextView(ContextHolder.getContext());
		// With designHeight 200 and scale 1 the title part is 140, so the message gets 200 - 140 -
		// 2 = 58.
		panelHeight = BitmapCache.designHeight - panelHeight - 2;
		
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				panelHeight);
		
		lp.gravity = Gravity.CENTER;
			
		messageView.setPadding(10,0,10,10);
		messageView.setGravity(Gravity.CENTER);
		messageView.setLayoutParams(lp);
		messageView.setTextColor(0xFF818181);
		messageView.setText(reason);
		// Reasons longer than 20 characters drop to size 12 so they fit the fixed-height box.
		if (reason.length()>20){
			messageView.setTextSize(12.0f);			
		} else {
			messageView.setTextSize(15.0f);
		}
		
		panel.addView(messageView);
		
		return panel;
	}

	/**
	 * Closing the result also closes any purchase dialog left behind it, so neither stays on
	 * screen.
	 */
	@Override
	public void dismiss() {
		DialogManager.getInstance().dismissPurchaseDialog();
		super.dismiss();
	}
}

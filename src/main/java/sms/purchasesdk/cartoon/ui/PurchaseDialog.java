/*
 * Full-screen purchase confirmation that lists the items of an order session and offers confirm
 * and cancel. The constructor stores the request, both handlers and the order, and points
 * ContextHolder at the owning activity. The view tree is rebuilt from the current order session on
 * every show(), choosing a default or compact layout from BitmapCache.useScaling. Confirming shows
 * the loading spinner and posts what=2 to the pay handler. Closing or cancelling dismisses the
 * dialog and posts what=5 with BILL_CANCEL_FAIL to the result handler.
 */
package sms.purchasesdk.cartoon.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import sms.purchasesdk.cartoon.PurchaseCode;
import sms.purchasesdk.cartoon.PayRequest;
import sms.purchasesdk.cartoon.order.OrderSession;
import sms.purchasesdk.cartoon.util.ContextHolder;
import sms.purchasesdk.cartoon.util.Logger;

public class PurchaseDialog extends PaymentDialog {
	
	private final String TAG = "PurchaseDialog";
	private PayRequest request;
	private OrderSession orderData;
	
	private View infoView;
	private LinearLayout contentLayout;
	private ScrollView scrollView;
	
	private Button cancelButton;
	private Button confirmButton;
	private ImageView statusImage;
	private ImageView closeImage;
	
	private ProgressBar progressBar;
	
	private Drawable infoBackground = null;
	private Drawable backgroundDrawable;
	/**
	 * Shared by createDivider across rows so consecutive dividers with the same bitmap reuse one
	 * Drawable.
	 */
	private Drawable dividerDrawable;
	private Bitmap resultBitmap = null;
	private String cancelText = "";
	private String confirmText = "";
	
	/**
	 * Set again on every build from BitmapCache.useScaling.
	 */
	private Boolean useAltLayout = false;
	private Handler payHandler;
	private Handler resultHandler;
	private int counter = 0;
	
	/**
	 * The context must be an Activity, since it is cast to become the owner.
	 */
	public PurchaseDialog(Context context, Handler payHandler,Handler resultHandler,
			 PayRequest request,OrderSession order) {
		super(context, android.R.style.Theme);
		this.setOwnerActivity((Activity)context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.request = request;
		this.resultHandler = resultHandler;
		this.payHandler = payHandler;
		
		// When ContextHolder points elsewhere it is switched to this dialog's activity, so the
		// buttons below and every view built later belong to that activity.
		if (ContextHolder.getContext() == this.getOwnerActivity()) {
			
		} else {
			
			ContextHolder.setContext(getOwnerActivity());
		}
		
		setOrderData(order);
		
		// The two buttons are created once per dialog and handed to each layout build, so their
		// text and listeners come from createButtonRow every time.
		cancelButton = new Button(ContextHolder.getContext());
		confirmButton = new Button(ContextHolder.getContext());
		
		cancelText = "取 消";//取消按钮上的文字
		confirmText = "确 定";//确定按钮上的文字
	}

	/**
	 * Called by DialogManager when it reuses this dialog; the new order only shows up at the next
	 * show(), because the layout is built there.
	 */
	public void setOrderData(OrderSession order) {
		this.orderData = order;
	}

	/**
	 * Only what=4 is acted on; overriding dispatchMessage means every message is handled here and
	 * any other code is ignored.
	 */
	private Handler updateHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (msg.what == 4) {
				showResultImage();
			}
		}
	};

	/**
	 * KEYCODE_CLEAR empties the text of the EditText the listener is attached to; returning false
	 * lets the key event continue to other handlers.
	 */
	public View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_CLEAR) {
				EditText et = (EditText) view;
				et.setText("");
			}

			return false;
		}
	};

	/**
	 * Load all background images needed for the dialog
	 */
	private void loadDrawables() {
		// Each drawable is loaded at most once per dialog instance and reused by later shows.
		if (infoBackground == null) {
			Bitmap bmp = BitmapCache.getBitmap(ContextHolder.getContext(),
					"dmiap/smsimage/vertical/infobg.9.png");
			if (bmp != null) {
				// The nine-patch chunk carries the stretch regions, and the empty Rect gives the
				// drawable zero padding.
				byte[] chunk = bmp.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				infoBackground = new NinePatchDrawable(bmp, chunk, new Rect(),
						null);
				bmp = null; // Bitmap may no longer be needed, dereferencing
			}
		}

		if (backgroundDrawable == null) {
			Bitmap bmp = BitmapCache.getBitmap(ContextHolder.getContext(),
					"dmiap/smsimage/vertical/bg.png");
			if (bmp != null) {
				backgroundDrawable = new BitmapDrawable(bmp);
			}
			bmp = null; // Bitmap may no longer be needed, dereferencing
		}
	}

	/**
	 * Drawables must be loaded before the layout is built, because the scroll view takes
	 * backgroundDrawable as its background. Being non-cancelable keeps the back key from closing
	 * the dialog without a result being posted.
	 */
	public void show() {
		loadDrawables();
		setContentView(buildContentView());
		setCancelable(false);
		super.show();
	}

	/**
	 * Returns the view to be displayed, picking the compact or the default
	 * layout according to BitmapCache.useScaling
	 * 
	 * @return the view to be displayed
	 */
	private View buildContentView() {
		useAltLayout = BitmapCache.useScaling;

		if (useAltLayout) {
			return buildCompactView();
		} else {
			return buildDefaultView();
		}		   
	}

	/**
	 * Stacks title bar, product list, button row, optional info text and footer vertically, then
	 * wraps them in a scroll view. It differs from the compact layout only in the product list
	 * builder and in the footer argument, 0.3 here and 0.0 there.
	 */
	private View buildDefaultView() {
		contentLayout = new LinearLayout(ContextHolder.getContext());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(lp);
		
		contentLayout.addView(createTitleBar(ContextHolder.getContext(), closeImage, closeListener));

		infoView = buildProductList();

		contentLayout.addView(infoView);
		
		contentLayout.addView(createButtonRow(cancelButton, confirmButton,
				payListener, closeListener, cancelText,confirmText));

		String info = null;
		
			// orderData must be set by now. The info box is added only when the program code has
			// visible characters, so "   " adds nothing.
			info = orderData.getProgramCode();
			if (info != null && info.trim().length() != 0 ) {

				contentLayout.addView(createInfoText(info,
						orderData.getChannelCode()));
			}
	
		contentLayout.addView(createFooter(ContextHolder.getContext(), 0.3F));

		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		scrollView = new ScrollView(ContextHolder.getContext());
		scrollView.setLayoutParams(lp);
		// Fill viewport stretches the content to the scroll view's height when the list is short,
		// so the background covers the whole screen.
		scrollView.setFillViewport(true);
		scrollView.setBackgroundDrawable(backgroundDrawable);
		scrollView.addView(contentLayout);

		return scrollView;
	}

	/**
	 * Returns the compact dialog view, wrapped in a scroll view
	 */
	public View buildCompactView() {
		// Same structure as the default layout, but with the compact product list and a footer
		// value of 0.0.
		contentLayout = new LinearLayout(ContextHolder.getContext());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(lp);
		

		contentLayout.addView(createTitleBar(ContextHolder.getContext(), closeImage,closeListener));

		infoView = buildCompactProductList();
		

		contentLayout.addView(infoView);

		contentLayout.addView(createButtonRow(cancelButton, confirmButton,
				payListener, closeListener, cancelText,confirmText));

		String info = null;
		
			info = orderData.getProgramCode();
			if (info != null && info.trim().length() != 0 ) {

				contentLayout.addView(createInfoText(info,
						orderData.getChannelCode()));
			}
		
		contentLayout.addView(createFooter(ContextHolder.getContext(), 0.0F));

		scrollView = new ScrollView(ContextHolder.getContext());
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		scrollView.setLayoutParams(lp);
		scrollView.setFillViewport(true);
		scrollView.setBackgroundDrawable(backgroundDrawable);
		scrollView.addView(contentLayout);

		return scrollView;
	}

	
	
	/**
	 * Used by both the title bar close icon and the cancel button. It reports a cancellation with
	 * no data to the result handler as what=5.
	 */
	private View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (((Activity) ContextHolder.getContext()).isFinishing()) {
				Logger.log("PurchaseDialog", "Activity is finished!");
				return;
			}
			dismiss();
			request.setResultCode(PurchaseCode.BILL_CANCEL_FAIL);
			request.setData(null);
			Message msg = resultHandler.obtainMessage();
			msg.what = 5;
			msg.obj = request;
			msg.sendToTarget();
		}
	};
	
	/**
	 * Leaves this dialog open and layers the loading spinner on top before asking the pay handler
	 * to place the order.
	 */
	private View.OnClickListener payListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (((Activity) ContextHolder.getContext()).isFinishing()) {
				Logger.log("PurchaseDialog", "Activity is finished!");
				return;
			}
			
			DialogManager.getInstance().showLoading();
			
			Bundle bundle = new Bundle();
			// OrderCount is taken from getOrderCount() and multiSubs from isMultiSubs(); arg1 is always
			// 1 from this button.
			bundle.putInt("OrderCount",
					orderData.getOrderCount());
			bundle.putBoolean("multiSubs",
					orderData
							.isMultiSubs());
			
			Message msg = payHandler
			.obtainMessage();
			// The pay handler receives what=2 with arg1=1 from here, while the retry path in
			// ResultDialog sends what=0 with arg1=0.
			msg.what = 2;
			msg.obj = request;
			msg.arg1 = 1;
			msg.setData(bundle);

			msg.sendToTarget();
			
		}
	};
	
	/**
	 * Runs when updateHandler gets what=4, replacing the progress bar with the status image
	 * holding resultBitmap.
	 */
	public void showResultImage() {
		progressBar.setVisibility(View.GONE);
		statusImage.setVisibility(View.VISIBLE);
		statusImage.setImageBitmap(resultBitmap);
	}

	/**
	 * Constructs the product list body
	 */
	private View buildProductList() {
		// Adds one row per item key, each followed by a divider, and the last row gets the orange
		// line instead. For 3 items this gives row, line, row, line, row, orange line, and 0 items
		// give an empty layout.
		LinearLayout bodyLayout = new LinearLayout(ContextHolder.getContext());
		LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp0.topMargin = BitmapCache.itemSpacing;
		lp0.leftMargin = 5;
		lp0.rightMargin = 5;

		bodyLayout.setLayoutParams(lp0);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setPadding(5, 0, 5, 0);

		Bitmap dividerBitmap = BitmapCache.getBitmap(ContextHolder.getContext(),
				"dmiap/smsimage/vertical/infoline.png");
		Bitmap lastDividerBitmap = BitmapCache.getBitmap(ContextHolder.getContext()
				, "dmiap/smsimage/vertical/infoorangeline.png");

			// The count comes from the map, but rows are fetched by position in the key list, so
			// the key list needs at least that many entries and each key must map to a non-null
			// style.
			HashMap<String, TextStyle> itemMap = orderData.getGroup().getItemMap();
			ArrayList<String> itemKeys = orderData.getGroup().getItemKeys();
			int itemCount = itemMap.size();
			for(int i=0;i<itemCount ;i++ ){
				
				bodyLayout.addView(createProductRow(itemMap.get(itemKeys.get(i))));

				if(i<itemCount-1){
					bodyLayout.addView(createDivider(dividerBitmap)) ;
				}else if(i==itemCount-1){
					// Clearing the shared drawable before the last divider forces a fresh Drawable
					// for the orange bitmap.
					if(null != dividerDrawable) // if its not null, dereference it
						dividerDrawable = null;
					bodyLayout.addView(createDivider(lastDividerBitmap)) ;
				}
				
			}

		return bodyLayout;
	}

	/**
	 * The divider is an ImageView with the bitmap as background; a null bitmap leaves it with no
	 * background.
	 */
	private ImageView createDivider(Bitmap bitmap) {
		ImageView image = new ImageView(ContextHolder.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		image.setLayoutParams(lp);
		if (bitmap != null) {
			// Every divider after the first reuses the same Drawable instance while its bitmap is
			// the one asked for. A null bitmap yields an ImageView with no background.
			if (dividerDrawable == null || ((BitmapDrawable) dividerDrawable).getBitmap() != bitmap) {
				dividerDrawable = new BitmapDrawable(bitmap);
			}

			image.setBackgroundDrawable(dividerDrawable);
		}
		return image;
	}

	
	/**
	 * Builds a horizontal row with the item name and then its value, which is kept on one line and
	 * scrolls as a marquee that repeats without limit when too long.
	 */
	private View createProductRow(TextStyle ts) {
		LinearLayout layout = new LinearLayout(ContextHolder.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(10, 5, 10, 5);
		layout.setLayoutParams(lp);
		
		TextView nameView = new TextView(ContextHolder.getContext());
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		nameParams.rightMargin = 3;
		nameView.setLayoutParams(nameParams);
		nameView.setText(ts.name);
		nameView.setTextColor(ts.nameColor);
		nameView.setTextSize(BitmapCache.textSizeTitle);
		layout.addView(nameView);
		
		ProductItemView valueView = new ProductItemView(ContextHolder.getContext());
		valueView.setTextSize(BitmapCache.textSizeTitle);
		valueView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		valueView.setText(ts.value);
		valueView.setSingleLine();
		valueView.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		valueView.setMarqueeRepeatLimit(-1);
		valueView.setTextColor(ts.valueColor);
		layout.addView(valueView);
		
		return layout;
						
	}

	/**
	 * Constructs the product list used by the compact layout
	 */
	private View buildCompactProductList() {
		// Builds the same rows and dividers as buildProductList.
		LinearLayout bodyLayout = new LinearLayout(ContextHolder.getContext());
		LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp0.topMargin = BitmapCache.itemSpacing;
		lp0.leftMargin = 5;
		lp0.rightMargin = 5;

		bodyLayout.setLayoutParams(lp0);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setPadding(5, 0, 5, 0);

		Bitmap dividerBitmap = BitmapCache.getBitmap(ContextHolder.getContext(),
				"dmiap/smsimage/vertical/infoline.png");
		Bitmap lastDividerBitmap = BitmapCache.getBitmap(ContextHolder.getContext()
				, "dmiap/smsimage/vertical/infoorangeline.png");
		
		HashMap<String, TextStyle> itemMap = orderData.getGroup().getItemMap();
		ArrayList<String> itemKeys = orderData.getGroup().getItemKeys();
		int itemCount = itemMap.size();
		for(int i=0;i<itemCount ;i++ ){
			
			bodyLayout.addView(createProductRow(itemMap.get(itemKeys.get(i))));

			if(i<itemCount-1){
				bodyLayout.addView(createDivider(dividerBitmap)) ;
			}else if(i==itemCount-1){
				if(null != dividerDrawable) // if its not null, dereference it
					dividerDrawable = null;
				bodyLayout.addView(createDivider(lastDividerBitmap)) ;
			}
			
		}

		return bodyLayout;
	}

	/**
	 * Shows the text in a white rounded box. When the link is non-blank, the text becomes an HTML
	 * anchor whose href is read from orderData.getChannelCode(), the same value both callers pass
	 * as descLink, and the movement method makes it clickable.
	 */
	private View createInfoText(String text, String descLink) {
		LinearLayout buttonLayout = new LinearLayout(ContextHolder.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		lp.topMargin = 10;
		lp.bottomMargin = 10;

		buttonLayout
		.setBackgroundDrawable(ShapeDrawables.createRoundRect(
				0xFFFFFFFF, 10, 10));
		buttonLayout.setPadding(6, 6, 6, 6);
		buttonLayout.setLayoutParams(lp);

		TextView textView = new TextView(ContextHolder.getContext());

		if (descLink != null
				&& descLink.trim().length() != 0) {
			textView.setText(Html.fromHtml("<a href=\""
					+ orderData.getChannelCode()
					+ "\">" + text + "</a>"+" "));
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			textView.setText(text);
		}

		// Keeps the font's line height and adds a 1.3 multiplier, which opens up the spacing
		// between lines.
		textView.setLineSpacing(1.0f, 1.3f);
		textView.setTextSize(BitmapCache.textSizeTitle);
		textView.setTextColor(0xFF818181);
		buttonLayout.addView(textView);
		return buttonLayout;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}

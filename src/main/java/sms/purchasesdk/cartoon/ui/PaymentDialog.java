/*
 * Builds the pieces of the phone-bill payment screen: a title bar, a single button, a two-button
 * row and a footer. Both constructors load button and title images from BitmapCache into the
 * fields. Each builder sets those images as backgrounds and adds touch listeners that swap between
 * the normal and pressed images. Sizes come from the ContextHolder screen values and the
 * BitmapCache spacing and text-size constants, and images that fail to load leave their fields
 * null, so the matching background is null.
 */
package sms.purchasesdk.cartoon.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sms.purchasesdk.cartoon.util.ContextHolder;

public class PaymentDialog extends Dialog {

	/**
	 * The constructor context is used for most image loads; new views are created with
	 * ContextHolder.getContext instead.
	 */
	private Context mContext;

	// load by bitmap cache
	protected Drawable normalDrawable;
	protected Drawable pressedDrawable;
	private Drawable titleBgDrawable;
	private Bitmap backPressedBitmap;
	private Bitmap topBackBitmap;
	protected Drawable enterDrawable;
	protected Drawable enterPressedDrawable;
	protected Drawable cancelDrawable;
	protected Drawable cancelPressedDrawable;


	public PaymentDialog(Context context) {
		super(context);
		this.mContext = context;
		loadDrawables();
	}

	public PaymentDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		loadDrawables();
	}

	/**
	 * Wraps the button in a vertical container with a 10 px side margin and a paddingTop top
	 * margin. The button height depends on screenScale: 40 px below 1, content height at exactly
	 * 1, 80 px above 1. When useScaling is set the width is 60% of screenWidth, for example 720
	 * gives 432 px; otherwise it fills the row.
	 */
	public View createButton(Button button, View.OnClickListener buttonListener, String string) {

		Context context=ContextHolder.getContext();
		LinearLayout container = new LinearLayout(context);
		LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		containerParam.leftMargin = 10;
		containerParam.rightMargin = 10;
		containerParam.topMargin = BitmapCache.paddingTop;
		container.setOrientation(LinearLayout.VERTICAL);
		containerParam.gravity = Gravity.CENTER_HORIZONTAL;
		container.setLayoutParams(containerParam);

		button.setGravity(Gravity.CENTER);
		// Returning false lets the click still reach buttonListener. Only ACTION_DOWN shows the
		// pressed image; every other event, including a move while the finger is still down,
		// restores the normal one.
		button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()== MotionEvent.ACTION_DOWN){
					v.setBackgroundDrawable(pressedDrawable);
				}else{
					v.setBackgroundDrawable(normalDrawable);
				}
				return false;
			}
		});
		LinearLayout.LayoutParams confirmParam = null;

		// These three checks cover every ordered value of screenScale, and each one sets
		// confirmParam before its gravity is set below.
		if (ContextHolder.screenScale < 1) {
			if (BitmapCache.useScaling) confirmParam = new LinearLayout.LayoutParams((int) (ContextHolder.screenWidth * 0.6), 40);
				else confirmParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 40);
		}

		if (ContextHolder.screenScale == 1) {
			if (BitmapCache.useScaling) confirmParam = new LinearLayout.LayoutParams((int) (ContextHolder.screenWidth * 0.6), LinearLayout.LayoutParams.WRAP_CONTENT);
				else confirmParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		if (ContextHolder.screenScale > 1) {
			if (BitmapCache.useScaling) confirmParam = new LinearLayout.LayoutParams((int) (ContextHolder.screenWidth * 0.6), 80);
				else confirmParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 80);
		}
		confirmParam.gravity = Gravity.CENTER_HORIZONTAL;

		button.setGravity(Gravity.CENTER);
		// Padding is in pixels, and the extra 4 px at the bottom moves the text up inside the
		// image.
		button.setPadding(0, 8, 0, 12);
		button.setText(string);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BitmapCache.buttonTextSize);
		button.setTextColor(Color.WHITE);
		button.setLayoutParams(confirmParam);
		button.setBackgroundDrawable(normalDrawable);
		button.setOnClickListener(buttonListener);

		container.addView(button);
		return container;

	}

	/**
	 * Each image is loaded only when its field is still null. For the .9.png files, the chunk read
	 * from the bitmap turns it into a stretchable NinePatchDrawable with empty padding. A bitmap
	 * that cannot be found leaves its field null.
	 */
	private void loadDrawables() {
		if (normalDrawable == null) {
			Bitmap bm = BitmapCache.getBitmap(mContext,"dmiap/smsimage/vertical/button1_Confirm.9.png");
			if (bm != null){
				byte[] chunk = bm.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				normalDrawable = new NinePatchDrawable(bm, chunk, new Rect(), null);
				bm = null;
			}
		}

		if (pressedDrawable == null) {
			Bitmap bm = BitmapCache.getBitmap(mContext,"dmiap/smsimage/vertical/button1_Confirm_Press.9.png");
			if (bm != null) {
				byte[] chunk = bm.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				pressedDrawable = new NinePatchDrawable(bm, chunk, new Rect(), null);
				bm = null;
			}
		}

		// The title background and both back-button bitmaps are loaded through ContextHolder's
		// context, not mContext.
		if (titleBgDrawable == null) {
			Bitmap bm = BitmapCache.getBitmap(ContextHolder.getContext(),"dmiap/smsimage/vertical/title2_bg.png");
			if (bm != null) titleBgDrawable = new BitmapDrawable(bm);
			bm = null;
		}

		// The back images stay plain bitmaps because they are set as ImageView content rather than
		// as stretched backgrounds.
		if (backPressedBitmap == null) {
			backPressedBitmap = BitmapCache.getBitmap(ContextHolder.getContext(),"dmiap/smsimage/vertical/button_back_Press.png");
		}

		if (topBackBitmap == null) {
			topBackBitmap = BitmapCache.getBitmap(ContextHolder.getContext(),"dmiap/smsimage/vertical/top_button_back.png");
		}

		if (enterDrawable == null) {
			Bitmap bm = BitmapCache.getBitmap(mContext,"dmiap/smsimage/vertical/btn_enter2.9.png");
			if (bm != null) {
				byte[] chunk = bm.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				enterDrawable = new NinePatchDrawable(bm, chunk, new Rect(), null);
				bm = null;
			}
		}

		if (enterPressedDrawable == null) {
			Bitmap bm = BitmapCache.getBitmap(mContext,"dmiap/smsimage/vertical/btn_enter2_press.9.png");
			if (bm != null) {
				byte[] chunk = bm.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				enterPressedDrawable = new NinePatchDrawable(bm, chunk, new Rect(), null);
				bm = null;
			}
		}

		if (cancelPressedDrawable == null) {
			Bitmap bm = BitmapCache.getBitmap(mContext,"dmiap/smsimage/vertical/btn_back2_press.9.png");
			if (bm != null) {
				byte[] chunk = bm.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				cancelPressedDrawable = new NinePatchDrawable(bm, chunk, new Rect(), null);
				bm = null;
			}
		}

		if (cancelDrawable == null) {
			Bitmap bm = BitmapCache.getBitmap(mContext,"dmiap/smsimage/vertical/btn_back2.9.png");
			if (bm != null) {
				byte[] chunk = bm.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				cancelDrawable = new NinePatchDrawable(bm, chunk, new Rect(), null);
				bm = null;
			}
		}

	}

	/**
	 * The bar is 30 px tall when screenScale is below 1, otherwise as tall as its content. It has
	 * the back icon at the left, centred vertically with 5 px left padding, and the title centred
	 * in the bar. Taps on the icon go to backListener.
	 */
	public View createTitleBar(Context context, ImageView topBack, View.OnClickListener backListener) {

		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams param = null;
		if (ContextHolder.screenScale < 1) {
			param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 30);
		} else {
			param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		// Top padding uses paddingSide and bottom padding uses paddingBottom from BitmapCache.
		layout.setPadding(0, BitmapCache.paddingSide, 0, BitmapCache.paddingBottom);
		layout.setLayoutParams(param);
		BitmapCache.getBitmap(context,"dmiap/smsimage/vertical/title2_bg.png");
		layout.setBackgroundDrawable(titleBgDrawable);

		ImageView icon = new ImageView(context);
		RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconParam.addRule(RelativeLayout.CENTER_VERTICAL);
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		icon.setBackgroundColor(0);
		icon.setImageBitmap(topBackBitmap);
		icon.setPadding(5, 0, 0, 0);
		icon.setOnClickListener(backListener);
		layout.addView(icon, iconParam);

		RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(createTitleText(), tvParam);

		// This TextView is 0 by 0, so it takes no visible space in the bar.
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1));
		tv.setBackgroundColor(0);
		layout.addView(tv);

		return layout;
	}

	/**
	 * In test mode the title gets a self-test suffix. The text is black, on one line, with the
	 * size in TextView's default unit.
	 */
	private View createTitleText() {

		Context context = ContextHolder.getContext();
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		tv.setGravity(Gravity.CENTER);
		if(ContextHolder.isTestMode()){
			tv.setText("手机话费支付(自测试)");
		}else{
			tv.setText("手机话费支付");
		}
		tv.setTextColor(Color.BLACK);
		tv.setSingleLine(true);
		tv.setTextSize(BitmapCache.textSizeHeader);
		container.addView(tv);

		return container;

	}

	public void dismiss() {
		super.dismiss();
	}

	/**
	 * button1 is the left back button and button2 the right confirm button, while the strings
	 * arrive in the other order, btnEnterStr first. The row is 95% of screenWidth. Each button is
	 * 45% of that, with a 10% left margin on button2, so 720 px gives a 684 px row, 307 px buttons
	 * and a 68 px gap. Button height is a fixed 80 px whatever screenScale is.
	 */
	public View createButtonRow(Button button1,
								Button button2,
								final View.OnClickListener btnBack,
								View.OnClickListener btnEnter,
								String btnEnterStr,
								String btnBackStr) {

		LinearLayout container = new LinearLayout(ContextHolder.getContext());

		int contentWidth = (int) (ContextHolder.screenWidth * 0.95);
		LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		containerParam.gravity = Gravity.CENTER_HORIZONTAL;
		containerParam.topMargin = BitmapCache.itemSpacing;
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setLayoutParams(containerParam);

		// Like createButton, these listeners swap images without consuming the event, so the click
		// listeners still fire.
		button1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction()== MotionEvent.ACTION_DOWN){
					v.setBackgroundDrawable(cancelPressedDrawable);
				}else{
					v.setBackgroundDrawable(cancelDrawable);
				}
				return false;
			}
		});
		button2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()== MotionEvent.ACTION_DOWN){
					v.setBackgroundDrawable(enterPressedDrawable);
				}else{
					v.setBackgroundDrawable(enterDrawable);
				}
				return false;
			}
		});


		LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams((int) (contentWidth * 0.45), 80);
		button1.setPadding(0, 8, 0, 12);
		button1.setText(btnBackStr);
		button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BitmapCache.buttonTextSize);
		button1.setTextColor(Color.WHITE);
		button1.setLayoutParams(leftParam);
		button1.setGravity(Gravity.CENTER);
		button1.setBackgroundDrawable(cancelDrawable);
		button1.setOnClickListener(btnBack);
		container.addView(button1);

		LinearLayout.LayoutParams rightParam = new LinearLayout.LayoutParams((int) (contentWidth * 0.45), 80);
		button2.setGravity(Gravity.CENTER);
		rightParam.leftMargin = (int) (contentWidth * 0.1);
		button2.setPadding(0, 8, 0, 12);
		button2.setText(btnEnterStr);
		button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BitmapCache.buttonTextSize);
		button2.setTextColor(Color.WHITE);
		button2.setLayoutParams(rightParam);
		button2.setBackgroundDrawable(enterDrawable);
		button2.setOnClickListener(btnEnter);

		container.addView(button2);

		return container;
	}

	/**
	 * The top padding pushes the three notice lines down by a fraction of screenHeight, so an
	 * offset of 0.1 on a 1280 px screen gives 128 px. The outer container uses ContextHolder's
	 * context, and the lines use the context passed in.
	 */
	public View createFooter(Context context,float offset) {
		LinearLayout container = new LinearLayout(ContextHolder.getContext());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(param);
		container.setPadding(0, (int) (ContextHolder.screenHeight * offset), 0, 0);
		container.addView(createFooterLine(context, "净网 2014 • 拒绝淫秽色情"));
		container.addView(createFooterLine(context, "举报邮箱:abuse@report.example"));
		container.addView(createFooterLine(context, "暴恐音视频举报专区，举报邮箱:abuse@report.example"));

		return container;
	}

	/**
	 * The text is a single line at textSizeSmall, wrapped in a horizontal LinearLayout that is
	 * centred inside a RelativeLayout, so each line is centred on its own row.
	 */
	public View createFooterLine(Context context, String footerStr) {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams param = null;

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);

		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		tv.setGravity(Gravity.CENTER);
		tv.setText(footerStr);
		tv.setTextColor(Color.BLACK);
		tv.setSingleLine(true);
		tv.setTextSize(BitmapCache.textSizeSmall);
		container.addView(tv);

		param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(container, param);

		return layout;
	}
}

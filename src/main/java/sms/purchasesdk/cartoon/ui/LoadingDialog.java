/*
 * A non-cancelable dialog with the full-screen theme, a window set to 80% opacity and a spinner in
 * the centre. It builds new content on every show and does not dismiss when its owner activity is
 * finishing. The context passed in has to be an Activity because it becomes the owner.
 */
package sms.purchasesdk.cartoon.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import sms.purchasesdk.cartoon.util.ContextHolder;

public class LoadingDialog extends Dialog {

	private int windowType = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
	private LinearLayout contentLayout;
	private LoadingView loadingView;

	public LoadingDialog(Context context) {
		super(context,android.R.style.Theme);
		// Throws ClassCastException when the context is not an Activity.
		setOwnerActivity((Activity)context);
		// Window features must be requested before content is set, and content is set only in
		// show.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.alpha = 0.8f;
		getWindow().setAttributes(p);
	}

	private View createContentView(){
		contentLayout = new LinearLayout(ContextHolder.getContext());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(param);
		loadingView = new LoadingView();
		contentLayout.addView(loadingView.getView());
		return contentLayout;
	}

	@Override
	public void show() {
		// A new layout and spinner are built on every show, so no view is reused across shows.
		setContentView(createContentView());
		setCancelable(false);
		super.show();
	}

	@Override
	public void dismiss() {
		// Skips dismissing while the owner activity is finishing.
		if (getOwnerActivity().isFinishing()) return;
		super.dismiss();
	}
}

/*
 * Builds a full-size RelativeLayout with a ProgressBar centred in it. The layout is created once,
 * when the object is constructed, and getView returns that same instance each time. Each
 * LoadingView can therefore be placed in only one parent, and ContextHolder must already hold a
 * context when it is constructed.
 */
package sms.purchasesdk.cartoon.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import sms.purchasesdk.cartoon.util.ContextHolder;

public class LoadingView{

	private View loadingLayout = createLayout();

	public View getView(){
		return loadingLayout;
	}

	private View createLayout() {
		RelativeLayout layout = new RelativeLayout(ContextHolder.getContext());
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(param);
		ProgressBar pb = new ProgressBar(ContextHolder.getContext());
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param2.addRule(RelativeLayout.CENTER_IN_PARENT);
		pb.setLayoutParams(param2);

		layout.addView(pb);
		return layout;
	}

}

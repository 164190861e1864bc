package com.teltavik.dialog;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The portrait ExceedDialog: the code picture above the field.
 */
public class PExceedDialog extends ExceedDialog {

	public PExceedDialog(Context context, ExceedingResultListener listener) {
		super(context, listener, LinearLayout.VERTICAL);
	}
}

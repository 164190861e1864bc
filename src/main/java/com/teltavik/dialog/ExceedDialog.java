package com.teltavik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavik.tools.ExceedingTools;
import com.teltavik.tools.VerificationCode;

/**
 * Tells the player that today's payments passed the limit and asks for the 4-digit code in the
 * picture: the right code lets the payment go on, a wrong one draws a new code, cancel stops it.
 * This is the landscape layout (picture beside the field); PExceedDialog stacks them.
 */
public class ExceedDialog extends Dialog {

	public interface ExceedingResultListener {
		/** goOn: true when the player entered the right code, false when the player cancelled. */
		void onExceedResult(boolean goOn);
	}

	private final ExceedingResultListener listener;
	private final ExceedingTools tools;
	private final ImageView codeImage;
	private final EditText codeField;
	private final TextView message;

	public ExceedDialog(Context context, ExceedingResultListener listener) {
		this(context, listener, LinearLayout.HORIZONTAL);
	}

	protected ExceedDialog(Context context, ExceedingResultListener listener, int codeRowOrientation) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listener = listener;
		this.tools = new ExceedingTools(context);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		layout.setBackgroundColor(Color.WHITE);

		message = new TextView(context);
		message.setTextColor(Color.BLACK);
		message.setText("您今日的支付金额已超过限额，请输入图中的验证码继续支付");
		layout.addView(message);

		LinearLayout codeRow = new LinearLayout(context);
		codeRow.setOrientation(codeRowOrientation);
		codeImage = new ImageView(context);
		codeRow.addView(codeImage);
		codeField = new EditText(context);
		codeField.setHint("验证码");
		codeRow.addView(codeField);
		layout.addView(codeRow);

		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(button(context, "确 定", new View.OnClickListener() {
			public void onClick(View v) {
				if (tools.checkRan4Num(codeField.getText().toString().trim())) {
					dismiss();
					ExceedDialog.this.listener.onExceedResult(true);
				} else {
					message.setText("验证码错误，请重新输入");
					codeField.setText("");
					drawCode();
				}
			}
		}));
		buttons.addView(button(context, "取 消", new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				ExceedDialog.this.listener.onExceedResult(false);
			}
		}));
		layout.addView(buttons);

		setContentView(layout);
		setCancelable(false);
		drawCode();
	}

	private static Button button(Context context, String text, View.OnClickListener onClick) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(onClick);
		return button;
	}

	private void drawCode() {
		codeImage.setImageBitmap(VerificationCode.getInstance(120, 50, 30).createBitmap());
	}
}

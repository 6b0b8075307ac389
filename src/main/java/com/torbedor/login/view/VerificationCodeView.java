package com.torbedor.login.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.ui.R;
import com.torbedor.utils.Util;

/**
 * 验证码输入框：一个透明的数字输入框盖在CODE_LENGTH个格子上，输入的数字逐个显示在格子里
 */
public class VerificationCodeView extends FrameLayout {
	/** 验证码位数，与服务端下发的短信验证码一致 */
	public static final int CODE_LENGTH = 6;

	public EditText mEditText;
	public TextView[] mBoxes = new TextView[CODE_LENGTH];
	public OnInputListener mOnInputListener;

	public interface OnInputListener {
		void onInputChanged(View view, String s);

		void onInputComplete(View view, String s);
	}

	public VerificationCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout boxLayout = new LinearLayout(context);
		boxLayout.setOrientation(LinearLayout.HORIZONTAL);
		int boxSize = Util.dipToPixel(context, 44);
		for (int i = 0; i < CODE_LENGTH; i++) {
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			box.setTextColor(Color.parseColor("#222222"));
			box.setBackgroundResource(R.drawable.ui_code_box);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, boxSize, 1);
			params.leftMargin = params.rightMargin = Util.dipToPixel(context, 4);
			boxLayout.addView(box, params);
			mBoxes[i] = box;
		}
		addView(boxLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 输入框盖在格子上，文字和光标都不可见，点击即获得焦点并弹出键盘
		mEditText = new EditText(context);
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
		mEditText.setTextColor(Color.TRANSPARENT);
		mEditText.setBackgroundColor(Color.TRANSPARENT);
		mEditText.setCursorVisible(false);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				for (int i = 0; i < CODE_LENGTH; i++) {
					mBoxes[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
				}
				if (mOnInputListener != null) {
					mOnInputListener.onInputChanged(VerificationCodeView.this, text);
					if (text.length() == CODE_LENGTH) {
						mOnInputListener.onInputComplete(VerificationCodeView.this, text);
					}
				}
			}
		});
		mEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showKeyboard();
			}
		});
		addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void showKeyboard() {
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void setOnInputListener(OnInputListener listener) {
		mOnInputListener = listener;
	}

	/**
	 * 清空所有格子，焦点回到第一个格子
	 */
	public void clearInput() {
		mEditText.setText("");
		mEditText.requestFocus();
	}
}

/*
 * Text field with a clear icon at its right end, shown only while the field has focus and holds
 * text; tapping the icon empties it. The field is its own focus listener and text watcher:
 * onFocusChange stores focus in the focused flag, which onTextChanged reads, and both show or hide
 * the icon through setClearIconVisible.
 */
package com.torrazo.emojikingdom.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrazo.illusionface.R;

public class ClearEditText extends AppCompatEditText implements TextWatcher,
		View.OnFocusChangeListener {
	private Drawable clearIcon;
	private boolean focused;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		clearIcon = getCompoundDrawables()[2];
		if (null == clearIcon)
			clearIcon = getResources().getDrawable(R.drawable.icon_edittext_delete);
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// intrinsic size once here.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		// A later outside call to setOnFocusChangeListener replaces this listener, after which the
		// icon stops following focus.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// 点击位置落在右侧清除图标区域内
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable)
					this.setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		this.focused = hasFocus;
		if (hasFocus)
			setClearIconVisible(getText().length() > 0);
		else
			setClearIconVisible(false);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.focused)
            setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}

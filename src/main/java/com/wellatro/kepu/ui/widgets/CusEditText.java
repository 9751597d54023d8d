/*
 * EditText that offers each key event to a KeyPressHandler before the input method sees it; when
 * the handler returns true the event is consumed there, otherwise normal dispatch runs.
 */
package com.wellatro.kepu.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import unnamed.KeyPressHandler;

public class CusEditText extends EditText {
	public CusEditText(Context context) {
		super(context);
	}

	public CusEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CusEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private KeyPressHandler keyListener = null;

	public void setCusKeyListener(KeyPressHandler l) {
		keyListener = l;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {

		// With no handler set, every event takes the default path.
		if (null != keyListener && keyListener.onKey(event)) {
			return true;
		}

		return super.dispatchKeyEventPreIme(event);
	}
}

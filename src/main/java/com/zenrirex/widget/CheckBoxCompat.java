package com.zenrirex.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * TODO can probably use checkbox padding to maintain compatibility
 */
public class CheckBoxCompat extends CheckBox {

	public CheckBoxCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CheckBoxCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CheckBoxCompat(Context context) {
		super(context);
		init();
	}

	private void init() {

	}

	/**
	 * Lazily caches 20dp in pixels, rounded to nearest. At a density of 1.5 this gives (int)(30 +
	 * 0.5) = 30.
	 */
	Integer paddingLeftOffset;

	/**
	 * On older platform versions adds an extra 20dp to the left compound padding.
	 */
	@Override
	public int getCompoundPaddingLeft() {
		int padding;

		// The check is "> JELLY_BEAN" (16), so API 16 also gets the extra offset.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

			padding = super.getCompoundPaddingLeft();
		}
		else {
			if (paddingLeftOffset == null) {
				paddingLeftOffset =
				        (int) (getResources().getDisplayMetrics().density * 20 + 0.5f);
			}

			padding = super.getCompoundPaddingLeft() + paddingLeftOffset;

		}

		return padding;
	}
}

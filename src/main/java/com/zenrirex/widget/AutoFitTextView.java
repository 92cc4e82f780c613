package com.zenrirex.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that picks a pixel text size so the text fits the view within maxLines lines and the
 * padded height.
 */
public class AutoFitTextView extends TextView {


	/**
	 * Null means no upper bound on the fitted size.
	 */
	private Float maxTextSize;
	private float minTextSize;
	private boolean refitEnabled;
	private int maxLines;

	/**
	 * Paint used for measuring the text at candidate sizes
	 */
	private TextPaint textPaint;

	private OnTextSizeResolvedListener onTextSizeResolvedListener;

	public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		// Reads android:maxLines straight from the attributes and defaults to 1; attrs must not be
		// null.
		setMaxLines(attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLines", 1));
	}

	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		setMaxLines(attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLines", 1));

	}

	public AutoFitTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		refitEnabled = true;
		maxTextSize = null;
		minTextSize = 5;
		maxLines = 1;
		textPaint = new TextPaint();

	    // The line-height check uses font metrics without extra padding or spacing, so these are
	    // switched off to keep the measure and the drawn text consistent.
	    setIncludeFontPadding(false);
	    setLineSpacing(0, 1);
	}

	@Override
	public void setMaxLines(int maxLines) {
		if (!refitEnabled)
			super.setMaxLines(maxLines);
		else
			this.maxLines = maxLines;
	}

	/**
	 * Fits linearly in 1px steps. It grows from the current size, or restarts from minTextSize if
	 * the current size is already too big, then steps back one size.
	 */
	private void autoFit(String text, int width, int height) {
		// if the view width is 0 then we cannot measure anything
		if (width <= 0 || height <= 0)
			return;

		// get the necessary information for measuring the text
		int availableWidth = width  - getPaddingLeft() - getPaddingRight();
		int availableHeight = height  - getPaddingTop() - getPaddingBottom();

		boolean tooBig = true;
		float textSize = getTextSize();

		// configure the text paint to work with the appropriate text size
		textPaint.set(getPaint());
        textPaint.setTextSize(textSize);

		// TODO use binary search instead of linear search
		// grow the current text size while the text still fits
        while (textSize > minTextSize &&
                    countLines(text, textPaint, textSize, availableWidth) <= maxLines &&
        			countLines(text, textPaint, textSize, availableWidth) * measureLineHeight(text) < availableHeight) {

            tooBig = false;
        	// On exit textSize is the first size that failed, or maxTextSize + 1; the "- 1" below
        	// undoes that step. For example, with max 20 and growth from 18, the loop ends at 21
        	// and 20 is applied.
        	textSize += 1;

            // stop if we are now larger then what we want
        	if (maxTextSize != null && textSize > maxTextSize) {
                textSize = maxTextSize + 1;
                break;
            }

            // redo the value for the next iteration
            textPaint.set(getPaint());
            textPaint.setTextSize(textSize);
        }

        // Set only when the current size did not fit or was already at or below minTextSize.
        if (tooBig) {
	        // start from the minimum size and grow until the text no longer fits
	        textSize = minTextSize;
	        textPaint.set(getPaint());
	        textPaint.setTextSize(textSize);
	        while (countLines(text, textPaint, textSize, availableWidth) <= maxLines &&
	        		countLines(text, textPaint, textSize, availableWidth) * measureLineHeight(text) < availableHeight) {
	        	textSize += 1;

	            // stop if we are now larger then what we want
	        	if (maxTextSize != null && textSize > maxTextSize) {
	                textSize = maxTextSize + 1;
	                break;
	            }

	            // redo the value for the next iteration
	            textPaint.set(getPaint());
	            textPaint.setTextSize(textSize);
	        }
        }

        // Never goes below minTextSize, even when nothing fits.
        textSize = Math.max(textSize - 1, minTextSize);
        if (onTextSizeResolvedListener != null) {
        	onTextSizeResolvedListener.onTextSizeResolved(textSize);
        }

		applyTextSize(textSize);
	}

	public void setRefitEnabled(boolean enabled) {
		this.refitEnabled = enabled;
	}

	/**
	 * Counts the lines this text will span
	 *
	 */
	private static int countLines(String text, TextPaint textPaint, float textSize, float availableWidth) {
		// The text is wrapped at the padded width, which is truncated to an int.
		StaticLayout layout = new StaticLayout(text, textPaint, (int) availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
		return layout.getLineCount();
	}

	/**
	 * Measures the height of a single line from the font metrics, rounded up
	 *
	 */
	private float measureLineHeight(String text) {
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// One line spans descent - ascent (ascent is negative) plus leading, and is rounded up to
		// whole pixels.
		float height = (fontMetrics.descent - fontMetrics.ascent);
		height += fontMetrics.leading;
		return (int)Math.ceil(height);
	}

	private void applyTextSize(float textSize) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The requested buffer type is ignored, and text is always stored as spannable.
		super.setText(text, BufferType.SPANNABLE);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		// While refitting, the superclass callback is skipped.
		if (refitEnabled)
			autoFit(text.toString(), getWidth(), getHeight());
		else
			super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		if (refitEnabled) {
			// Refits only when the size really changed.
			if (width != oldWidth || height != oldHeight)
				autoFit(this.getText().toString(), width, height);
		}
		else
			super.onSizeChanged(width, height, oldWidth, oldHeight);
	}

	/**
	 * Without an explicit call, the minimum is 5px.
	 */
	public float getMinTextSize() {
		return minTextSize;
	}

	public void setMinTextSize(int minTextSize) {
		this.minTextSize = minTextSize;
	}

	public Float getMaxTextSize() {
		// Null when no maximum was set.
		return maxTextSize;
	}

	public void setMaxTextSize(Float maxTextSize) {
		this.maxTextSize = maxTextSize;
	}

	public void setOnTextSizeResolvedListener(
			OnTextSizeResolvedListener onTextSizeResolvedListener) {
		this.onTextSizeResolvedListener = onTextSizeResolvedListener;
	}
}

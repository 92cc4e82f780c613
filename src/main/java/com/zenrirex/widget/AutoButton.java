package com.zenrirex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that tints its background with a lighting filter while pressed and removes the tint on
 * release.
 */
public class AutoButton extends Button {

    private LightingColorFilter colorFilter;
    /**
     * Tracks whether the filter is on, so it is set or cleared only when the pressed state
     * actually flips.
     */
    private boolean filterApplied;

    public AutoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColorFilter();
    }

    public AutoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColorFilter();
    }

    public AutoButton(Context context) {
        super(context);
        initColorFilter();
    }

    /**
     * This initializes the color filter to be used on press, the default is to darken the background
     */
    public void initColorFilter() {
        // Multiplies each RGB channel by 175/255 (about 0.69) and adds nothing, which darkens the
        // background.
        colorFilter = new LightingColorFilter(Color.argb(125, 175, 175, 175), 0);
    }

    /**
     * A new filter only takes effect at the next press, because the current tint is not reapplied.
     */
    public void setColorFilter(LightingColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    /**
     * Falls back to setBackgroundDrawable on older platform versions.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void setBackground(Drawable drawable) {
        // The check is "> JELLY_BEAN" (16), so API 16 itself goes through setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackground(drawable);
        }
        else {
            setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected void drawableStateChanged() {
        if (!filterApplied && isPressed()) {
            Drawable drawable = getBackground();
            if (drawable != null) {
                // Mutated so the filter doesn't reach other views using the same resource.
                drawable = drawable.mutate();
                drawable.setColorFilter(colorFilter);
                setBackground(drawable);
            }
            filterApplied = true;
        }
        else if (filterApplied && !isPressed()) {
            Drawable drawable = getBackground();
            if (drawable != null) {
                drawable = drawable.mutate();
                drawable.setColorFilter(null);
                setBackground(drawable);
            }
            filterApplied = false;
        }
        // Called last so the superclass applies the new drawable state after the filter has
        // changed.
        super.drawableStateChanged();
    }

}

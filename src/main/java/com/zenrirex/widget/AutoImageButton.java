package com.zenrirex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Automatically applies presses to the image.
 *
 *
 * TODO support other filters
 */
public class AutoImageButton extends ImageButton {

    private LightingColorFilter colorFilter;
    private boolean filterApplied;

    public AutoImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColorFilter();
    }

    public AutoImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColorFilter();
    }

    public AutoImageButton(Context context) {
        super(context);
        initColorFilter();
    }

    /**
     * This initializes the color filter to be used on press, the default is to darken the background
     */
    public void initColorFilter() {
        colorFilter = new LightingColorFilter(Color.argb(125, 175, 175, 175), 0);
        // Makes the button clickable, because the filter applies only to clickable views.
        setClickable(true);

    }

    public void setColorFilter(LightingColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Override
    protected void drawableStateChanged() {
        if (!filterApplied && isClickable() && (isPressed() || isSelected()) ) {

            // mutate the image so that it doesn't apply to other images using the same resource
            Drawable drawable = getDrawable();
            // With no image, neither the filter nor the flag changes.
            if (drawable == null) {
                super.drawableStateChanged();
                return;
            }
            drawable = drawable.mutate();
            if (drawable == null)
                return;
            drawable.setColorFilter(colorFilter);
            setImageDrawable(drawable);

            // apply the same filter to the background, if there is one
            if (getBackground() != null) {
                drawable = getBackground().mutate();
                drawable.setColorFilter(colorFilter);
                setBackgroundDrawable(drawable);
            }

            filterApplied = true;
        }
        else if (filterApplied && !isPressed() && !isSelected()) {

            // remove the filter (make mutable is just to be sure)
            Drawable drawable = getDrawable();
            if (drawable == null) {
                super.drawableStateChanged();
                return;
            }
            drawable = drawable.mutate();
            if (drawable == null)
                return;
            drawable.setColorFilter(null);
            setImageDrawable(drawable);

            // remove the filter from the background
            if (getBackground() != null) {
                drawable = getBackground().mutate();
                drawable.setColorFilter(null);
                setBackgroundDrawable(drawable);
            }

            filterApplied = false;
        }
        super.drawableStateChanged();
    }

}

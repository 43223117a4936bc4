package com.jaldalio.cykleo_bordeaux_app.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the marker bubble (map_text_bubble) used by IconGenerator. The icons are never
 * rotated, so it lays out its content as a plain FrameLayout.
 */
public class RotationLayout extends FrameLayout {

    public RotationLayout(Context context) {
        super(context);
    }

    public RotationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

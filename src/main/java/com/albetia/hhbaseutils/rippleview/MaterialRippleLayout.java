/*
 * Gives a frame layout a tap highlight that draws over whatever it holds. Every constructor runs
 * the same setup, which reads the ripple colour from resources and sets it as the foreground, so
 * the effect appears above the children rather than behind them.
 */
package com.albetia.hhbaseutils.rippleview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.albetia.hhbaseutils.R;

/**
 * 点击水波纹布局: a FrameLayout that shows a material ripple over its content when tapped.
 */
public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context) {
        super(context);
        init(context);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * On Lollipop and later the foreground is a RippleDrawable whose white mask fills the whole
     * bounds; earlier versions get a state list that shows the same colour only while pressed.
     */
    private void init(Context context) {
        int rippleColor = ContextCompat.getColor(context, R.color.hh_v_ripple);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setForeground(new RippleDrawable(ColorStateList.valueOf(rippleColor), null,
                    new ColorDrawable(Color.WHITE)));
        } else {
            // 低版本没有水波纹, the pressed state only darkens the content.
            StateListDrawable pressed = new StateListDrawable();
            // The pressed entry is added first because a StateListDrawable uses the first matching
            // entry, and the empty set on the next line matches every state.
            pressed.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(rippleColor));
            pressed.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            setForeground(pressed);
        }
        // Without being clickable the layout would not enter the pressed state, and neither
        // foreground would react to touches.
        setClickable(true);
    }
}

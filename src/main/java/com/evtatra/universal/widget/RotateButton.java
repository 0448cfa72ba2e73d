/*
 * A button that spins by playing the anim_rotate animation. The resource's interpolator is
 * replaced with a linear one, so the spin runs at an even speed. rotating only records which of
 * startRotate() and stopRotate() ran last.
 */
package com.evtatra.universal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.evtatra.freepassword.R;

/**
 * A button that can spin (anim_rotate, endless).
 */
public class RotateButton extends Button {

    private boolean rotating;

    public RotateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotate() {
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
        rotating = true;
    }

    public void stopRotate() {
        // Clearing the animation stops the spin at once.
        clearAnimation();
        rotating = false;
    }

    public boolean isRotating() {
        return rotating;
    }
}

/*
 * Three entrance animations for the root view of a dialog, each built afresh on every start call
 * and run once; NiftyDialogBuilder.show starts it.
 */
package com.evtatra.universal.ui.dialog;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The show animation of a dialog.
 */
public enum Effectstype {
    RotateLeft, Fadein, SlideBottom;

    /** Plays this animation on the dialog's root view for the given milliseconds. */
    public void start(View root, int duration) {
        Animation animation;
        if (this == RotateLeft) {
            // Turns from -90 degrees to rest about the center of the view.
            animation = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else if (this == Fadein) {
            animation = new AlphaAnimation(0, 1);
        } else {
            // Any other constant, here SlideBottom, rises from one own height below into place.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        }
        animation.setDuration(duration);
        root.startAnimation(animation);
    }
}

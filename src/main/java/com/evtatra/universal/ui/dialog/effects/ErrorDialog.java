/*
 * Keeps one error dialog for the most recent context, configured by chained with… calls before
 * show(). show() plays the chosen Effectstype on the root view for the set duration. Settings stay
 * on the shared instance, so a caller that reuses it with the same context gets the earlier icon,
 * message, effect and duration unless it sets them again.
 */
package com.evtatra.universal.ui.dialog.effects;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.universal.ui.dialog.Effectstype;

/**
 * A small dialog with an icon and a message.
 */
public class ErrorDialog extends Dialog {
    /**
     * Shared by all callers, and replaced whenever getInstance() receives a context other than
     * owner.
     */
    private static ErrorDialog instance;
    private static Context owner;

    private final View root;
    private final ImageView icon;
    private final TextView message;
    private Effectstype effect = Effectstype.Fadein;
    private int duration = 700;

    private ErrorDialog(Context context) {
        super(context, R.style.NiftyDialogStyle);
        setContentView(R.layout.error_dialog);
        root = findViewById(R.id.error_root);
        icon = (ImageView) findViewById(R.id.error_icon);
        message = (TextView) findViewById(R.id.error_message);
    }

    /** The dialog of this context; a new context gets a new one. */
    public static ErrorDialog getInstance(Context context) {
        // Contexts are compared by identity, so any other context object gets a newly built dialog
        // and the old settings are lost.
        if (instance == null || owner != context) {
            instance = new ErrorDialog(context);
            owner = context;
        }
        return instance;
    }

    public ErrorDialog withMessage(String text) {
        message.setText(text);
        return this;
    }

    /** The message with the characters start..end in the highlight colour. */
    public ErrorDialog withMessage(Context context, String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        // start and end must lie within text, or setSpan throws. For "abc123" with 3 and 6, only
        // "123" is coloured.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dlg_highlight)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setText(span);
        return this;
    }

    public ErrorDialog withIcon(int resId) {
        icon.setImageResource(resId);
        return this;
    }

    public ErrorDialog withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public ErrorDialog withEffect(Effectstype effect) {
        this.effect = effect;
        return this;
    }

    public ErrorDialog isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The effect starts after super.show(), so it animates views that are already on screen.
        effect.start(root, duration);
    }
}

package com.evtatra.universal.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtatra.freepassword.R;

/**
 * NiftyDialogBuilder with a description line under the custom view and the winning view of the
 * lucky draw. The setters that callers chain before these return this type.
 */
public class LoginDialogBuilder extends NiftyDialogBuilder {
    private static LoginDialogBuilder instance;
    private static Context owner;

    private final TextView description;

    protected LoginDialogBuilder(Context context) {
        super(context);
        description = new TextView(getContext());
    }

    /** The builder of this context; a new context gets a new one. */
    public static LoginDialogBuilder getInstance(Context context) {
        if (instance == null || owner != context) {
            instance = new LoginDialogBuilder(context);
            owner = context;
        }
        return instance;
    }

    /** Shows text under the current custom view; the next custom view drops it. */
    public LoginDialogBuilder withDescription(String text) {
        description.setText(text);
        if (description.getParent() == null) {
            custom.addView(description);
        }
        return this;
    }

    /**
     * The winning layout (dialog_winning): the prize name and msg, tv_exchange showing message, and
     * the listener on its clickable views (tv_exchange, tv_draw_again).
     */
    public LoginDialogBuilder setWinningView(int layoutId, Context context, View.OnClickListener listener,
            String name, String msg, String message) {
        setCustomView(layoutId, context, listener);
        ((TextView) custom.findViewById(R.id.tv_prize_name)).setText(name);
        ((TextView) custom.findViewById(R.id.tv_prize_msg)).setText(msg);
        ((TextView) custom.findViewById(R.id.tv_exchange)).setText(message);
        return this;
    }

    @Override
    public LoginDialogBuilder setCustomView(int layoutId, Context context, View.OnClickListener listener) {
        super.setCustomView(layoutId, context, listener);
        return this;
    }

    @Override
    public LoginDialogBuilder withTitle(CharSequence text) {
        super.withTitle(text);
        return this;
    }

    @Override
    public LoginDialogBuilder withTitleColor(int color) {
        super.withTitleColor(color);
        return this;
    }

    @Override
    public LoginDialogBuilder withDividerColor(int color) {
        super.withDividerColor(color);
        return this;
    }

    @Override
    public LoginDialogBuilder withDialogColor(int color) {
        super.withDialogColor(color);
        return this;
    }

    @Override
    public LoginDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        super.isCancelableOnTouchOutside(cancelable);
        return this;
    }

    @Override
    public LoginDialogBuilder withDuration(int duration) {
        super.withDuration(duration);
        return this;
    }

    @Override
    public LoginDialogBuilder withEffect(Effectstype effect) {
        super.withEffect(effect);
        return this;
    }

    @Override
    public LoginDialogBuilder withMessageVisable(int visibility) {
        super.withMessageVisable(visibility);
        return this;
    }
}

/*
 * Builds one reusable dialog from the nifty_dialog layout: each with or set call changes a view at
 * once and returns this, so calls chain, and show plays the chosen entrance effect. getInstance
 * keeps one dialog per context in static fields, so state set in one use, such as a title, buttons
 * or a custom view, stays until overwritten. The custom area takes a layout through setCustomView;
 * setShowPwdClick, getWifiName and getPwd then read the views of a conn_wifi_dialog layout placed
 * there. LoginDialogBuilder extends it and adds its own views to that area.
 */
package com.evtatra.universal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.universal.core.dao.message.Rule;

import java.util.List;

/**
 * A dialog set up by chained calls: title, divider, message, a custom view and two buttons. A button
 * shows once its text is set.
 */
public class NiftyDialogBuilder extends Dialog {
    /**
     * Replaced only when a different context asks, compared by identity; the static fields hold
     * that context for as long as the dialog is kept.
     */
    private static NiftyDialogBuilder instance;
    private static Context owner;

    private final View root;
    private final TextView title;
    private final View divider;
    private final TextView message;
    protected final LinearLayout custom;
    private final Button button1;
    private final Button button2;
    /**
     * Fadein for 700 ms unless set; both are read only when show runs.
     */
    private Effectstype effect = Effectstype.Fadein;
    private int duration = 700;

    protected NiftyDialogBuilder(Context context) {
        super(context, R.style.NiftyDialogStyle);
        // Must come before the lookups below, which search this layout.
        setContentView(R.layout.nifty_dialog);
        root = findViewById(R.id.dialog_root);
        title = (TextView) findViewById(R.id.dialog_title);
        divider = findViewById(R.id.dialog_divider);
        message = (TextView) findViewById(R.id.dialog_message);
        custom = (LinearLayout) findViewById(R.id.dialog_custom);
        button1 = (Button) findViewById(R.id.dialog_button1);
        button2 = (Button) findViewById(R.id.dialog_button2);
    }

    /** The builder of this context; a new context gets a new one. */
    public static NiftyDialogBuilder getInstance(Context context) {
        if (instance == null || owner != context) {
            instance = new NiftyDialogBuilder(context);
            owner = context;
        }
        return instance;
    }

    public NiftyDialogBuilder withTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    public NiftyDialogBuilder withTitleColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as a
        // missing # or an unknown name.
        return withTitleColor(Color.parseColor(color));
    }

    public NiftyDialogBuilder withTitleColor(int color) {
        title.setTextColor(color);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence text) {
        message.setText(text);
        // Setting text also makes the message visible, undoing an earlier withMessageHide.
        message.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withMessageColor(int color) {
        message.setTextColor(color);
        return this;
    }

    public NiftyDialogBuilder withMessageVisable(int visibility) {
        message.setVisibility(visibility);
        return this;
    }

    public NiftyDialogBuilder withMessageHide() {
        // GONE, not INVISIBLE, so the hidden message takes no space.
        return withMessageVisable(View.GONE);
    }

    public NiftyDialogBuilder withDividerColor(String color) {
        return withDividerColor(Color.parseColor(color));
    }

    public NiftyDialogBuilder withDividerColor(int color) {
        divider.setBackgroundColor(color);
        return this;
    }

    public NiftyDialogBuilder withDialogColor(String color) {
        return withDialogColor(Color.parseColor(color));
    }

    public NiftyDialogBuilder withDialogColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        // Milliseconds; takes effect at the next show.
        this.duration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        this.effect = effect;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        button1.setText(text);
        // Visibility is set here only; nothing in this class hides a button again.
        button1.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        button2.setText(text);
        button2.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withButton1Drawable(int resId) {
        button1.setBackgroundResource(resId);
        return this;
    }

    public NiftyDialogBuilder withButton2Drawable(int resId) {
        button2.setBackgroundResource(resId);
        return this;
    }

    public NiftyDialogBuilder withButton1TextColor(int color) {
        button1.setTextColor(color);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        // A plain Button: the dialog stays open after the click unless the listener dismisses it.
        button1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
        return this;
    }

    /** Replaces the custom view with the given layout and shows it. */
    public NiftyDialogBuilder setCustomView(int layoutId, Context context) {
        // Clears the previous layout first, including any description LoginDialogBuilder added.
        custom.removeAllViews();
        // Inflating with custom as parent attaches the new views to it at once.
        View.inflate(context, layoutId, custom);
        custom.setVisibility(View.VISIBLE);
        return this;
    }

    /** As setCustomView(layoutId, context), with the listener on every clickable view of the layout. */
    public NiftyDialogBuilder setCustomView(int layoutId, Context context, View.OnClickListener listener) {
        setCustomView(layoutId, context);
        setClickListener(custom, listener);
        return this;
    }

    /** As setCustomView(layoutId, context), with the name of rules.get(which) in its tv_rule_name. */
    public NiftyDialogBuilder setCustomView(int layoutId, Context context, List<Rule> rules, int which) {
        // rules.get throws IndexOutOfBoundsException for an out-of-range which, and the layout
        // must hold tv_rule_name.
        setCustomView(layoutId, context);
        ((TextView) custom.findViewById(R.id.tv_rule_name)).setText(rules.get(which).getName());
        return this;
    }

    public NiftyDialogBuilder setCustomViewVisiable(int visibility) {
        custom.setVisibility(visibility);
        return this;
    }

    /** Lets the check box of conn_wifi_dialog show or hide its password. */
    public NiftyDialogBuilder setShowPwdClick() {
        // Needs a custom view with conn_wifi_pwd and conn_wifi_show_pwd already set by
        // setCustomView.
        final EditText pwd = (EditText) custom.findViewById(R.id.conn_wifi_pwd);
        ((CheckBox) custom.findViewById(R.id.conn_wifi_show_pwd)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // TYPE_CLASS_TEXT must be combined with the variation for the flag to take
                        // effect; checked shows the typed characters.
                        pwd.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
                                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                    }
                });
        return this;
    }

    /** The name typed into conn_wifi_dialog. */
    public String getWifiName() {
        // Read at call time from the current custom layout, so call it before the custom view is
        // replaced.
        return ((EditText) custom.findViewById(R.id.conn_wifi_name)).getText().toString();
    }

    /** The password typed into conn_wifi_dialog. */
    public String getPwd() {
        return ((EditText) custom.findViewById(R.id.conn_wifi_pwd)).getText().toString();
    }

    @Override
    public void show() {
        // The dialog is shown first so its root is attached when the animation starts.
        super.show();
        effect.start(root, duration);
    }

    private static void setClickListener(View view, View.OnClickListener listener) {
        // Checked first because setOnClickListener makes a view clickable; views the layout leaves
        // non-clickable stay so.
        if (view.isClickable()) {
            view.setOnClickListener(listener);
        }
        // Depth-first through every descendant, so nested buttons get the listener too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setClickListener(group.getChildAt(i), listener);
            }
        }
    }
}

/*
 * Gives fragments a fixed setup order: store the host activity, inflate the layout, then hand over
 * to init.
 */
package com.evtatra.universal.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that inflates getLayoutId() into contentView and then calls init.
 */
public abstract class BaseFragment extends Fragment {

    protected View contentView;
    protected FragmentActivity activity;

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        contentView = inflater.inflate(getLayoutId(), container, false);
        // init runs after both fields are set, so subclasses can use them there.
        init(savedInstanceState);
        return contentView;
    }
}

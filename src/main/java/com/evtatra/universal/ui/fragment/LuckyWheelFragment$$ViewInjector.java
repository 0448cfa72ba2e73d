/*
 * Binds the nine view fields of LuckyWheelFragment to their layout views by id, and clears them
 * again. inject looks up each view in source through the finder, which requires the view to exist,
 * and then casts it to the field's type. reset sets every one of those fields back to null.
 */
package com.evtatra.universal.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.evtatra.freepassword.R;

public class LuckyWheelFragment$$ViewInjector<T extends LuckyWheelFragment> implements ButterKnife.Injector<T> {
  /**
   * The finder uses each description string when it reports a missing view or a failed cast. The
   * lookups do not depend on each other, so their order has no effect on the result.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvLogin, "field 'tvLogin'");
    target.tvLogin = finder.castView(view, R.id.tvLogin, "field 'tvLogin'");
    view = finder.findRequiredView(source, R.id.luckyWheelView, "field 'luckyWheelView'");
    target.luckyWheelView = finder.castView(view, R.id.luckyWheelView, "field 'luckyWheelView'");
    view = finder.findRequiredView(source, R.id.rvWinList, "field 'rvWinList'");
    target.rvWinList = finder.castView(view, R.id.rvWinList, "field 'rvWinList'");
    view = finder.findRequiredView(source, R.id.svDraw, "field 'svDraw'");
    target.svDraw = finder.castView(view, R.id.svDraw, "field 'svDraw'");
    // Here the layout ids use underscores (tv_back) while the fields use camel case (tvBack), and
    // the description string names the field.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'tvRefresh'");
    target.tvRefresh = finder.castView(view, R.id.tv_refresh, "field 'tvRefresh'");
    view = finder.findRequiredView(source, R.id.rl_connect_network_fail, "field 'rlConnectNetworkFail'");
    target.rlConnectNetworkFail = finder.castView(view, R.id.rl_connect_network_fail, "field 'rlConnectNetworkFail'");
  }

  /**
   * Called from the fragment's onDestroyView through ButterKnife.reset. After that, every bound
   * field reads as null, and the fragment must null-check any of them it touches later.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle = null;
    target.tvLogin = null;
    target.luckyWheelView = null;
    target.rvWinList = null;
    target.svDraw = null;
    target.tvBack = null;
    target.tvRefresh = null;
    target.rlConnectNetworkFail = null;
  }
}

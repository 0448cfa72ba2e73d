/*
 * Adapts a list of exchange Rule objects to a grid. Each cell is inflated from item_exchange_gift
 * only when no recycled view is given. It is then filled with the rule's name, its point price
 * formatted through the acc_need_jf string, and a sold-out label.
 */
package com.evtatra.universal.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.universal.core.dao.message.Rule;

import java.util.List;

/**
 * The gifts grid of the points exchange: one cell per rule with its name and price.
 */
public class ExchangeRuleAdapter extends BaseAdapter {

    private final Context context;
    private final List<Rule> rules;

    public ExchangeRuleAdapter(Context context, List<Rule> rules, GridView gridView) {
        this.context = context;
        this.rules = rules;
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public Object getItem(int position) {
        return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its old texts until the lines below overwrite them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange_gift, parent, false);
        }
        Rule rule = rules.get(position);
        ((TextView) convertView.findViewById(R.id.tv_gift_name)).setText(rule.getName());
        ((TextView) convertView.findViewById(R.id.tv_gift_jf))
                .setText(context.getString(R.string.acc_need_jf, rule.getNeedJf()));
        // The label is set in both cases, so a reused cell never keeps a stale mark. Only soleFlag
        // 1 shows it; 0 or any other value hides it with GONE, which frees its space.
        convertView.findViewById(R.id.tv_gift_sold_out)
                .setVisibility(rule.getSoleFlag() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}

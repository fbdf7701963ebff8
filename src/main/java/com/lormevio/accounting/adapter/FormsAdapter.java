package com.lormevio.accounting.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.FundSummary;
import com.lormevio.accounting.utils.PrefUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The reports list: one row per bill type's total with its icon in its colour, name, share and amount. */
public class FormsAdapter extends BaseAdapter {

    private final Context context;
    private final List<FundSummary> items = new ArrayList<>();
    private final DecimalFormat moneyFormat = new DecimalFormat("0.00");
    private final DecimalFormat percentFormat = new DecimalFormat("0.00%");
    private boolean singleMonth;
    private Date date;

    public FormsAdapter(Context context) {
        this.context = context;
    }

    /** Set with the period (true for a single month) for the row click to read back; rows look the same. */
    public void setSingleMonth(boolean singleMonth) {
        this.singleMonth = singleMonth;
    }

    public boolean isSingleMonth() {
        return singleMonth;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public void setData(List<FundSummary> data, boolean append) {
        if (!append) items.clear();
        if (data != null) items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FundSummary getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            holder = new RowHolder(context);
            convertView = holder.row;
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        FundSummary item = items.get(position);
        holder.icon.setImageDrawable(PrefUtils.loadIconDrawable(context, item.getIcon(), item.isIconFlag(),
                ViewUtils.parseColor(item.getColor())));
        holder.name.setText(item.getName() == null ? "" : item.getName());
        holder.percent.setText(percentFormat.format(item.getPercent()));
        holder.money.setText(moneyFormat.format(item.getBalance()));
        return convertView;
    }

    static class RowHolder {
        final LinearLayout row;
        final ImageView icon;
        final TextView name;
        final TextView percent;
        final TextView money;

        RowHolder(Context context) {
            int padding = PrefUtils.dpToPx(context, 16f);
            int gap = PrefUtils.dpToPx(context, 12f);
            int iconSize = PrefUtils.dpToPx(context, 28f);
            int primary = ContextCompat.getColor(context, R.color.skin_color_text_primary);
            int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(PrefUtils.dpToPx(context, 52f));
            row.setPadding(padding, 0, padding, 0);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wrap));
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            name = ViewUtils.newText(context, 15f, primary, true);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, wrap, 1f);
            nameParams.leftMargin = gap;
            row.addView(name, nameParams);
            percent = ViewUtils.newText(context, 13f, ContextCompat.getColor(context, R.color.skin_color_text_third),
                    true);
            LinearLayout.LayoutParams percentParams = new LinearLayout.LayoutParams(wrap, wrap);
            percentParams.rightMargin = gap;
            row.addView(percent, percentParams);
            money = ViewUtils.newText(context, 15f, primary, true);
            row.addView(money, new LinearLayout.LayoutParams(wrap, wrap));
        }
    }
}

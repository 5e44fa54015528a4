/*
 * Lists payment methods in a ListView, showing at first only the first three visible PayTypes and
 * a footer that reveals the rest. setData stores the full list, logs pay types whose icon drawable
 * is missing, and adds the first visible entries to the adapter. Clicking the footer appends every
 * remaining type, removes the footer, notifies the footer listener and records an analytics event.
 * Item clicks hand the chosen PayType to the registered PayTypeItemClickListener.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.barton.log.ebarton.EventType;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;

public class PayTypeGroup extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Full list of pay types given by setData; the adapter holds its own list, which only grows
     * with what has been revealed.
     */
    private ArrayList<PayType> data = null;
    private ListView payTypes = null;
    private PayTypeAdapter adapter = null;

    private TextView show_all = null;
    private LinearLayout footer = null;
    private View footerView = null;

    private PayTypeItemClickListener listener = null;

    private OnFooterInvisibleListener footerInvisibleListener = null;

    public PayTypeGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayTypeGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }
        inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "sdk_pay_type_group"), this);
        payTypes = (ListView) this.findViewById(getId("pay_types"));

        // The footer is inflated with no parent so that it can be attached to the ListView as a
        // footer view below.
        footerView = inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "sdk_pay_type_group_footer"), null);
        footer = (LinearLayout) footerView.findViewById(getId("footer"));
        footer.setOnClickListener(this);
        show_all = (TextView) footerView.findViewById(getId("show_all"));
        // data is still null here, so the adapter starts with an empty list that later calls fill
        // in.
        adapter = new PayTypeAdapter(getVisibleTypes(data));
        // The footer is added before setAdapter and is not selectable, so it takes no part in
        // onItemClick and its own click listener handles it.
        payTypes.addFooterView(footerView, null, false);
        payTypes.setAdapter(adapter);
        payTypes.setOnItemClickListener(this);
        refreshViewState();
    }

    private ArrayList<PayType> getVisibleTypes(ArrayList<PayType> data) {
        ArrayList<PayType> types = new ArrayList<PayType>();
        if (data == null || data.size() <= 0) {
            return types;
        }
        int count = 0;
        for (PayType type : data) {
            // Keeps the first three types whose isVisible is true, in list order; with five
            // visible types only the first three are returned.
            if (type.isVisible() && count < 3) {
                types.add(type);
                count++;
            }
        }
        return types;
    }

    private ArrayList<PayType> getInVisibleTypes(ArrayList<PayType> data) {
        ArrayList<PayType> types = new ArrayList<PayType>();
        if (data == null || data.size() <= 0) {
            return types;
        }
        int count = 0;
        for (PayType type : data) {
            // Skips exactly the types that getVisibleTypes returns, so the result is every hidden
            // type plus any visible type after the third.
            if (type.isVisible() && count < 3) {
                count++;
                continue;
            }
            types.add(type);
        }
        return types;
    }

    private void refreshViewState() {
        if (data != null && data.size() > 0) {
            if (adapter != null) {
                // addItems skips entries already present, so calling this again after setData does
                // not duplicate rows.
                adapter.addItems(getVisibleTypes(data));
            }

            // When nothing would be left to reveal, the footer is removed at once and the listener
            // is told.
            if (getInVisibleTypes(data).size() <= 0) {
                hideFooter();
            }
        }
    }

    /**
     * 隐藏脚部分的按钮
     */
    private void hideFooter() {
        if (footerView != null && payTypes != null) {
            payTypes.removeFooterView(footerView);
        }
        if (footerInvisibleListener != null) {
            footerInvisibleListener.onInvisible();
        }
    }

    /**
     * 添加数据，只加在可见区域
     * 
     * @param data
     */
    public void setData(ArrayList<PayType> data) {
        this.data = data;

        if (data != null) {
            for (PayType type : data) {
                // Uses the same name rule as PayTypeButton's icon lookup; a missing drawable is
                // only logged here, and the row later falls back to the default image.
                int payimgId = ResourceUtil.getDrawableId(getContext(), "sdk_pay_type_icon_"
                        + type.paytype.toLowerCase().replace(".", "_"));
                if (payimgId <= 0) {
                    SDKLog.e("缺少图片资源:[sdk_pay_type_icon_" + type.paytype.toLowerCase().replace(".", "_") + ".png]");
                }
            }

        }
        refreshViewState();
    }

    private int getId(String name) {
        return ResourceUtil.getId(getContext(), name);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A missing listener or a position past the adapter's list ends in a NullPointerException
        // instead of a silent ignore.
        if (listener == null || this.adapter.getData() == null || this.adapter.getData().size() <= position) {
            throw new NullPointerException("Please set PayTypeItemClickListener for this PayTypeGroup");
        }
        listener.onItemClick(this.adapter.getData().get(position));
    }

    private class PayTypeAdapter extends BaseAdapter {

        private ArrayList<PayType> data = null;

        public PayTypeAdapter(ArrayList<PayType> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public PayType getItem(int position) {
            return data != null && data.size() > position ? this.data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart by position only.
            return 0;
        }

        public void addItems(ArrayList<PayType> inVisibleTypes) {
            for (PayType type : inVisibleTypes) {
                addItem(type);
            }
            // One refresh after the whole batch is added, rather than one per item.
            notifyDataSetChanged();
        }

        private void addItem(PayType type) {
            // Duplicates are found with contains, so it depends on how PayType defines equality.
            if (!data.contains(type)) {
                this.data.add(type);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getContext(),
                        ResourceUtil.getLayoutId(getContext(), "sdk_pay_type_list_item"),
                        null);
                holder = new ViewHolder();
                // The PayTypeButton is looked up once per inflated row and kept in the tag, so
                // recycled rows skip findViewById.
                holder.item = (PayTypeButton) convertView.findViewById(getId("item"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PayType type = getItem(position);
            holder.item.setPayTypeData(type);

            return convertView;
        }

        public void setData(ArrayList<PayType> datas) {
            this.data = datas;
        }

        public ArrayList<PayType> getData() {
            return this.data;
        }
    }

    private static class ViewHolder {
        public PayTypeButton item = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getId("footer") && adapter != null) {
            // The remaining types are appended after the three already shown, and then the footer
            // is removed so it cannot be clicked twice.
            adapter.addItems(getInVisibleTypes(data));
            hideFooter();
            // 更多支付
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_cashier_fold_click", SDKParamsBuilder.newInstance());
        }
    }

    public interface PayTypeItemClickListener {
        public void onItemClick(PayType type);
    }

    public void setPayTypeItemClickListener(PayTypeItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnFooterInvisibleListener(OnFooterInvisibleListener footerInvisibleListener) {
        this.footerInvisibleListener = footerInvisibleListener;
    }

    public interface OnFooterInvisibleListener {
        public void onInvisible();
    }
}

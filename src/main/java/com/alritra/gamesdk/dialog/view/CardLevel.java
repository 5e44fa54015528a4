/*
 * Shows a row of card amount options, one per entry of CardInfo.CARD_AMOUNT, and tracks which one
 * is selected. Each option's TextView is found by the id name "level_" plus its amount and is
 * bound to this view's click handler. setLimit takes a minimum amount as text: options below it
 * are disabled and the first one at or above it becomes the default selection. Clicks move the
 * selection, and getCurrentLevel reports the amount at the selected index.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.pay.model.CardInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;

public class CardLevel extends LinearLayout implements View.OnClickListener{
    private static final String ITEM_ID_PERFIX = "level_";
    private static final int[] LEVELS = CardInfo.CARD_AMOUNT;
    /**
     * Holds the resolved view id for each level, in the same order as LEVELS, so onClick can map a
     * clicked view back to its index.
     */
    private int ids[] = new int[LEVELS.length];

    private ArrayList<TextView> items = null;
    /**
     * Starts at 0, so getCurrentLevel returns the first amount until a limit or a click changes
     * it, even though nothing is shown as selected yet.
     */
    private int currentIndex = 0;
    private String limit;

   public CardLevel(Context context) {
        super(context);
        init();
    }

    public CardLevel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CardLevel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "sdk_card_pay_level"), this);
        findView();
        // limit is still null at this point, so this call changes nothing; the real filtering
        // happens when setLimit supplies a value.
        refreshView();
    }

    private void findView() {

        items = new ArrayList<TextView>();
        for (int i = 0, len = LEVELS.length; i < len; i++) {
            int id = getId(ITEM_ID_PERFIX + LEVELS[i]);
            ids[i] = id;
            TextView item = (TextView) this.findViewById(id);
            item.setOnClickListener(this);
            items.add(item);

        }

    }

    private void setDefaultLevel(int i) {
        items.get(i).setSelected(true);
        currentIndex = i;
    }

    private void refreshView() {
        if(!TextUtils.isEmpty(limit)){
            // A limit that is not numeric throws NumberFormatException here. The comparison below
            // is int against float, so a limit of "30" disables every amount under 30.
            Float min = Float.parseFloat(limit);
            boolean isFristSelected = false;
            for(int i = 0,len = items.size(); i < len; i++){
                if(LEVELS[i] < min){
                    items.get(i).setEnabled(false);
                }else{
                    items.get(i).setEnabled(true);
                    // Only the first enabled amount becomes the default selection; later enabled
                    // amounts are left as they are.
                    if(!isFristSelected){
                        isFristSelected = true;
                        setDefaultLevel(i);
                    }
                }
            }
        }
    }

    public int getCurrentLevel() {
        if(currentIndex >= 0 && currentIndex < LEVELS.length){
            return LEVELS[currentIndex];
        }else{
            return LEVELS[0];
        }
    }

    private View findViewById(String name) {
        return this.findViewById(getId(name));
    }

    private int getId(String name) {
        return ResourceUtil.getId(this.getContext(), name);
    }

    public void setLimit(String limit) {
        // Empty or null limits are ignored, so the previous limit and its filtering stay in place.
        if(!TextUtils.isEmpty(limit)){
            this.limit = limit;
            refreshView();
        }
    }

    public String getLimit() {
        return limit;
    }

    @Override
    public void onClick(View v) {
        synchronized (v) {
            // Walks every level so that the clicked item is selected and all the others are
            // cleared, which leaves exactly one amount marked.
            for(int i =0, len = ids.length; i < len; i++){
                if(v.getId() == ids[i]){
                    SDKLog.i("Card level click : ["+LEVELS[i]+"]");
                    currentIndex = i;
                    items.get(i).setSelected(true);
                }else{
                    items.get(i).setSelected(false);
                }
            }
            
        }
        
    }
}

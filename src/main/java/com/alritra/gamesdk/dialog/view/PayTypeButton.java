/*
 * Draws one payment-method row: an icon, a name, a tip line and an optional special note, all
 * filled in from a PayType. setPayTypeData is the only public entry point. It picks the icon by a
 * resource-name rule, falls back to a placeholder name, and shows either a green bonus tip or the
 * grey plain tip.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.ResourceUtil;

public class PayTypeButton extends RelativeLayout {

    /**
     * Static colour values that are read again from resources by every instance's init and shared
     * by all rows.
     */
    private static int GREEN;
    private static int GRAY;
    private Context context;

    static final String SDK_PAY_ICON_PERFIX = "sdk_pay_type_icon_";
    static final String SDK_PAY_ICON_DEFAULT = "sdk_pay_type_item_default";
    private TextView specialText = null;
    private TextView paytypeName = null;
    private TextView paytypeTips = null;
    private ImageView payTypeIcon = null;

    private PayType payType;

    public PayTypeButton(Context context) {
        super(context);
        init(context);
    }

    public PayTypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor nothing is inflated, so every child view field stays null.
        if (isInEditMode()) {
            return;
        }
        this.context = context;
        GREEN = getResources().getColor(
                ResourceUtil.getColorId(getContext(), "sdk_button_green"));
        GRAY = getResources()
                .getColor(ResourceUtil.getColorId(getContext(), "sdk_text_grey"));
        View root = View.inflate(context, ResourceUtil.getLayoutId(context, "sdk_pay_type_item"), this);
        specialText = (TextView) this.findViewById(getId("pay_type_special"));
        paytypeName = (TextView) root.findViewById(getId("pay_type_name"));
        paytypeTips = (TextView) root.findViewById(getId("pay_type_tips"));
        payTypeIcon = (ImageView) root.findViewById(getId("pay_type_icon"));

        specialText.setVisibility(View.GONE);
    }

    /**
     * 设置支付额外提示信息
     * 
     * @param txt
     * @param isGreen
     */
    private void setPayTypeTips(String txt, boolean isGreen) {
        if (TextUtils.isEmpty(txt) || paytypeTips == null) {
            this.paytypeTips.setText("");
        } else {
            // Green marks a bonus tip and grey marks an ordinary tip, as chosen by setPayTypeData.
            paytypeTips.setTextColor(isGreen ? GREEN : GRAY);
            paytypeTips.setText(txt);
        }
    }

    /**
     * 设置支付名称
     */
    private void setPayTypeName(String name) {
        if (TextUtils.isEmpty(name) || paytypeName == null) {
            this.paytypeName.setText("");
        } else {
            paytypeName.setText(name);
        }
    }

    /**
     * 设置支付特殊提示信息
     * 
     * @param txt
     *            可为空
     */
    private void setSpecialText(String txt) {
        // A null or empty note hides the special text view completely rather than leaving a blank
        // line.
        if (TextUtils.isEmpty(txt) || paytypeName == null) {
            specialText.setVisibility(View.GONE);
        } else {
            specialText.setText(txt);
            specialText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置支付的icon，根据规则寻找本地资源
     */
    private void setPayTypeIcon(String payType) {
        if (TextUtils.isEmpty(payType) || payTypeIcon == null) {
            return;
        }

        // The resource name is the prefix plus the lowercased pay type with dots turned into
        // underscores, so "Card.Mobile" looks up "sdk_pay_type_icon_card_mobile".
        int iconId = ResourceUtil.getDrawableId(context, SDK_PAY_ICON_PERFIX
                + payType.toLowerCase().replace(".", "_"));
        // A non-positive id means no matching drawable was found, so the default item image is
        // used instead.
        if (iconId > 0) {
            payTypeIcon.setImageDrawable(getResources().getDrawable(iconId));
        } else {
            payTypeIcon.setImageDrawable(getResources().getDrawable(
                    ResourceUtil.getDrawableId(context, SDK_PAY_ICON_DEFAULT)));
        }
    }

    private int getId(String key) {
        return ResourceUtil.getId(context, key);
    }

    public void setPayTypeData(PayType payType) {
        // A null PayType is ignored, and the row keeps whatever it showed before.
        if (payType == null) {
            return;
        }
        this.payType = payType;
        setPayTypeIcon(payType.paytype);
        // With no configured name, the raw pay type code is shown followed by a marker text, so
        // the row is never blank.
        setPayTypeName(TextUtils.isEmpty(payType.name) ? payType.paytype
                + "[未配置支付名称]" : payType.name);

        String bonusTip = getExtraTip(payType.bonus);
        // A bonus tip takes priority; the configured tips text is shown in grey only when there is
        // no positive bonus.
        if (!TextUtils.isEmpty(bonusTip)) {
            setPayTypeTips(bonusTip, true);
        } else {
            setPayTypeTips(payType.tips, false);
        }

        setSpecialText(payType.specialTips);
    }

    /**
     * 获取赠送币额外的提示
     */
    private String getExtraTip(int bonus) {
        // Zero or negative bonus yields null, which tells setPayTypeData to fall back to the plain
        // tip.
        if (bonus <= 0) {
            return null;
        }
        // The bonus is put as text into the "sdk_pay_type_extra_tip" format string, so a bonus of
        // 50 fills its placeholder with "50".
        return String.format(SDKWrapper.getInstance().getStringData("sdk_pay_type_extra_tip"),
                String.valueOf(bonus));
    }

}

package com.alritra.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.view.AlriTraAliPayFreeConfirmDialog;
import com.alritra.gamesdk.pay.view.AlriTraAliPayFreeDealDialog;
import com.alritra.gamesdk.pay.view.AlriTraAliPayFreeSettingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SDK dialogs as DialogFactory (and the Alipay password-free flow) build them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity act;
    private final Rec rec = new Rec();

    /** Records what each listener type hears. */
    static class Rec implements SDKDialog.One, SDKDialog.Two, SDKDialog.Fail, SDKDialog.More, SDKDialog.Card,
            SDKDialog.SMS {
        final List<String> calls = new ArrayList<>();
        PayEventData.PayData data;

        public void onClose() { calls.add("close"); }
        public void onButtonClick(Dialog d) { calls.add("one"); }
        public void onButtonClick(Dialog d, int which) { calls.add("two " + which); }
        public void onButtonClick(Dialog d, PayEventData.PayData data) { this.data = data; calls.add("more"); }
        public void onButtonClick(Dialog d, int amount, String no, String pwd) {
            calls.add("card " + amount + " " + no + " " + pwd);
        }
    }

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        SDKWrapper.getInstance().setCurAct(act);
    }

    private View v(Dialog d, String id) {
        return d.findViewById(act.getResources().getIdentifier(id, "id", act.getPackageName()));
    }

    private String text(Dialog d, String id) {
        return ((TextView) v(d, id)).getText().toString();
    }

    private void calls(String... expected) {
        assertEquals(Arrays.asList(expected), rec.calls);
        rec.calls.clear();
    }

    private static PayType type(String paytype, String name, int bonus, boolean visible) {
        PayType t = new PayType();
        t.paytype = paytype;
        t.name = name;
        t.bonus = bonus;
        t.visible = visible;
        return t;
    }

    private static PayEventData.PayData payData(String price, PayType... types) {
        PayEventData.PayData data = new PayEventData.PayData();
        data.productInfo = new ProductInfo();
        data.productInfo.prodName = "Gems";
        data.productInfo.prodPrice = price;
        data.productInfo.types = new ArrayList<>(Arrays.asList(types));
        return data;
    }

    @Test
    public void messageDialogsBindTextsAndReportButtons() {
        Dialog one = DialogFactory.createOneButtonDialog(act, "T", "C", null);
        assertTrue(one.isShowing());
        assertEquals("T", text(one, "title"));
        assertEquals("C", text(one, "content"));
        v(one, "sure").performClick();
        assertFalse(one.isShowing()); // without a listener the button closes

        // As DomesticLoginManager calls it: the first button text is the main action and reports 0.
        Dialog two = DialogFactory.createTwoButtonsDialog(act, "T", "C", "confirm", "cancel", rec);
        assertEquals("confirm", text(two, "btn_left"));
        assertEquals("cancel", text(two, "btn_right"));
        v(two, "btn_left").performClick();
        v(two, "btn_right").performClick();
        assertTrue(two.isShowing());
        v(two, "sdk_image_close").performClick();
        assertFalse(two.isShowing());
        calls("two 0", "two 1", "close");

        Dialog login = DialogFactory.createLoginConfirmDialog(act, "alice", rec);
        assertTrue(text(login, "content").contains("alice"));
        v(login, "btn_right").performClick();
        calls("two 1");

        Dialog loading = DialogFactory.loading(act, "wait");
        assertTrue(loading.isShowing());
        assertEquals(View.VISIBLE, v(loading, "loading_msg").getVisibility());
    }

    @Test
    public void payTypeDialogShowsThreeTypesThenAllAndHandsOnTheChoice() {
        PayType ali = type("alipay.app", "Alipay", 20, true);
        PayType wx = type("weixin", "WeChat", 0, true);
        wx.tips = "fast";
        PayType code = type("alicode", null, 0, true);
        PayType hidden = type("card.unknown", "Card", 0, false);
        PayType h5 = type("wxh5", "WeChat H5", 0, true);
        PayEventData.PayData data = payData("6", ali, wx, code, hidden, h5);

        Dialog dialog = DialogFactory.createPayTypesDialog(data, rec);
        assertTrue(dialog.isShowing());
        assertEquals("Gems", text(dialog, "product"));
        ListView list = (ListView) v(dialog, "pay_types");
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(4, adapter.getCount()); // three rows and the "show all" footer

        // Rows: the name (or the raw type with a marker), a green bonus tip or grey tips, an icon.
        View row = adapter.getView(0, null, list);
        assertEquals("Alipay", ((TextView) row.findViewById(id("pay_type_name"))).getText().toString());
        TextView tips = row.findViewById(id("pay_type_tips"));
        assertEquals("额外赠送20", tips.getText().toString());
        assertEquals(act.getResources().getColor(act.getResources().getIdentifier("sdk_button_green", "color",
                act.getPackageName())), tips.getCurrentTextColor());
        assertEquals("fast", ((TextView) adapter.getView(1, null, list).findViewById(id("pay_type_tips"))).getText()
                .toString());
        assertTrue(((TextView) adapter.getView(2, null, list).findViewById(id("pay_type_name"))).getText().toString()
                .startsWith("alicode"));
        assertNotNull(((ImageView) row.findViewById(id("pay_type_icon"))).getDrawable());

        // "show all" appends the rest (the hidden type and the fourth visible one) and goes away.
        View footer = adapter.getView(3, null, list);
        footer.performClick();
        assertEquals(0, list.getFooterViewsCount());
        assertEquals(5, list.getAdapter().getCount());
        assertSame(hidden, list.getAdapter().getItem(3));
        assertNotNull(((ImageView) list.getAdapter().getView(3, null, list).findViewById(id("pay_type_icon")))
                .getDrawable()); // no icon of its own: the default one

        list.performItemClick(row, 1, 0);
        calls("more");
        assertSame(data, rec.data);
        assertSame(wx, data.payType);
        assertTrue(dialog.isShowing()); // the pay flow closes it
        v(dialog, "sdk_image_close").performClick();
        calls("close");
    }

    private int id(String name) {
        return act.getResources().getIdentifier(name, "id", act.getPackageName());
    }

    @Test
    public void cardPayDialogPicksAnAmountAtOrAboveThePrice() {
        Dialog dialog = DialogFactory.createCardPayDialog(payData("25"), rec);
        assertFalse(v(dialog, "level_10").isEnabled());
        assertFalse(v(dialog, "level_20").isEnabled());
        assertTrue(v(dialog, "level_30").isSelected());
        v(dialog, "level_100").performClick();
        assertTrue(v(dialog, "level_100").isSelected());
        assertFalse(v(dialog, "level_30").isSelected());
        ((EditText) v(dialog, "card_no")).setText("123");
        ((EditText) v(dialog, "card_pwd")).setText("456");
        v(dialog, "submit").performClick();
        calls("card 100 123 456");
    }

    @Test
    public void payResultDialogsBindAndReport() {
        PayEventData.PayData data = payData("6");
        Dialog waiting = DialogFactory.createPayWaitingDialog(data.productInfo, "checking", null);
        assertEquals("Gems  6", text(waiting, "product"));
        assertEquals("checking", text(waiting, "content"));
        v(waiting, "sure").performClick();
        assertFalse(waiting.isShowing());

        Dialog noBtn = DialogFactory.createPayFailDialog(data, "failed", "no money", false, rec);
        assertEquals(View.GONE, v(noBtn, "sure").getVisibility());
        Dialog failed = DialogFactory.createPayFailDialog(data, "no money", rec);
        v(failed, "sure").performClick();
        calls("one");

        Dialog success = DialogFactory.createPaySucessDialog(null);
        assertEquals("支付成功", text(success, "title"));
        v(success, "sure").performClick();
        assertFalse(success.isShowing());

        Dialog sms = DialogFactory.createSMSPayDialog(data, rec);
        v(sms, "sure").performClick();
        calls("one");

        Dialog exchange = DialogFactory.createPayExchangeDialog("Sword", null, rec);
        assertTrue(text(exchange, "product").contains("Sword"));
        v(exchange, "sure").performClick();
        assertFalse(exchange.isShowing());
        calls("close");

        Dialog protocol = DialogFactory.createProtocolDialog(act, "http://127.0.0.1/protocol", rec);
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1/protocol", shadowOf((WebView) v(protocol, "web")).getLastLoadedUrl());
    }

    @Test
    public void aliPayFreeDialogsReportTheirButtons() {
        AlriTraAliPayFreeConfirmDialog confirm = new AlriTraAliPayFreeConfirmDialog(act, "Sign", "6", "Gems");
        confirm.setListener(rec);
        confirm.show();
        assertEquals("Gems = 6", text(confirm, "content"));
        v(confirm, "submit").performClick();
        v(confirm, "setting").performClick();
        calls("two 0", "two 1");

        AlriTraAliPayFreeDealDialog deal = new AlriTraAliPayFreeDealDialog(act, null, "unsign?");
        deal.setListener(rec);
        deal.show();
        v(deal, "unbind").performClick();
        v(deal, "sdk_image_close").performClick();
        calls("two 0", "close");

        AlriTraAliPayFreeSettingDialog setting = new AlriTraAliPayFreeSettingDialog(act, null, null, true);
        setting.setListener(rec);
        setting.show();
        assertFalse(v(setting, "switcher").isSelected());
        v(setting, "switcher").performClick();
        calls("one");
    }
}

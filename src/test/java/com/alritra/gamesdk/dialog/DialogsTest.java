/*
 * Builds real dialogs through DialogFactory on a fresh Robolectric activity and drives their views
 * by resource name. It checks the two-button dialog, the pay-type list with its "show all" footer,
 * the card-pay amount picker, and the exchange dialog's icon download. One recorder implements
 * every listener type. The helper calls() compares and clears its log, so each check sees only the
 * events since the last one. The icon test runs a local HTTP server whose first download breaks
 * off and whose second is held open. This shows that a broken file is removed and that a second
 * dialog waits for the running download instead of starting its own.
 */
package com.alritra.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.testsupport.SdkTestSupport;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** The rules of the SDK dialogs the login and pay flows rest on, as DialogFactory builds them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Recreated before each test by setUp.
     */
    private Activity act;
    /**
     * Shared by every dialog in a test; its log is cleared by calls().
     */
    private final Rec rec = new Rec();

    /** Records what each listener type hears. */
    static class Rec implements SDKDialog.Two, SDKDialog.More, SDKDialog.Card {
        final List<String> calls = new ArrayList<>();
        /**
         * The pay data passed with the last More click, kept so tests can check it is the same
         * object.
         */
        PayEventData.PayData data;

        public void onClose() { calls.add("close"); }
        public void onButtonClick(Dialog d, int which) { calls.add("two " + which); }
        public void onButtonClick(Dialog d, PayEventData.PayData data) { this.data = data; calls.add("more"); }
        public void onButtonClick(Dialog d, int amount, String no, String pwd) {
            calls.add("card " + amount + " " + no + " " + pwd);
        }
    }

    @Before
    public void setUp() {
        // A started activity, also set as the SDK's current activity, for the factory calls that
        // take no activity argument.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        SDKWrapper.getInstance().setCurAct(act);
    }

    private View v(Dialog d, String id) {
        // Resolves the id by name in the app's package, so names must match the layout ids
        // exactly.
        return d.findViewById(act.getResources().getIdentifier(id, "id", act.getPackageName()));
    }

    private String text(Dialog d, String id) {
        return ((TextView) v(d, id)).getText().toString();
    }

    private void calls(String... expected) {
        // Checks the exact log since the last call, then clears it.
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

    /**
     * Types keep the order given, which decides which three rows show first.
     */
    private static PayEventData.PayData payData(String price, PayType... types) {
        PayEventData.PayData data = new PayEventData.PayData();
        data.productInfo = new ProductInfo();
        data.productInfo.prodName = "Gems";
        data.productInfo.prodPrice = price;
        data.productInfo.types = new ArrayList<>(Arrays.asList(types));
        return data;
    }

    @Test
    public void twoButtonDialogReportsTheMainActionAsZero() {
        // As DomesticLoginManager calls it: the first button text is the main action and reports 0.
        Dialog two = DialogFactory.createTwoButtonsDialog(act, "T", "C", "confirm", "cancel", rec);
        assertEquals("confirm", text(two, "btn_left"));
        // Neither button closes the dialog; only the close image does, and it reports "close".
        v(two, "btn_left").performClick();
        v(two, "btn_right").performClick();
        assertTrue(two.isShowing());
        v(two, "sdk_image_close").performClick();
        assertFalse(two.isShowing());
        calls("two 0", "two 1", "close");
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

        // Four visible types and one hidden type, so only the first three rows show, with a
        // footer.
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
        // A bonus above zero gives tip text ending in the bonus amount, in the green button
        // colour.
        assertEquals("额外赠送20", tips.getText().toString());
        assertEquals(act.getResources().getColor(act.getResources().getIdentifier("sdk_button_green", "color",
                act.getPackageName())), tips.getCurrentTextColor());
        // With no bonus, the type's own tips are shown instead.
        assertEquals("fast", ((TextView) adapter.getView(1, null, list).findViewById(id("pay_type_tips"))).getText()
                .toString());
        // A type with no name shows its raw paytype string followed by a marker.
        assertTrue(((TextView) adapter.getView(2, null, list).findViewById(id("pay_type_name"))).getText().toString()
                .startsWith("alicode"));
        assertNotNull(((ImageView) row.findViewById(id("pay_type_icon"))).getDrawable());

        // "show all" appends the rest (the hidden type and the fourth visible one) and goes away.
        View footer = adapter.getView(3, null, list);
        footer.performClick();
        assertEquals(0, list.getFooterViewsCount());
        // After "show all", every type is listed in the original order, with the hidden type at
        // index 3.
        assertEquals(5, list.getAdapter().getCount());
        assertSame(hidden, list.getAdapter().getItem(3));
        assertNotNull(((ImageView) list.getAdapter().getView(3, null, list).findViewById(id("pay_type_icon")))
                .getDrawable()); // no icon of its own: the default one

        // Position 1 is the WeChat type, which the dialog writes into data.payType before passing
        // the same data on.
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
        // Example: with price 25, the 10 and 20 amounts are disabled and 30, the smallest amount
        // at or above the price, is preselected.
        Dialog dialog = DialogFactory.createCardPayDialog(payData("25"), rec);
        // The amount row is added once, not once per refresh.
        assertEquals(1, ((ViewGroup) v(dialog, "card_level")).getChildCount()); // the amounts once
        assertFalse(v(dialog, "level_10").isEnabled());
        assertFalse(v(dialog, "level_20").isEnabled());
        assertTrue(v(dialog, "level_30").isSelected());
        // Picking another enabled amount moves the selection, and submit reports that amount.
        v(dialog, "level_100").performClick();
        assertTrue(v(dialog, "level_100").isSelected());
        assertFalse(v(dialog, "level_30").isSelected());
        ((EditText) v(dialog, "card_no")).setText("123");
        ((EditText) v(dialog, "card_pwd")).setText("456");
        v(dialog, "submit").performClick();
        // Submit hands over the chosen amount, card number and password as entered.
        calls("card 100 123 456");
    }

    /** Whether the exchange dialog's product icon shows the 30×20 picture the icon host serves. */
    private boolean showsIcon(Dialog d) {
        Drawable icon = ((ImageView) v(d, "product_icon")).getDrawable();
        // A width of 30 tells the downloaded picture apart from the default header image.
        return icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null
                && ((BitmapDrawable) icon).getBitmap().getWidth() == 30;
    }

    @Test
    public void exchangeDialogShowsTheProductIconOnceDownloaded() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 30 by 20 PNG whose width showsIcon checks for.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] bytes = png.toByteArray();
        // The icon host sends half the picture, then on release breaks off (first answer) or sends the
        // rest (later answers, chunked: no length).
        AtomicInteger asked = new AtomicInteger();
        CountDownLatch cut = new CountDownLatch(1);
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/icon.png", ex -> {
            // Only the first request takes the cut-off path.
            boolean first = asked.incrementAndGet() == 1;
            // The first answer declares the full length and sends fewer bytes, so the client sees
            // a broken download. Length 0 makes HttpServer use chunked encoding for later answers.
            ex.sendResponseHeaders(200, first ? bytes.length : 0);
            OutputStream out = ex.getResponseBody();
            out.write(bytes, 0, bytes.length / 2);
            out.flush();
            try {
                (first ? cut : rest).await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (!first) {
                out.write(bytes, bytes.length / 2, bytes.length - bytes.length / 2);
            }
            ex.close();
        });
        host.start();
        AsyncImageLoader loader = AsyncImageLoader.getInstance();
        // Without init the loader has no store path and no default image.
        loader.init(act, "sdk_header_default"); // as the SDK's init does
        String url = "http://127.0.0.1:" + host.getAddress().getPort() + "/icon.png";
        // The cache file is named from the URL, so every dialog for this URL uses the same file.
        File cached = new File(loader.getDefaultStorePath(), loader.getLocalFileName(url));
        try {
            // A download that breaks off leaves nothing behind ...
            DialogFactory.createPayExchangeDialog("Gems", url, rec);
            // Half the bytes have reached the cache file before the server is released.
            SdkTestSupport.await(() -> cached.length() > 0);
            // The server then closes early; the loader must delete the partial file.
            cut.countDown();
            SdkTestSupport.await(() -> !cached.exists());
            // ... so the next dialog downloads it again; one opened meanwhile waits for that download.
            Dialog first = DialogFactory.createPayExchangeDialog("Gems", url, rec);
            // The second download has started writing; the next dialog is opened while it is still
            // in progress.
            SdkTestSupport.await(() -> cached.length() > 0);
            Dialog second = DialogFactory.createPayExchangeDialog("Gems", url, rec);
            rest.countDown();
            SdkTestSupport.await(() -> showsIcon(first) && showsIcon(second));
            // Only two requests in all, so the dialog opened during the download reused it.
            assertEquals(2, asked.get());
        } finally {
            // Stops the local server even when an assert fails.
            host.stop(0);
        }
    }
}

/*
 * Exposes a lazily created singleton with entry points for the diamond list, paying, single-player
 * purchases and buying coins, plus a pay-view flag. Every one of those entry points has the same
 * one-statement body: it sends a "sdk_c_verify" event through GASDKMnanger's tracker. The event is
 * tagged "AlriTraDiamond" and carries a method name and line number read from stack frame 2. The
 * flag is plain state that starts false and changes only through setCanShowPayView. The two nested
 * interfaces give the callback shapes for list queries and single-player purchases.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;

public class AlriTraDiamond {

	/**
	 * Created on the first getIns call and then reused; the constructor is private, so getIns is
	 * the only way to get an instance.
	 */
	private static AlriTraDiamond ins;
	/**
	 * False until setCanShowPayView(true) is called; nothing in this class reads it except
	 * canShowPayView.
	 */
	private boolean canShowPayView = false;

	private AlriTraDiamond() {

	}

	public static AlriTraDiamond getIns() {
		if (ins == null) {
			ins = new AlriTraDiamond();
		}
		return ins;
	}

    public void setCanShowPayView(boolean can) {
        canShowPayView = can;
    }

	public boolean canShowPayView() {
		return canShowPayView;
	}


	// 查询道具列表
	public void requestDiamondList(final DiamondCallback listener) {
        // Each getStackTrace call builds a new trace, and both read index 2, so the method name
        // and line number describe the same frame. Which method that frame belongs to depends on
        // how the runtime orders its trace entries. String.valueOf turns the int line number into
        // text for append.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips","AlriTraDiamond")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    // 购买
    public void pay(String button, String goodsName, String orderId, final SDKCallBack.Pay listener) {
        // Same tracking statement as requestDiamondList, and no other work is done here.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips","AlriTraDiamond")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    // 单机本地道具购买
    public void buyDanJiProds(String prodId, String prodName, String prodPrice, final DanjiPurchaseListener callback) {
        // Again only the tracking event is sent.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips","AlriTraDiamond")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Result shape for buyDanJiProds, with one method per outcome, each given a data string.
     */
    public interface DanjiPurchaseListener {
        void onSuccess(String data);

        void onCancel(String data);

        void onFail(String data);
    }

    /**
     * There are three buyCoinDirect overloads: this one with appInfo, the next one adding an order
     * id, and a later one with neither. All three only send the tracking event.
     */
    public void buyCoinDirect(String prodId, String prodName, String prodCount, String prodPrice,
                              String appInfo, final SDKCallBack.Pay callback) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips","AlriTraDiamond")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }
    public void buyCoinDirect(String prodId, String prodName, String prodCount, String prodPrice,
                              String appInfo, String oderid, final SDKCallBack.Pay callback) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips","AlriTraDiamond")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    /**
     * @param diamonId      道具Id
     * @param diamondCount  道具数量
     * @param diamondName   道具名
     * @param diamondPrice  道具价格
     * @param appInfo       透传参数
     * @param buyListener   支付结果的回调函数
     */
    public void consumeDiamond(String diamonId, String diamondCount, String diamondName, String diamondPrice, String appInfo, final SDKCallBack.Pay buyListener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips","AlriTraDiamond")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Overload of the annotated payDiamond below, without showChargeUI; it also only sends the
     * tracking event.
     */
    public void payDiamond(String diamonId, String diamondCount, String diamondName, String diamondPrice, String appInfo, final SDKCallBack.Pay buyListener){
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips","AlriTraDiamond")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * @param diamonId       道具Id
     * @param diamondCount   道具数量
     * @param diamondName    道具名
     * @param diamondPrice   道具价格
     * @param appInfo        透传参数
     * @param showChargeUI   支付完成后是否显示支付分享UI
     * @param buyListener    支付结果的回调函数
     */
    public void payDiamond(String diamonId, String diamondCount, String diamondName, String diamondPrice, String appInfo, boolean showChargeUI, final SDKCallBack.Pay buyListener){
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips","AlriTraDiamond")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public void buyCoinDirect(String prodId, String prodName,
                              String prodCount, String prodPrice,
                              final SDKCallBack.Pay purchaseListener){
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips","AlriTraDiamond")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Result shape for requestDiamondList: a count plus a JSON string on success, a code plus a
     * message on failure.
     */
    public interface DiamondCallback {
        void onSuccess(int count, String diamondJson);

        void onFailure(int code, String message);
    }
}

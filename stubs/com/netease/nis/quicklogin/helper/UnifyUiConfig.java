/*
 * Stand-in for NetEase YiDun QuickLogin's page configuration (see QuickLogin). The stand-in service
 * shows no page, so the builder only keeps the values.
 */
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.netease.nis.quicklogin.listener.ActivityLifecycleCallbacks;
import com.netease.nis.quicklogin.listener.ClickEventListener;

import java.util.HashMap;
import java.util.Map;

public class UnifyUiConfig {

    private final Map<String, Object> values;

    private UnifyUiConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setNavigationTitle(String value) {
            return put("NavigationTitle", value);
        }

        public Builder setNavTitleSize(int value) {
            return put("NavTitleSize", value);
        }

        public Builder setNavigationHeight(int value) {
            return put("NavigationHeight", value);
        }

        public Builder setNavigationTitleColor(int value) {
            return put("NavigationTitleColor", value);
        }

        public Builder setNavigationBackgroundColor(int value) {
            return put("NavigationBackgroundColor", value);
        }

        public Builder setHideNavigationBackIcon(boolean value) {
            return put("HideNavigationBackIcon", value);
        }

        public Builder setHideNavigation(boolean value) {
            return put("HideNavigation", value);
        }

        public Builder setNavigationIconGravity(int value) {
            return put("NavigationIconGravity", value);
        }

        public Builder setHideLogo(boolean value) {
            return put("HideLogo", value);
        }

        public Builder setMaskNumberColor(int value) {
            return put("MaskNumberColor", value);
        }

        public Builder setMaskNumberXOffset(int value) {
            return put("MaskNumberXOffset", value);
        }

        public Builder setMaskNumberTopYOffset(int value) {
            return put("MaskNumberTopYOffset", value);
        }

        public Builder setMaskNumberSize(int value) {
            return put("MaskNumberSize", value);
        }

        public Builder setSloganSize(int value) {
            return put("SloganSize", value);
        }

        public Builder setSloganColor(int value) {
            return put("SloganColor", value);
        }

        public Builder setSloganTopYOffset(int value) {
            return put("SloganTopYOffset", value);
        }

        public Builder setSloganXOffset(int value) {
            return put("SloganXOffset", value);
        }

        public Builder setLoginBtnText(String value) {
            return put("LoginBtnText", value);
        }

        public Builder setLoginBtnTextColor(int value) {
            return put("LoginBtnTextColor", value);
        }

        public Builder setLoginBtnWidth(int value) {
            return put("LoginBtnWidth", value);
        }

        public Builder setLoginBtnHeight(int value) {
            return put("LoginBtnHeight", value);
        }

        public Builder setLoginBtnTextSize(int value) {
            return put("LoginBtnTextSize", value);
        }

        public Builder setLoginBtnXOffset(int value) {
            return put("LoginBtnXOffset", value);
        }

        public Builder setLoginBtnTopYOffset(int value) {
            return put("LoginBtnTopYOffset", value);
        }

        public Builder setLoginBtnBackgroundDrawable(Drawable value) {
            return put("LoginBtnBackgroundDrawable", value);
        }

        public Builder setPrivacyTextStart(String value) {
            return put("PrivacyTextStart", value);
        }

        public Builder setProtocolText(String value) {
            return put("ProtocolText", value);
        }

        public Builder setProtocolLink(String value) {
            return put("ProtocolLink", value);
        }

        public Builder setProtocol2Text(String value) {
            return put("Protocol2Text", value);
        }

        public Builder setProtocol2Link(String value) {
            return put("Protocol2Link", value);
        }

        public Builder setProtocol3Text(String value) {
            return put("Protocol3Text", value);
        }

        public Builder setProtocol3Link(String value) {
            return put("Protocol3Link", value);
        }

        public Builder setHidePrivacyCheckBox(boolean value) {
            return put("HidePrivacyCheckBox", value);
        }

        public Builder setCheckBoxGravity(int value) {
            return put("CheckBoxGravity", value);
        }

        public Builder setPrivacyMarginLeft(int value) {
            return put("PrivacyMarginLeft", value);
        }

        public Builder setPrivacyMarginRight(int value) {
            return put("PrivacyMarginRight", value);
        }

        public Builder setPrivacyTextColor(int value) {
            return put("PrivacyTextColor", value);
        }

        public Builder setPrivacyProtocolColor(int value) {
            return put("PrivacyProtocolColor", value);
        }

        public Builder setPrivacyState(boolean value) {
            return put("PrivacyState", value);
        }

        public Builder setPrivacySize(int value) {
            return put("PrivacySize", value);
        }

        public Builder setPrivacyTextGravityCenter(boolean value) {
            return put("PrivacyTextGravityCenter", value);
        }

        public Builder setCheckedImageDrawable(Drawable value) {
            return put("CheckedImageDrawable", value);
        }

        public Builder setUnCheckedImageDrawable(Drawable value) {
            return put("UnCheckedImageDrawable", value);
        }

        public Builder setLandscape(boolean value) {
            return put("Landscape", value);
        }

        public Builder setBackgroundImageDrawable(Drawable value) {
            return put("BackgroundImageDrawable", value);
        }

        public Builder setLoadingVisible(boolean value) {
            return put("LoadingVisible", value);
        }

        /**
         * This listener and the lifecycle callbacks below are only stored and never called, since
         * no page exists, while QuickLogin calls them on clicks and lifecycle steps of its page.
         */
        public Builder setClickEventListener(ClickEventListener value) {
            return put("ClickEventListener", value);
        }

        public Builder setActivityLifecycleCallbacks(ActivityLifecycleCallbacks value) {
            return put("ActivityLifecycleCallbacks", value);
        }

        /**
         * Keeps only the view, keyed by its id, while type and listener are dropped, where
         * QuickLogin places the view by type and wires the listener on its page.
         */
        public Builder addCustomView(View view, String viewId, int type, Object listener) {
            return put("CustomView:" + viewId, view);
        }

        /**
         * Keeps only the flag, while QuickLogin also uses width, height, x, y and bottom to size
         * and place the dialog.
         */
        public Builder setDialogMode(boolean dialogMode, int width, int height, int x, int y, boolean bottom) {
            return put("DialogMode", dialogMode);
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(new HashMap<>(values));
        }
    }
}

/*
 * Holds process-wide state for one-key login: two checkbox flags, a login tag, a prefetch tag, and
 * a token kept in a TDKCache under one fixed key. The single instance is built by the Holder class
 * the first time getInstance runs. One-key support is judged only by whether the cache still
 * returns something for that key. It therefore reads false after removeOneKey, or whenever the
 * cache no longer holds the entry.
 */
package com.alritra.gamecenter.android.third;

import com.alritra.gamecenter.android.util.cache.TDKCache;

public class YDRBStatus {

    private final String TOKEN_CACHE_KEY = "YD_CACHEC_KEY";

    private boolean CACheckBoxStatus;

    private boolean YDCheckBoxStatus;

    private boolean loginTag = false;
    private boolean prefetchTag = false;

    private YDRBStatus() {

    }

    public static YDRBStatus getInstance() {
        return Holder.ins;
    }

    private final TDKCache<String, String> tokenCache = new TDKCache<>(200);

    /**
     * Sets both checkbox flags to the same value in one call; the setters below change each flag
     * on its own.
     */
    public void setYDAndCAStatus(boolean ydAndcaStatus) {
        this.CACheckBoxStatus = ydAndcaStatus;
        this.YDCheckBoxStatus = ydAndcaStatus;
    }

    public boolean isYDCheckBoxStatus() {
        return YDCheckBoxStatus;
    }

    public void setYDCheckBoxStatus(boolean YDCheckBoxStatus) {
        this.YDCheckBoxStatus = YDCheckBoxStatus;
    }

    public boolean isCACheckBoxStatus() {
        return CACheckBoxStatus;
    }

    public void setCACheckBoxStatus(boolean CACheckBoxStatus) {
        this.CACheckBoxStatus = CACheckBoxStatus;
    }

    public boolean isSupportOneKey() {
        // True only while the cache returns a value for the fixed key; the token itself is not
        // checked here.
        return tokenCache.get(TOKEN_CACHE_KEY) != null;
    }

    public void setSupportOneKey(String YDtoken) {
        tokenCache.put(TOKEN_CACHE_KEY, YDtoken);
    }

    public void removeOneKey() {
        tokenCache.remove(TOKEN_CACHE_KEY);
    }


    public boolean isLoginTag() {
        return loginTag;
    }

    public void setLoginTag(boolean loginTag) {
        this.loginTag = loginTag;
    }

    /**
     * Same as setLoginTag(false), and likewise cleanPrefetchTag for the prefetch tag.
     */
    public void cleanLoginTag() {
        setLoginTag(false);
    }

    public boolean isPrefetchTag() {
        return prefetchTag;
    }

    public void setPrefetchTag(boolean prefetchTag) {
        this.prefetchTag = prefetchTag;
    }

    public void cleanPrefetchTag() {
        setPrefetchTag(false);
    }
    private static class Holder {
        private static final YDRBStatus ins = new YDRBStatus();
    }
}

/* Stand-in for NetEase YiDun QuickLogin's click listener (see QuickLogin). */
package com.netease.nis.quicklogin.listener;

public interface ClickEventListener {
    void onClick(int viewType, int code);
}

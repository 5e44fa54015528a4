/* Stand-in for NetEase YiDun's device-id SDK token callback (see NTESCSDevice). */
package com.netease.mobsec.xs;

import com.netease.mobsec.xs.network.Result;

public interface NECallback {
    void onResult(Result result);
}

/* Stand-in for NetEase YiDun's device-id SDK configuration (see NTESCSDevice). */
package com.netease.mobsec.xs;

public class NTESCSConfig {
}

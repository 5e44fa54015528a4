/*
 * Adds optional login-derived entries to a ParamsBuilder and leaves it untouched when the source
 * value is missing. The internal channel name, taken from a login event or a plain string, is
 * appended only when non-empty. The username type is copied from the extras key vn_user_name_type
 * into sdk_login_username_type.
 */
package com.alritra.gamesdk.util;

import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.alritra.gamesdk.event.data.LoginEventData;

import java.util.Map;

public class GAUtil {
    
    public static ParamsBuilder appendInternalChannelName(LoginEventData.Login eventLogin, ParamsBuilder paramsBuilder) {
        if (eventLogin != null && !TextUtils.isEmpty(eventLogin.internalChannelName)) {
            // Returns whatever append returns, while the skip path returns the builder that was
            // passed in.
            return paramsBuilder.append("sdk_internal_channel_name", eventLogin.internalChannelName);
        }
        return paramsBuilder;
    }

    public static ParamsBuilder appendInternalChannelName(String eventLoginInternalChannelName, ParamsBuilder paramsBuilder) {
        if (!TextUtils.isEmpty(eventLoginInternalChannelName)) {
            return paramsBuilder.append("sdk_internal_channel_name", eventLoginInternalChannelName);
        }
        return paramsBuilder;
    }

    public static ParamsBuilder appendLoginUserNameType(ParamsBuilder paramsBuilder, Map<String, String> userNameTypeMap) {
        // Tests only that the key exists, so a present key with a null or empty value is still
        // appended as it stands.
        if (null != userNameTypeMap && userNameTypeMap.containsKey("vn_user_name_type")) {
            String userNameTypeParam = userNameTypeMap.get("vn_user_name_type");
            paramsBuilder.append("sdk_login_username_type", userNameTypeParam);
        }
        return paramsBuilder;
    }

    public static ParamsBuilder appendLoginUserNameType(ParamsBuilder paramsBuilder, LoginEventData.Login  eventLogin) {
        if (eventLogin != null && eventLogin.extras != null) {
            // Delegates to the map overload, ignores its return value and returns the original
            // builder.
            appendLoginUserNameType(paramsBuilder, eventLogin.extras);
        }
        return paramsBuilder;
    }
}

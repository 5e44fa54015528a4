// Stand-in for com.barton.log.builder.ParamsBuilder of the maker's analytics library "barton log"
// (not available): collects the key/value parameters of one analytics event.
package com.barton.log.builder;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsBuilder {

    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public ParamsBuilder append(String key, String value) {
        if (key != null) params.put(key, value);
        return this;
    }

    public ParamsBuilder append(Map<String, String> map) {
        if (map != null) params.putAll(map);
        return this;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<>(params);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}

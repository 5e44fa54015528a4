/*
 * Single shared instance whose one method hands back its argument, so a caller can chain it inside
 * an OkHttpClient.Builder setup.
 */
package com.alritra.gamesdk.data;

import okhttp3.OkHttpClient;

/**
 * Hook for the id-mapping setup of the SDK's HTTP clients; this build maps no ids, so the builder
 * is handed back as it is.
 */
public class IDMappingManager {
    private static final IDMappingManager ins = new IDMappingManager();

    public static IDMappingManager instance() {
        return ins;
    }

    public OkHttpClient.Builder injectOkhttpClientBuilder(OkHttpClient.Builder builder) {
        return builder;
    }
}

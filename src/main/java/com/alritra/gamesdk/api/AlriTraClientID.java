/*
 * Immutable wrapper: the client id is fixed at construction and only read back afterwards.
 */
package com.alritra.gamesdk.api;

/**
 * The client id given to AlriTra.init.
 */
public class AlriTraClientID {

    private final String clientId;

    public AlriTraClientID(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }
}

/*
 * Callback handed the Connection once binding succeeds or already exists.
 */
package com.quamedex.messenger.client;

public interface IServiceConnectCallback {
    void onConnected(Connection connection);
}

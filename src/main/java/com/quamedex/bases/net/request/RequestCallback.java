/*
 * Receives either the parsed result or the exception that ended a request.
 */
package com.quamedex.bases.net.request;

/**
 * A request's outcome: on the main thread when the request says so, otherwise on the worker thread.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}

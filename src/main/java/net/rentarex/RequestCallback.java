/*
 * Receives either the parsed result of a request or the exception that ended it.
 */
package net.rentarex;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception error);
}

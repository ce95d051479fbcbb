/*
 * Contract shared by the dispatcher and the network manager: queue a request, or cancel every
 * pending request that a filter matches.
 */
package net.rentarex;

public interface RequestManager {
    void enqueue(Request request);

    void cancel(Request.RequestFilter filter);
}

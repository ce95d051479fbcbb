/*
 * Contract for running requests, applying options and cancelling pending requests through a
 * filter.
 */
package com.quamedex.bases.net.request;

/**
 * Runs requests: execute submits one, cancel drops every pending request the filter matches.
 */
public interface IRequestManager {
    void execute(Request request);

    void applyOption(RequestOption option);

    void cancel(Request.Filter filter);
}

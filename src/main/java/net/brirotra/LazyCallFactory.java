/*
 * Defers building the OkHttp client until it is first needed: each newCall forces the Lazy and
 * delegates to the resulting Call.Factory.
 */
package net.brirotra;

import okhttp3.Call;
import okhttp3.Request;
import kotlin.Lazy;

public final class LazyCallFactory implements Call.Factory {

    public final Lazy lazyClient;

    public LazyCallFactory(Lazy lazy) {
        this.lazyClient = lazy;
    }

    @Override
    public final Call newCall(Request request) {
        return ((Call.Factory) lazyClient.getValue()).newCall(request);
    }
}

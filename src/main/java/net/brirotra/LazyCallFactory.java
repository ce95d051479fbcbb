package net.brirotra;

import okhttp3.Call;
import okhttp3.Request;
import z6.b_2;

public final class LazyCallFactory implements Call.Factory {

    public final b_2 lazyClient;

    public LazyCallFactory(b_2 lazy) {
        this.lazyClient = lazy;
    }

    @Override
    public final Call newCall(Request request) {
        b_2 lazy = this.lazyClient;
        // The lazy value is read and cast to Call.Factory on every call; any other type throws
        // ClassCastException.
        return ((Call.Factory) lazy.getValue()).newCall(request);
    }
}

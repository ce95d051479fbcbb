/*
 * Packs the constructor's boolean switches into one bit set in flags, and keeps the app info and
 * the codec factory.
 */
package net.rentarex;

import app.security.CodecFactory;
import app.security.CodecOption;
import common.BuilderOption;
import config.AppInfo;

public class RequestConfig {
    public final AppInfo appInfo;
    public final CodecFactory codecFactory;
    public final int flags;

    public RequestConfig(CodecFactory codecFactory, BuilderOption option, boolean https, boolean addCustomHeader, boolean encodePostRequestParams, boolean dnsInterceptor, boolean proxyEnable, boolean debugCertValidate, boolean useHttpDNS, boolean quicEnabled, AppInfo appInfo, CodecOption codecOption, Listener listener) {
        // Bit values are https 1, addCustomHeader 2, encodePostRequestParams 4, dnsInterceptor 8,
        // proxyEnable 16, debugCertValidate 32, useHttpDNS 64 and quicEnabled 128; for example,
        // https plus useHttpDNS gives 1 | 64 = 65.
        int modeInt = https ? 1 : 0;
        this.codecFactory = codecFactory;
        if (addCustomHeader) {
            modeInt |= 2;
        }
        if (encodePostRequestParams) {
            modeInt |= 4;
        }
        if (dnsInterceptor) {
            modeInt |= 8;
        }
        if (proxyEnable) {
            modeInt |= 16;
        }
        if (debugCertValidate) {
            modeInt |= 32;
        }
        if (useHttpDNS) {
            modeInt |= 64;
        }
        if (quicEnabled) {
            modeInt |= 128;
        }
        this.appInfo = appInfo;
        this.flags = modeInt;
    }
}

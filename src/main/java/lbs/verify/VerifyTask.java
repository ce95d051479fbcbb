/*
 * Verifies an API key in the background. When mode, force or ApiKeyManager.hasKey call for it, the
 * task reads the app's signing certificates, digests each and formats them as colon-paired hex
 * plus package name. It then builds a shared parameter map and posts it on a new thread: a
 * MultiRequest with one copy per mcode when there are several certificates, otherwise a
 * SignedRequest whose mcode comes from SignatureHasher.signatureDigest. In every other case it
 * sends nothing, optionally waits for ApiKeyManager.looperThread to be ready (mode 602), and calls
 * ApiKeyManager.storeKey with a null value.
 */
package lbs.verify;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import option.BuilderOption;

public class VerifyTask implements Runnable {
    public final ApiKeyManager owner;
    /**
     * Compared in run() with 601 and -1 (forces the server path) and with 602 (wait for the looper
     * thread on the local path).
     */
    public final int mode;
    public final boolean force;
    public final String key;
    public final String fromService;
    /**
     * Raw table whose keys and values run() casts to String, so any other type throws
     * ClassCastException while parameters are built.
     */
    public final Hashtable extraParams;

    @Override
    public void run() {
        ApiKeyManager.hasKey(owner, key);
        String[] secuCodes = null;
        // With 601 or -1 as mode, force set, or hasKey true, the signing digests are computed and
        // a verify request is sent; any other mode with force false and hasKey false takes the
        // local branch at the end.
        if (mode == 601 || force || mode == -1 || ApiKeyManager.hasKey(owner, key)) {
            // 需要向服务器校验：先计算应用签名摘要
            String packageName = ApiKeyManager.context.getPackageName();
            String[] digesetArray = null;
            try {
                Signature signArray[] = null;
                // From API 28 the signing details come from GET_SIGNING_CERTIFICATES, falling back
                // to the legacy GET_SIGNATURES when signingInfo is null; older platforms only have
                // the legacy flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    PackageInfo packageInfo = ApiKeyManager.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                    SigningInfo signingInfo = packageInfo.signingInfo;
                    if (signingInfo != null) {
                        // With several signers, getApkContentsSigners returns the current signer
                        // set; with one, getSigningCertificateHistory returns the signer along
                        // with any earlier certificates from key rotation, so both cases can yield
                        // more than one entry.
                        if (signingInfo.hasMultipleSigners()) {
                            signArray = ApiKeyManager.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
                        } else {
                            signArray = ApiKeyManager.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getSigningCertificateHistory();
                        }
                    } else {
                        signArray = ApiKeyManager.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
                    }
                } else {
                    signArray = ApiKeyManager.context.getPackageManager().
                            getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
                }
                // A null or empty signature array leaves digesetArray null, so no secuCodes are
                // built and the single-request path is taken.
                if (signArray != null && signArray.length > 0) {
                    digesetArray = new String[signArray.length];
                    for (int i = 0; i < signArray.length; i++) {
                        // 创建证书工厂来生成证书对象
                        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                        //从输入流构造证书
                        X509Certificate cert = (X509Certificate) certificateFactory
                                .generateCertificate(new ByteArrayInputStream(signArray[i].toByteArray()));
                        // The digest string layout comes from SignatureHasher; the loop below only
                        // assumes it is a plain character string to be split into pairs.
                        String certName = SignatureHasher.certificateDigest(cert);
                        digesetArray[i] = certName;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.toString();
            } catch (CertificateException e) {
                e.toString();
            }
            if (digesetArray != null && digesetArray.length > 0) {
                // 每两个字符插入一个冒号，再拼接包名
                String separator = ";";
                StringBuffer buff = new StringBuffer();
                String[] digesetTmpArray = new String[digesetArray.length];
                for (int i = 0; i < digesetArray.length; i++) {
                    // A fresh buffer per digest keeps one certificate's text from running into the
                    // next.
                    buff = new StringBuffer();
                    for (int j = 0; j < digesetArray[i].length(); ++j) {
                        buff.append(digesetArray[i].charAt(j));
                        // Inserts a colon after every odd index except the last, so characters are
                        // grouped in pairs: for "AB12CD", j=1 and j=3 add colons and j=5 is the
                        // final index, giving "AB:12:CD".
                        if (j > 0 && j % 2 == 1 && j < digesetArray[i].length() - 1) {
                            buff.append(":");
                        }
                    }
                    digesetTmpArray[i] = buff.toString();
                }
                digesetArray = digesetTmpArray;
                secuCodes = new String[digesetArray.length];
                for (int i = 0; i < secuCodes.length; ++i) {
                    // Each entry is the paired digest, a semicolon, then the package name, for
                    // example "AB:12:CD;com.example.app".
                    secuCodes[i] = digesetArray[i] + separator + packageName;
                }
            }
            // Only two or more certificate digests take the multi-request path; with one or none
            // the single path computes its own mcode and does not use secuCodes.
            if (secuCodes != null && secuCodes.length > 1) {
                // 多个签名：每个 mcode 一组参数，一并向ak服务器验证签名
                String ak = owner.getApiKey(ApiKeyManager.context, key);
                if (ak != null && !ak.equals("")) {
                    HashMap params = new HashMap();
                    BuilderOption.init();
                    // BuilderOption.init() runs first so getPk() is read after initialisation; a
                    // null pk is sent as an empty string.
                    params.put("pk", BuilderOption.getPk() != null ? BuilderOption.getPk() : "");
                    params.put("url", "https://api.map.baidu.com/sdkcs/verify");
                    params.put("output", "json");
                    owner.putParam(params, "ak", ak);
                    params.put("from", "lbs_yunsdk");
                    if (extraParams != null && extraParams.size() > 0) {
                        // Extra entries are copied only when both name and value are non-empty;
                        // they can replace earlier keys such as output or from, but are themselves
                        // replaced by cuid, pcn, version, macaddr, language, force, from_service
                        // and extend, which are put afterwards.
                        for (Map.Entry entry : (Set<Map.Entry>) extraParams.entrySet()) {
                            String name = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                                params.put(name, value);
                            }
                        }
                    }
                    // cuid, language and from_service are always present in the map, as an empty
                    // string when no value is available.
                    String cuid = owner.getCuid();
                    if (!TextUtils.isEmpty(cuid)) {
                        params.put("cuid", cuid);
                    } else {
                        params.put("cuid", "");
                    }
                    params.put("pcn", ApiKeyManager.context.getPackageName());
                    params.put("version", "1.0.26");
                    params.put("macaddr", "");
                    String language = "";
                    try {
                        language = Locale.getDefault().getLanguage();
                    } catch (Exception e) {}
                    if (!TextUtils.isEmpty(language)) {
                        params.put("language", language);
                    } else {
                        params.put("language", "");
                    }
                    // The force key is added only when force is true, so its value is always "1";
                    // without force the key is absent.
                    if (force) {
                        params.put("force", force ? "1" : "0");
                    }
                    if (fromService == null) {
                        params.put("from_service", "");
                    } else {
                        params.put("from_service", fromService);
                    }
                    // extend is sent only when non-empty; unlike cuid it is otherwise left out
                    // entirely.
                    String extend = owner.getExtend();
                    if (!TextUtils.isEmpty(extend)) {
                        params.put("extend", extend);
                    }
                    MultiRequest request = new MultiRequest(ApiKeyManager.context);
                    VerifyCallbackForMulti callback = new VerifyCallbackForMulti(owner, key);
                    ArrayList paramsList = new ArrayList();
                    if (secuCodes.length > 0) {
                        // Each mcode gets its own copy of the shared map with its mcode added, so
                        // two certificates give two maps that differ only in mcode.
                        for (int i = 0; i < secuCodes.length; i++) {
                            HashMap item = new HashMap();
                            for (String name : (Set<String>) params.keySet()) {
                                item.put(name, params.get(name));
                            }
                            item.put("mcode", secuCodes[i]);
                            paramsList.add(item);
                        }
                    } else {
                        HashMap item = new HashMap();
                        for (String name : (Set<String>) params.keySet()) {
                            item.put(name, params.get(name));
                        }
                        paramsList.add(item);
                    }
                    // The request is sent from a new thread, so run() returns at once without
                    // waiting for the answer.
                    request.paramsList = paramsList;
                    request.callback = callback;
                    new Thread(new MultiRequestTask(request)).start();
                }
            } else {
                // 此刻 secuCodes 只有一个或没有，向ak服务器验证签名
                String ak = owner.getApiKey(ApiKeyManager.context, key);
                if (ak != null && !ak.equals("")) {
                    HashMap params = new HashMap();
                    BuilderOption.init();
                    params.put("pk", BuilderOption.getPk() != null ? BuilderOption.getPk() : "");
                    params.put("url", "https://api.map.baidu.com/sdkcs/verify");
                    params.put("output", "json");
                    owner.putParam(params, "ak", ak);
                    String storedAk = (String) params.get("ak");
                    // In this path mcode comes from SignatureHasher.signatureDigest on the
                    // context, not from the digests computed above.
                    owner.putParam(params, "mcode", SignatureHasher.signatureDigest(ApiKeyManager.context));
                    params.put("from", "lbs_yunsdk");
                    if (extraParams != null && extraParams.size() > 0) {
                        for (Map.Entry entry : (Set<Map.Entry>) extraParams.entrySet()) {
                            String name = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                                params.put(name, value);
                            }
                        }
                    }
                    String cuid = owner.getCuid();
                    if (!TextUtils.isEmpty(cuid)) {
                        params.put("cuid", cuid);
                    } else {
                        params.put("cuid", "");
                    }
                    params.put("pcn", ApiKeyManager.context.getPackageName());
                    params.put("version", "1.0.26");
                    params.put("macaddr", "");
                    String language = "";
                    try {
                        language = Locale.getDefault().getLanguage();
                    } catch (Exception e) {}
                    if (!TextUtils.isEmpty(language)) {
                        params.put("language", language);
                    } else {
                        params.put("language", "");
                    }
                    if (force) {
                        params.put("force", force ? "1" : "0");
                    }
                    if (fromService == null) {
                        params.put("from_service", "");
                    } else {
                        params.put("from_service", fromService);
                    }
                    String extend = owner.getExtend();
                    if (!TextUtils.isEmpty(extend)) {
                        params.put("extend", extend);
                    }
                    SignedRequest request = new SignedRequest(ApiKeyManager.context);
                    VerifyCallbackForKey callback = new VerifyCallbackForKey(owner, key);
                    // The shared map is copied key by key into a new map that becomes the
                    // request's parameters.
                    HashMap item = new HashMap();
                    for (String name : (Set<String>) params.keySet()) {
                        item.put(name, params.get(name));
                    }
                    request.params = item;
                    request.callback = callback;
                    // As in the multi path, the request goes out on its own thread and run() does
                    // not wait for it.
                    new Thread(new SignedRequestTask(request)).start();
                }
            }
        } else {
            // 无需向服务器校验；602 时先等待 LooperThread 就绪
            if (602 == mode) {
                // For mode 602 this waits on the looper's lock, and ready is checked under that
                // lock so a notify sent before this point is not missed; a null looperThread skips
                // waiting, and an interrupt is printed and then the key is stored anyway.
                LooperThread looperThread = ApiKeyManager.looperThread;
                if (looperThread != null) {
                    synchronized (looperThread.lock) {
                        try {
                            if (!looperThread.ready)
                                looperThread.lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            ApiKeyManager.storeKey(owner, null, key);
        }
    }

    /**
     * Only stores its arguments; all work happens in run() on whatever thread executes the task.
     */
    public VerifyTask(ApiKeyManager apiKeyManager, int mode, boolean force, String key, String fromService, Hashtable extraParams) {
        this.owner = apiKeyManager;
        this.mode = mode;
        this.force = force;
        this.key = key;
        this.fromService = fromService;
        this.extraParams = extraParams;
    }
}

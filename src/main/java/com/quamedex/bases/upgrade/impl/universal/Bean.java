/*
 * Holds the upgrade package details read from the check reply's data object. Setters return the
 * same instance so that BaseChecker can fill every field in one chain. CommonCheckNotifier and
 * DefaultUpgradePopPolicy read the values back.
 */
package com.quamedex.bases.upgrade.impl.universal;

import java.util.List;

public class Bean {
    /**
     * 升级包下载地址
     */
    private String path;
    /**
     * 升级包名称
     */
    private String name;
    /**
     * 新包包名
     */
    private String packageName;
    /**
     * 版本名称
     */
    private String version;
    /**
     * 升级包versionCode
     */
    private String flag;
    /**
     * 标题
     */
    private String title;
    /**
     * 描述
     */
    private String describe;

    /**
     * Carried unchanged from the reply's key entry.
     */
    private String key;

    /**
     * Returned by CommonCheckNotifier.getAppId for the current result.
     */
    private String appId;

    /**
     * 是否强制升级
     */
    private boolean force;

    /**
     * 图片地址, 有图片时以图片横幅展示
     */
    private List<String> images;

    public List<String> getImages() {
        return images;
    }

    /**
     * BaseChecker does not fill images, so it stays null unless a caller sets it.
     */
    public Bean setImages(List<String> images) {
        this.images = images;
        return this;
    }

    public boolean isForce() {
        return force;
    }

    /**
     * Only a case-insensitive "true" sets force. Null, empty or any other text, such as "1",
     * leaves it false.
     */
    public Bean setForce(String force) {
        this.force = Boolean.parseBoolean(force);
        return this;
    }

    public String getName() {
        return name;
    }

    public Bean setName(String name) {
        this.name = name;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public Bean setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getPath() {
        return path;
    }

    public Bean setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * The version name, which also becomes part of the cached APK file name in
     * CommonCheckNotifier.
     */
    public String getVersion() {
        return version;
    }

    public Bean setVersion(String version) {
        this.version = version;
        return this;
    }

    /**
     * flag holds the new version code as text. BaseChecker and the install check in
     * CommonCheckNotifier convert it with CoverterUtil.toInt before comparing.
     */
    public String getFlag() {
        return flag;
    }

    public Bean setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Bean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescribe() {
        return describe;
    }

    public Bean setDescribe(String describe) {
        this.describe = describe;
        return this;
    }

    public String getKey() {
        return key;
    }

    public Bean setKey(String key) {
        this.key = key;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public Bean setAppId(String appId) {
        this.appId = appId;
        return this;
    }
}

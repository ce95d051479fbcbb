/*
 * Holds the parsed check reply. BaseChecker fills code and msg from the top-level JSON and bean
 * from the data object; bean stays null when data is absent, and BaseChecker does not set extra.
 */
package com.quamedex.bases.upgrade.impl.universal;

public class Response {
    /**
     * 返回信息
     */
    private Bean bean;
    /**
     * 返回编码
     */
    private String code;
    /**
     * 返回消息
     */
    private String msg;
    /**
     * 额外数据
     */
    private String extra;

    public Bean getBean() {
        return bean;
    }

    public void setBean(Bean bean) {
        this.bean = bean;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

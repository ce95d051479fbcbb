package com.quamedex.dofunweather.base;

/**
 * mvp的view的基类
 */

public interface BaseView {

    /**
     * 展示加载中对话框
     */
    void showProgress();

    /**
     * 展示加载中对话框
     *
     * @param message 提示
     */
    void showProgress(String message);

    /**
     * 展示加载中对话框
     *
     * @param message
     * @param stype
     */
    void showProgress(String message, int stype);

    /**
     * 隐藏加载中对话框
     */
    void hideProgress();

    /**
     * 关闭界面
     */
    void close();

    /**
     * 展示错误消息
     *
     * @param title   标题
     * @param message 消息内容
     */
    void showErrorMessage(String title, String message);

    /**
     * 展示短消息
     *
     * @param message 消息内容
     */
    void showMessage(String message);
}

/*
 * Base class for MVP presenters. It holds the application context, the view and the model, and
 * attach sets all three before it calls the onAttached hook. onDetached is an empty hook, and
 * nothing here clears the fields.
 */
package com.quamedex.dofunweather.base;

import android.content.Context;

import com.quamedex.dofunweather.app.BaseApplication;

/**
 * mvp的presenter的基类
 */

public abstract class BasePresenter<T, E> {
    /**
     * 上下文
     */
    public Context context;
    /**
     * view实例
     */
    public T view;
    /**
     * model实例
     */
    public E model;

    /**
     * Presenter绑定View后的回调
     */
    public void onAttached() {

    }


    /**
     * Presenter解绑View后的回调
     */
    public void onDetached() {

    }

    /**
     * 绑定View
     *
     * @param v
     */
    public void attach(T v, E m) {
        context = BaseApplication.getAppContext();
        view = v;
        model = m;
        // Runs last, so an override already sees context, view and model set.
        onAttached();
    }

}

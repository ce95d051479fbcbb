/*
 * MVP base activity. Subclasses supply the layout id, the status bar color and the presenter, and
 * this class wires view binding, presenter creation and presenter teardown into the activity
 * lifecycle.
 */
package com.quamedex.dofunweather.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * The older version's MVP activity base, on the app's base activity (base.BaseActivity): shows
 * getLayoutId with its ButterKnife binder, runs initView, then initPresenter.
 */
public abstract class BaseActivity<P extends BasePresenter, M> extends base.BaseActivity {

    protected P mPresenter;
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;
        // setStatusBarColor runs before super.onCreate, and initPresenter runs only after the base
        // activity's onCreate has returned.
        setStatusBarColor();
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Override
    public View getRootView() {
        // Inflating with a null parent drops the layout root's own layout parameters. ButterKnife
        // binds the fields to this root before it is returned.
        View root = getLayoutInflater().inflate(getLayoutId(), null);
        ButterKnife.bind(this, root);
        return root;
    }

    public abstract int getLayoutId();

    public abstract void initPresenter();

    protected abstract void setStatusBarColor();

    public void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter stays null unless initPresenter set it. Teardown runs after super.onDestroy,
        // presenter first, then the ButterKnife unbind.
        if (mPresenter != null) {
            mPresenter.onDetached();
        }
        ButterKnife.unbind(this);
    }
}

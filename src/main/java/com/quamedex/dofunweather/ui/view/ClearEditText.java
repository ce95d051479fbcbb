/*
 * EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when the icon is tapped. The icon is the layout's right compound drawable, or a
 * bundled image when none is set, and is toggled by putting it in or taking it out of the right
 * slot while the other three slots stay. Focus changes and text changes both drive the icon. A
 * release on the icon clears the text and reports 2 to an optional listener; a release on a left
 * drawable drops focus and reports 0. It can also build a horizontal shake animation.
 */
package com.quamedex.dofunweather.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.quamedex.dofunweather.main.R;

/**
 *  自定义控件的删除按钮
 *
 */

public class ClearEditText extends EditText implements TextWatcher,View.OnFocusChangeListener {

    /**
     * Optional; when null, taps on the drawables only do their built-in work.
     */
    DrawableClickListener drawableClickListener;
    /**
     * Each instance keeps its own right-hand drawable; setClearDrawableBounds resizes only this one.
     */
    private Drawable clearDrawable;

    //定义接口设置简单监听
    public interface DrawableClickListener {
        /**
         * which matches the getCompoundDrawables index: 0 for the left drawable, 2 for the right
         * one.
         */
        void onDrawableClick(int which);
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing the platform's editTextStyle keeps the normal EditText look when inflated from
        // XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after super so getCompoundDrawables already holds any drawables set in XML.
        init();
    }

    private void init() {
        //获取EditText的DrawableRight,有可能为空
        clearDrawable = getCompoundDrawables()[2];//取0,1,2,3的顺序为左上右下
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.mipmap.emotionstore_progresscancelbtn);
        }

        //设置Drawable在View显示区域内，但是目前没有处理margin的情况，所以右margin区域触控无效
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());

        // Must follow setBounds: setCompoundDrawables draws with the bounds the drawable already
        // has, and empty bounds would show nothing.
        setClearIconVisible(false);//初始情况下默认隐藏DrawableRight
        setOnFocusChangeListener(this);//焦点，事件监听
        addTextChangedListener(this);//输入框内容变化的监听
    }

    //这个方法是为了处理有drawable的情况，事件一定会被edittext捕获到，重写了系统的触屏事件的处理过程
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                //判断MotionEvent发生的位置是否在drawableRight的区域里
                if (getCompoundDrawables()[2] != null) {
                    // The icon is measured from the right padding edge by its intrinsic width:
                    // width 400, right padding 20 and a 48-wide icon make x strictly between 332
                    // and 380 count.
                    boolean touchable = (event.getX() > (getWidth() - getPaddingRight()
                            - clearDrawable.getIntrinsicWidth())
                            && (event.getX()) < (getWidth() - getPaddingRight()));
                    if (touchable) {
                        // Clearing goes through onTextChanged, which hides the icon again.
                        this.setText("");//点击到退删图标则置空内容
                    }
                    // The listener receives 2 only for a release on the icon.
                    if (touchable && drawableClickListener != null) {
                        drawableClickListener.onDrawableClick(2);
                    }
                }
                //查找LEFT是否为图标，作简单监听处理
                Drawable leftDrawable = getCompoundDrawables()[0];
                // Checked whether or not the right icon was hit, and only when a listener is set.
                if (leftDrawable != null && drawableClickListener != null) {
                    if (event.getX() > getPaddingLeft()
                            && event.getX() < getPaddingLeft() + leftDrawable.getIntrinsicWidth()) {
                        clearFocus();
                        drawableClickListener.onDrawableClick(0);
                        // Returning true skips EditText's own handling of this release.
                        return true;
                    }
                }
                break;
        }
        // Every other event, including a release that cleared the text, still gets the normal
        // EditText handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //判断此时EditText是否hasFocus来决定是否显示右边的清除图标
        //没有焦点隐藏、获得焦点则根据内容多少来决定其显示与否
        if (hasFocus) {
            // On gaining focus, the icon shows only if text is already present.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

    }

    //设置删除小图标是否显示的作用
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // The other three slots are read back and passed on unchanged, so only the right drawable
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setClearDrawableBounds(int w, int h) {
        // New bounds take effect the next time the icon is shown; the touch area still uses the
        // intrinsic width, not these bounds.
        clearDrawable.setBounds(0, 0, w, h);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs whatever the focus, so text set from code on an unfocused field also shows the
        // icon.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void startShake() {
        //左右抖动动画
        Animation shakeAnimation = createShakeAnimation(5);
        // The animation is attached to the view rather than started with startAnimation.
        setAnimation(shakeAnimation);
    }

    public static Animation createShakeAnimation(int counts) {
        // CycleInterpolator follows a sine wave, so the 10 px target swings the view between -10
        // and +10 px; counts of 5 give five full swings over the 1000 ms duration.
        Animation translate = new TranslateAnimation(0, 10, 0, 0);
        translate.setInterpolator(new CycleInterpolator(counts));
        translate.setDuration(1000);
        return translate;
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        //暴露方法给调用者来触发事件
        this.drawableClickListener = listener;
    }


}

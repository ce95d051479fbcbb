/*
 * Image view that drops to 0.3 alpha while pressed and returns to full alpha otherwise, rechecked
 * on each drawable state change. Only the two-argument constructor is public.
 */
package com.quamedex.dofunweather.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class PressImageView : ImageView {
    val pressedAlpha = 0.3f

    private constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        alpha = if (isPressed) pressedAlpha else 1f
    }
}

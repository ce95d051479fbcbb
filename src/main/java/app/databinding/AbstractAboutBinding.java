/*
 * Holds the about screen's views as public final fields, so callers reach them without looking
 * views up. A subclass maps the layout into an array and passes the views to the constructor, in
 * parameter order, already cast to their types. inflate builds the fragment_about layout through
 * DataBindingUtil and returns it as this base type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quamedex.dofunweather.ui.view.PressTextView;

public abstract class AbstractAboutBinding extends ViewDataBinding {
    public final TextView companyText;
    public final PressTextView contactText;
    public final TextView deviceIdText;
    public final TextView gpsText2;
    public final ImageView iconImage;
    public final TextView titleText;
    public final TextView versionNameText;

    /**
     * localFieldCount goes straight to ViewDataBinding, and AboutActivityBinding passes 0 because
     * it observes no fields.
     */
    public AbstractAboutBinding(Object bindingComponent, View root, int localFieldCount, TextView companyText, PressTextView contactText, TextView deviceIdText, TextView gpsText2, TextView gpsText3, ImageView iconImage, TextView titleText, TextView versionNameText) {
        super(bindingComponent, root, localFieldCount);
        this.companyText = companyText;
        this.contactText = contactText;
        this.deviceIdText = deviceIdText;
        this.gpsText2 = gpsText2;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.versionNameText = versionNameText;
    }

    public static final int layoutId = 0;

    /**
     * A null parent with attach set to false returns a detached root, which the caller must add to
     * a container itself.
     */
    public static AbstractAboutBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, com.quamedex.dofunweather.main.R.layout.fragment_about, null, false);
    }
}

/*
 * Declares the search screen binding, which keeps final references to the six views the screen
 * uses and the current SearchActivity.ActivityHolder handler. It inflates the activity_search
 * layout, and subclasses supply setHandler and the view-mapping constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quamedex.dofunweather.ui.activity.SearchActivity;
import com.quamedex.dofunweather.ui.view.PressImageView;

public abstract class SearchActivityBinding extends ViewDataBinding {
    public static final int DEFAULT_ID = 0;
    public final PressImageView backButton;
    public final ImageView clearButton;
    public final RecyclerView resultList;
    public final EditText searchInput;
    public final TextView historyTitle;
    public final ImageView submitButton;
    /**
     * Set by the subclass's setHandler and null until then. Listeners are attached only when it is
     * non-null.
     */
    public SearchActivity.ActivityHolder handler;

    public abstract void setHandler(SearchActivity.ActivityHolder handler);

    /**
     * Inflates with no parent and without attaching, so the returned root has no parent view.
     */
    public static SearchActivityBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, com.quamedex.dofunweather.main.R.layout.activity_search, null, false);
    }

    /**
     * panel, the guidelines and top are not stored. submitButton, backButton and clearButton are
     * slots 3, 1 and 2 passed by SearchBindingImpl.
     */
    public SearchActivityBinding(Object component, View root, int localFieldCount, ImageView submitButton, ConstraintLayout panel, Guideline guide1, Guideline guide2, Guideline guide3, PressImageView backButton, ImageView top, ImageView clearButton, TextView historyTitle, EditText searchInput, RecyclerView resultList) {
        // localFieldCount goes straight to ViewDataBinding, and the subclass passes 0.
        super(component, root, localFieldCount);
        this.submitButton = submitButton;
        this.backButton = backButton;
        this.clearButton = clearButton;
        this.historyTitle = historyTitle;
        this.searchInput = searchInput;
        this.resultList = resultList;
    }
}

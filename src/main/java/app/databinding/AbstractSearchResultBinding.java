/*
 * Base for one search result row. It holds the path text, the root layout and the searchResult
 * variable that SearchResultBinding reads on each rebind. setSearchResult is how new data comes
 * in, and inflate builds the row from item_search_result.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quamedex.dofunweather.model.SearchByCityResultBean;
import com.quamedex.dofunweather.ui.view.PressTextView;

public abstract class AbstractSearchResultBinding extends ViewDataBinding {
    public SearchByCityResultBean searchResult;
    public final PressTextView pathText;
    public final RelativeLayout rootLayout;

    public AbstractSearchResultBinding(Object bindingComponent, View root, int localFieldCount, PressTextView pathText, RelativeLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.pathText = pathText;
        this.rootLayout = rootLayout;
    }

    public abstract void setSearchResult(SearchByCityResultBean searchResult);

    /**
     * Even when attachToParent is false, parent still supplies layout params for the inflated
     * root.
     */
    public static AbstractSearchResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, com.quamedex.dofunweather.main.R.layout.item_search_result, parent, attachToParent);
    }
}

/*
 * Binds a SearchByCityResultBean to a result row by writing its path into pathText. No view is
 * keyed by id, so mapBindings, with a null map and size 2, fills slot 0 with the root
 * RelativeLayout and slot 1 with pathText from their layout tags. setSearchResult sets bit 1 and
 * the constructor sets bit 2. executeBindings writes the path whenever either bit is set.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.model.SearchByCityResultBean;
import com.quamedex.dofunweather.ui.view.PressTextView;

import adapters.BindingAdapters;

public class SearchResultBinding extends AbstractSearchResultBinding  {

    /**
     * The constructor replaces this initial -1 with 2.
     */
    public long mDirtyFlags = -1L;

    public SearchResultBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null));
    }

    private SearchResultBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (PressTextView) bindings[1], (RelativeLayout) bindings[0]);
        // Clearing the tags after mapping frees them for other use.
        this.pathText.setTag(null);
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }

        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking and clearing the flags under the lock leaves any bit set during the pass for
            // the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String path = null;
        SearchByCityResultBean searchResult = this.searchResult;
        // A null searchResult leaves path null, and that null is still passed to setText.
        if ((dirtyFlags & 3L) != 0L && searchResult != null) {
            path = searchResult.getPath();
        }

        if ((dirtyFlags & 3L) != 0L) {
            BindingAdapters.setText(this.pathText, path);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Sets bit 1 so the next executeBindings calls getPath() on the new result.
     */
    @Override
    public void setSearchResult(SearchByCityResultBean searchResult) {
        this.searchResult = searchResult;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // This binding uses property id 1, while the weather bindings use 4.
        notifyPropertyChanged(1);
        requestRebind();
    }
}

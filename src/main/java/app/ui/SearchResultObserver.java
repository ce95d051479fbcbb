/*
 * Applies observed search results to the activity's list adapter, with mode choosing between two
 * handlers. Mode 0 replaces the adapter's data on success and shows the error message as a toast
 * on error. Any other mode handles only success. In both modes nothing changes while the activity
 * has no adapter.
 */
package app.ui;

import androidx.lifecycle.Observer;

import com.quamedex.dofunweather.model.Result;
import com.quamedex.dofunweather.ui.activity.SearchActivity;
import com.tencent.mars.xlog.DFLog;

import java.util.List;

import app.util2.ToastUtils;
import java.util.Objects;
import search.SearchAdapter;

public final class SearchResultObserver implements Observer {

    // 0: search results, otherwise: default list
    public final int mode;

    public final SearchActivity activity;

    public SearchResultObserver(SearchActivity searchActivity, int mode) {
        this.mode = mode;
        this.activity = searchActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.mode) {
            case 0:
                SearchActivity searchActivity = this.activity;
                // The value is cast to Result without a check, so the observed data has to carry
                // Result objects or the cast throws.
                Result result = (Result) obj;
                if (result.isSuccess()) {
                    // A successful result with null data leaves the list as it was.
                    if (result.getData() != null) {
                        DFLog.d(searchActivity.tag, "setData %s", result.getData());
                        SearchAdapter searchAdapter = searchActivity.adapter;
                        if (searchAdapter != null) {
                            List list = (List) result.getData();
                            // The adapter takes the list itself, not a copy, and is told to redraw
                            // every row.
                            searchAdapter.data = list;
                            searchAdapter.notifyDataSetChanged();
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Results that are neither success nor error change nothing, and neither does an
                // error without a message.
                if (result.isError()) {
                    String message = result.getMessage();
                    if (message != null) {
                        ToastUtils.showToastText(message, false);
                        return;
                    }
                    return;
                }
                return;
            default:
                SearchActivity searchActivity2 = this.activity;
                Result result2 = (Result) obj;
                if (result2.isSuccess()) {
                    SearchAdapter searchAdapter2 = searchActivity2.adapter;
                    if (searchAdapter2 != null) {
                        Object data = result2.getData();
                        // Unlike mode 0, null data here throws NullPointerException instead of
                        // being ignored.
                        Objects.requireNonNull(data);
                        searchAdapter2.data = (List) data;
                        searchAdapter2.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}

/*
 * Binds the search screen's submit, back and clear buttons to click listeners that route to a
 * SearchActivity.ActivityHolder. The view tree is mapped into 12 slots: slots 0 to 3 are the root
 * and the three buttons, and slots 4 to 11 are looked up by id through viewIdMap. setHandler marks
 * bit 0x1, and the constructor marks 0x4 for the first full bind. When either bit is taken,
 * executeBindings attaches cached listeners pointed at the current handler, or removes them when
 * the handler is null.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.RecyclerView;

import com.quamedex.dofunweather.ui.activity.SearchActivity;
import com.quamedex.dofunweather.ui.view.PressImageView;
import com.quamedex.dofunweather.ui.view.SearchUIRootView;
import app.viewmodel.DeleteSearchRecordTask;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import viewmodel.SearchViewModel;

public class SearchBindingImpl extends SearchActivityBinding {
    /**
     * Id-to-slot table for the views found by id. Several of these views only reach the base-class
     * constructor and are not kept.
     */
    public static final SparseIntArray viewIdMap;
    /**
     * Listener objects are created once and reused, and each rebind only replaces their handler.
     */
    public ClearClickListener clearListener;
    public FinishClickListener backListener;
    public SubmitClickListener submitListener;
    /**
     * Bit 0x1 means the handler changed and 0x4 means full rebind.
     */
    public long dirtyFlags;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.constraintLayout, 4);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.imageView4, 5);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.search_input_edit, 6);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.search_history, 7);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.guideline5, 8);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.search_rv, 9);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.guideline21, 10);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.guideline7, 11);
    }

    public SearchBindingImpl(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 12, viewIdMap));
    }

    private SearchBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0, (ImageView) bindings[3], (ConstraintLayout) bindings[4], (Guideline) bindings[10],
                (Guideline) bindings[8], (Guideline) bindings[11], (PressImageView) bindings[1],
                (ImageView) bindings[5], (ImageView) bindings[2], (TextView) bindings[7], (EditText) bindings[6],
                (RecyclerView) bindings[9]);
        // The -1 is replaced with 0x4 below. The buttons' and root's tags are cleared once their
        // slots are filled.
        this.dirtyFlags = -1L;
        this.submitButton.setTag(null);
        this.backButton.setTag(null);
        this.clearButton.setTag(null);
        ((SearchUIRootView) bindings[0]).setTag(null);
        // Lets the binding be found again from the root view through R.id.dataBinding.
        root.setTag(com.quamedex.dofunweather.main.R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 0x4;
        }
        requestRebind();
    }

    /**
     * Snapshots and clears the flags under the lock, so a setHandler call during binding leaves
     * its bit for a later pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0x0L;
        }
        SearchActivity.ActivityHolder handler = this.handler;
        long handlerFlags = dirtyFlags & 0x5L;
        SubmitClickListener submitClickListener = null;
        ClearClickListener clearClickListener;
        FinishClickListener finishClickListener;
        // With a null handler all three listeners stay null, so the calls below remove click
        // handling from the buttons.
        if (handlerFlags != 0 && handler != null) {
            submitClickListener = this.submitListener;
            if (submitClickListener == null) {
                submitClickListener = new SubmitClickListener();
                this.submitListener = submitClickListener;
            }
            submitClickListener.handler = handler;
            clearClickListener = this.clearListener;
            if (clearClickListener == null) {
                clearClickListener = new ClearClickListener();
                this.clearListener = clearClickListener;
            }
            clearClickListener.handler = handler;
            finishClickListener = this.backListener;
            if (finishClickListener == null) {
                finishClickListener = new FinishClickListener();
                this.backListener = finishClickListener;
            }
            finishClickListener.handler = handler;
        } else {
            clearClickListener = null;
            finishClickListener = null;
        }
        // Listeners are set only when bit 0x1 or 0x4 was taken. Otherwise the buttons keep what
        // they had.
        if (handlerFlags != 0) {
            this.submitButton.setOnClickListener(submitClickListener);
            this.backButton.setOnClickListener(finishClickListener);
            this.clearButton.setOnClickListener(clearClickListener);
        }
    }

    /**
     * Back button: finishes the activity held by the handler.
     */
    public static class FinishClickListener implements View.OnClickListener {
        public SearchActivity.ActivityHolder handler;

        @Override
        public void onClick(View view) {
            this.handler.activity.finish();
        }
    }

    /**
     * Clear button: sets the search input, reached through the activity's binding, to an empty
     * string.
     */
    public static class ClearClickListener implements View.OnClickListener {
        public SearchActivity.ActivityHolder handler;

        @Override
        public void onClick(View view) {
            this.handler.activity.getBinding().searchInput.setText("");
        }
    }

    /**
     * Submit button: if the activity's view model exists, it launches a coroutine in that model's
     * viewModelScope on the IO dispatcher, which runs a DeleteSearchRecordTask for the model. With
     * no view model the click does nothing.
     */
    public static class SubmitClickListener implements View.OnClickListener {
        public SearchActivity.ActivityHolder handler;

        @Override
        public void onClick(View view) {
            SearchViewModel viewModel = this.handler.activity.viewModel;
            // viewModel is held in a local, so the coroutine keeps using this instance even if the
            // activity's field changes later.
            if (viewModel != null) {
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                        (scope, continuation) -> {
                            new DeleteSearchRecordTask(viewModel).run();
                            return Unit.INSTANCE;
                        });
            }
        }
    }

    /**
     * True while the initial 0x4 or a handler change has not been bound yet.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0x0L;
        }
    }

    /**
     * Stores the handler, marks bit 0x1, notifies observers with property id 2 and requests a
     * rebind. Listeners see the new handler only after executeBindings.
     */
    @Override
    public void setHandler(SearchActivity.ActivityHolder variable) {
        this.handler = variable;
        synchronized (this) {
            this.dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }
}

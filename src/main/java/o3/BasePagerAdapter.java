/*
 * Moves data-set observer registration from PagerAdapter's own list to a field that subclasses can
 * see, and notifies both on change.
 */
package o3;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter whose data-set observers subclasses can reach.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    protected final DataSetObservable dataSetObservable = new DataSetObservable();

    public void registerObserver(DataSetObserver observer) {
        registerDataSetObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Overridden, so registered observers land only in dataSetObservable and never in the
        // parent's private list.
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        // The parent call still informs the ViewPager; the next line then reaches the observers
        // kept here.
        super.notifyDataSetChanged();
        dataSetObservable.notifyChanged();
    }
}

/*
 * Adapter base holding a DataSetObservable and one settable observer; subclasses report the item
 * count.
 */
package app.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class ObservableAdapter {

   public final DataSetObservable observable = new DataSetObservable();
   public DataSetObserver observer;

   public abstract int getCount();
}

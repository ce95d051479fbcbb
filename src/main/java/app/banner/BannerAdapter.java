/*
 * Supplies carousel pages for a list of ad entries: each page is inflated from the banner item
 * layout, shows its entry's image and, when clicked, passes the entry to an ad action handler. A
 * subclass must be an AdvAdapter and its items must be AdBean objects, because createItemView
 * casts to both. The owning AdvView supplies the context and holds the last click time that every
 * page shares. getRealCount reports the list size, which the tap listener uses to map looping
 * pager positions back to list indexes.
 */
package app.banner;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ads.placement.AdContext;
import ads.placement.LocationProvider;
import com.quamedex.bases.ad.AdActionHandler;
import com.quamedex.bases.ad.AdBean;
import com.quamedex.bases.ad.AdMgr;
import com.quamedex.dofunweather.ad.AdSingletons;
import com.quamedex.dofunweather.ad.AdvAdapter;
import com.quamedex.dofunweather.ad.AdvView;
import com.quamedex.dofunweather.main.R;
import com.tencent.mars.xlog.DFLog;

import java.util.List;

import pager.CarouselPagerAdapter;

public abstract class BannerAdapter<T> extends CarouselPagerAdapter {

    /**
     * Read again when a click happens, so the entry handled is whatever sits at the captured
     * position at that moment.
     */
    public List<T> items;

    public BannerAdapter(CarouselView carousel, List<T> items) {
        super(carousel);
        this.items = items;
    }

    @Override
    public int getRealCount() {
        // Number of distinct pages, as opposed to the larger count of looping pager positions.
        return items.size();
    }

    @Override
    public View createItemView(ViewGroup container, final int position) {
        // The context comes from the owning AdvView, so this adapter must really be an AdvAdapter.
        View view = LayoutInflater.from(((AdvAdapter) BannerAdapter.this).advView.context)
                .inflate(R.layout.layout_adv_banner_item, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvAdapter adapter = (AdvAdapter) BannerAdapter.this;
                // position is the list index captured when the page was built, not the pager
                // position.
                AdBean bean = (AdBean) items.get(position);
                DFLog.d("AdvView", "onItemClick position=" + position + ",bean=" + bean);
                AdvView advView = adapter.advView;
                // Ignore clicks that follow the previous one within a second
                boolean tooFast = false;
                long currentTimeMillis = System.currentTimeMillis();
                // lastClickTime lives on the AdvView, so one window covers all pages. A click at
                // 5000 ms after one at 4300 ms is dropped and does not refresh the stamp; a click
                // at 5400 ms is accepted and becomes the new stamp.
                if (currentTimeMillis - advView.lastClickTime < 1000L) {
                    tooFast = true;
                } else {
                    advView.lastClickTime = currentTimeMillis;
                }
                if (!tooFast && bean != null) {
                    Context context = adapter.advView.context;
                    AdMgr adMgr = AdSingletons.Instance.getInstance().getAdMgr();
                    LocationProvider locationProvider = adMgr.config.getLocationProvider();
                    // A location is optional; with no provider the AdContext gets null.
                    Location location = locationProvider != null ? locationProvider.getLocation() : null;
                    AdContext adContext = new AdContext(bean, adMgr, location);
                    // Entries with an empty type are not dispatched, although the AdContext above
                    // is still built.
                    if (!TextUtils.isEmpty(bean.type)) {
                        new AdActionHandler().handleClick(context, adMgr, bean, adContext, null);
                    }
                }
            }
        });
        SparseArray<View> views = new SparseArray<>();
        //填充ImageView数据
        AdBean bean = (AdBean) items.get(position);
        if (bean != null) {
            AdSingletons.Instance.getInstance();

            View v = views.get(R.id.iv_banner_item);
            if(v == null) {
                v = view.findViewById(R.id.iv_banner_item);
                views.put(R.id.iv_banner_item, v);
            }
            ImageView imageView = (ImageView) v;

            // Use a fresh copy of the drawable so that each page gets its own instance
            Drawable image = bean.image;
            Drawable.ConstantState constantState;
            Drawable drawable;
            // Drawables with no constant state fall back to the shared bean.image instance; a null
            // image clears the view.
            if (image != null && (constantState = image.getConstantState()) != null) {
                drawable = constantState.newDrawable();
            } else {
                drawable = bean.image;
            }
            imageView.setImageDrawable(drawable);
            // Animated images are started here so they play as soon as the page is built.
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }

        return view;
    }
}

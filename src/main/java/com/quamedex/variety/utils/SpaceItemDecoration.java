/*
 * RecyclerView spacing that gives every item the same bottom gap and a right gap, switching to a
 * separate right gap for the last column when the layout is vertical.
 */
package com.quamedex.variety.utils;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quamedex.dofunweather.utils.LogUtils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
    private static final String TAG = "SpaceItemDecoration";
    private int spanCount;
    private int rightSpace;
    private int bottomSpace;

    /**
     * Zero until setLastColumnRight is called.
     */
    private int lastColumnRight = 0;
    public SpaceItemDecoration(int spanCount, int rightSpace, int bottomSpace){
        this.spanCount = spanCount;
        this.rightSpace = rightSpace;
        this.bottomSpace = bottomSpace;
    }

    public void setLastColumnRight(int lastColumnRight){
        this.lastColumnRight = lastColumnRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        LogUtils.e(TAG,"getItemOffsets position="+position+",spanCount="+spanCount);
        outRect.bottom = bottomSpace;
        // the last item of each row gets its own right spacing
        if(((LinearLayoutManager) parent.getLayoutManager()).getOrientation()==LinearLayoutManager.VERTICAL &&(position+1) % spanCount == 0){
            outRect.right = lastColumnRight;
            LogUtils.e(TAG,"getItemOffsets right = "+lastColumnRight);
        }else{
            outRect.right = rightSpace;
            LogUtils.e(TAG,"getItemOffsets right = "+rightSpace);
        }
    }
}

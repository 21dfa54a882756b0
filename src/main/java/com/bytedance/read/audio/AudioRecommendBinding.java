/*
 * Holds typed references to the recommendation sub-layout's views: a title bar, a
 * change-recommendation label and a RecyclerView for the list, under a relative-layout root. It
 * binds no variables, so its only state is the dirty flag, which h() sets to 1, b() clears, and
 * c() reports.
 */
package com.bytedance.read.audio;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.read.R;

public class AudioRecommendBinding extends ViewDataBinding {
    @Nullable 
    private static final ViewDataBinding.b includedLayouts;
    @Nullable 
    private static final SparseIntArray sViewsWithIds;
    @NonNull 
    public final TextView changeRecommend;
    @NonNull 
    private final RelativeLayout rootLayout;
    @NonNull 
    public final RecyclerView recommendList;
    @NonNull 
    public final RelativeLayout recommendTitleLayout;
    private long mDirtyFlags;
    
    public AudioRecommendBinding(@NonNull final android.databinding.f bindingComponent, @NonNull final View view) {
        super(bindingComponent, view, 0);
        this.mDirtyFlags = -1L;
        // Slots are root 0, title layout 1, change label 2 and list 3; the id recommend_title
        // fills the field recommendTitleLayout.
        final Object[] objects = a(bindingComponent, view, 4, AudioRecommendBinding.includedLayouts, AudioRecommendBinding.sViewsWithIds);
        this.changeRecommend = (TextView)objects[2];
        this.rootLayout = (RelativeLayout)objects[0];
        // Only the root's tag is cleared; the title layout, label and list are only cast.
        this.rootLayout.setTag(null);
        this.recommendList = (RecyclerView)objects[3];
        this.recommendTitleLayout = (RelativeLayout)objects[1];
        this.a(view);
        this.h();
    }
    
    public void h() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.e();
    }
    
    @Override
    public boolean c() {
        synchronized (this) {
            // Non-zero means pending, which is the state right after construction because the
            // constructor ends with h().
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
    
    @Override
    protected void b() {
        synchronized (this) {
            final long mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
    
    static {
        // No included layouts; three ids get slots 1 to 3, and a new child view would need the
        // next free slot and a matching cast.
        includedLayouts = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.recommend_title, 1);
        AudioRecommendBinding.sViewsWithIds.put(R.id.change_recommend, 2);
        AudioRecommendBinding.sViewsWithIds.put(R.id.recommend_list, 3);
    }
}

/*
 * Holds typed references to the audio page layout's views: the swipe-back root, three header
 * containers, a scroll view and five nested bindings for included sub-layouts. The constructor
 * casts entries of the array built from includedLayouts and sViewsWithIds, and ends by calling
 * h(), which marks this binding and each nested one dirty. c() reports pending work while this
 * binding's flag or any nested binding's is set. b() clears this binding's flag and then hands
 * each nested binding to a(...) in a fixed order.
 */
package com.bytedance.read.audio;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.read.R;
import com.bytedance.read.widget.XsScrollView;
import com.bytedance.read.widget.swipeback.SwipeBackLayout;

public class AudioActivityBinding extends ViewDataBinding {
    @Nullable 
    private static final ViewDataBinding.b includedLayouts;
    @Nullable 
    private static final SparseIntArray sViewsWithIds;
    public final AudioControlBarBinding audioControlBar;
    public final AudioBookItemBinding audioBookItem;
    public final AudioIntroductionBinding audioIntroduction;
    @NonNull 
    private final LinearLayout headerLayoutLeft;
    @NonNull 
    private final LinearLayout headerLayoutCenter;
    @NonNull 
    private final LinearLayout headerLayoutRight;
    public final AudioRecommendBinding audioRecommend;
    @NonNull 
    public final XsScrollView scrollView;
    @NonNull 
    public final SwipeBackLayout swipeBackLayout;
    public final AudioHeaderBinding audioHeader;
    /**
     * Starts at -1 and is set to 32 by h() at the end of construction; b() resets it to 0.
     */
    private long mDirtyFlags;
    
    public AudioActivityBinding(@NonNull final android.databinding.f bindingComponent, @NonNull final View view) {
        super(bindingComponent, view, 5);
        this.mDirtyFlags = -1L;
        // The count 10 matches the slots 0 to 9 read below: 0 is the root, 1 to 3 are the header
        // containers, 4 to 8 are the nested bindings, and 9 is the scroll view.
        final Object[] objects = a(bindingComponent, view, 10, AudioActivityBinding.includedLayouts, AudioActivityBinding.sViewsWithIds);
        this.audioControlBar = (AudioControlBarBinding)objects[6];
        this.b(this.audioControlBar);
        this.audioBookItem = (AudioBookItemBinding)objects[5];
        this.b(this.audioBookItem);
        this.audioIntroduction = (AudioIntroductionBinding)objects[7];
        this.b(this.audioIntroduction);
        this.headerLayoutLeft = (LinearLayout)objects[1];
        this.headerLayoutLeft.setTag(null);
        this.headerLayoutCenter = (LinearLayout)objects[2];
        this.headerLayoutCenter.setTag(null);
        this.headerLayoutRight = (LinearLayout)objects[3];
        this.headerLayoutRight.setTag(null);
        this.audioRecommend = (AudioRecommendBinding)objects[8];
        this.b(this.audioRecommend);
        // The scroll view is only cast. Unlike the root and the header containers, its tag is left
        // unchanged.
        this.scrollView = (XsScrollView)objects[9];
        this.swipeBackLayout = (SwipeBackLayout)objects[0];
        this.swipeBackLayout.setTag(null);
        this.audioHeader = (AudioHeaderBinding)objects[4];
        this.b(this.audioHeader);
        this.a(view);
        this.h();
    }
    
    /**
     * Order matters: this binding's flag is set first, then each nested binding's h() runs, then
     * e().
     */
    public void h() {
        synchronized (this) {
            this.mDirtyFlags = 32L;
        }
        this.audioHeader.h();
        this.audioBookItem.h();
        this.audioControlBar.h();
        this.audioIntroduction.h();
        this.audioRecommend.h();
        this.e();
    }
    
    @Override
    public boolean c() {
        // Only this binding's own flag is read under the lock. Nested bindings are asked
        // afterwards, in the order header, book item, control bar, introduction, recommend,
        // stopping at the first that returns true.
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.audioHeader.c()) {
            return true;
        }
        if (this.audioBookItem.c()) {
            return true;
        }
        if (this.audioControlBar.c()) {
            return true;
        }
        if (this.audioIntroduction.c()) {
            return true;
        }
        if (this.audioRecommend.c()) {
            return true;
        }
        return false;
    }
    
    @Override
    protected void b() {
        // The flag is cleared under the same lock that h() and c() use for it.
        synchronized (this) {
            final long mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        this.a(this.audioHeader);
        this.a(this.audioBookItem);
        this.a(this.audioControlBar);
        this.a(this.audioIntroduction);
        this.a(this.audioRecommend);
    }
    
    static {
        (includedLayouts = new ViewDataBinding.b(10)).a(1, new String[] { "activity_audio_title_bar" }, new int[] { 4 }, new int[] { R.layout.activity_audio_title_bar });
        // Each call pairs a container slot with included layouts and the slots they fill. Slot 1
        // takes the title bar at slot 4, which the constructor reads as audioHeader. Slot 3 takes
        // the header and control bar at 5 and 6, read as audioBookItem and audioControlBar. Slot 2
        // takes the introduction and recommend layouts at 7 and 8.
        AudioActivityBinding.includedLayouts.a(3, new String[] { "activity_audio_header", "activity_audio_control_bar" }, new int[] { 5, 6 }, new int[] { R.layout.activity_audio_header, R.layout.activity_audio_control_bar });
        AudioActivityBinding.includedLayouts.a(2, new String[] { "activity_audio_introduction", "activity_audio_recommend" }, new int[] { 7, 8 }, new int[] { R.layout.activity_audio_introduction, R.layout.activity_audio_recommend });
        (sViewsWithIds = new SparseIntArray()).put(R.id.scroll_view, 9);
    }
}

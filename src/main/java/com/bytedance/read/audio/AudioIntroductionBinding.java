/*
 * Holds typed references to the introduction sub-layout's views: a title, an ends-aligned content
 * text and a show-more container, under a linear-layout root. The constructor reads slots 0 to 3
 * and calls h(), after which the dirty flag stays 1 until b() clears it; c() reports that flag.
 */
package com.bytedance.read.audio;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.widget.EndsAlignTextView;

public class AudioIntroductionBinding extends ViewDataBinding {
    @Nullable 
    private static final ViewDataBinding.b includedLayouts;
    @Nullable 
    private static final SparseIntArray sViewsWithIds;
    @NonNull 
    public final EndsAlignTextView content;
    @NonNull 
    private final LinearLayout rootLayout;
    @NonNull 
    public final LinearLayout showMore;
    @NonNull 
    public final TextView title;
    /**
     * Holds -1 before h() runs in the constructor, 1 after it, and 0 after each b().
     */
    private long mDirtyFlags;
    
    public AudioIntroductionBinding(@NonNull final android.databinding.f bindingComponent, @NonNull final View view) {
        super(bindingComponent, view, 0);
        this.mDirtyFlags = -1L;
        // Slot order follows the static map (title 1, content 2, show more 3), and the root takes
        // 0.
        final Object[] objects = a(bindingComponent, view, 4, AudioIntroductionBinding.includedLayouts, AudioIntroductionBinding.sViewsWithIds);
        this.content = (EndsAlignTextView)objects[2];
        this.rootLayout = (LinearLayout)objects[0];
        // Only the root's tag is cleared; the title, content and show-more views keep theirs.
        this.rootLayout.setTag(null);
        this.showMore = (LinearLayout)objects[3];
        this.title = (TextView)objects[1];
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
            // Read under the same lock h() and b() use to write the flag.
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
        // No included layouts; three ids get slots 1 to 3.
        includedLayouts = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.title, 1);
        AudioIntroductionBinding.sViewsWithIds.put(R.id.content, 2);
        AudioIntroductionBinding.sViewsWithIds.put(R.id.show_more, 3);
    }
}

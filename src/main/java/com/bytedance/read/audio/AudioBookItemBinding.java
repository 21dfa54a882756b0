/*
 * Holds typed references to the book item sub-layout's views: cover, chapter name, author name, a
 * divider and the category, under a constraint-layout root. It binds no variables, so h() only
 * marks the binding dirty, c() reports whether that mark is set, and b() clears it.
 */
package com.bytedance.read.audio;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.bytedance.read.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AudioBookItemBinding extends ViewDataBinding {
    @Nullable 
    private static final ViewDataBinding.b includedLayouts;
    @Nullable 
    private static final SparseIntArray sViewsWithIds;
    @NonNull 
    public final TextView authorName;
    @NonNull 
    public final SimpleDraweeView bookCover;
    @NonNull 
    public final TextView category;
    @NonNull 
    public final TextView chapterName;
    @NonNull 
    private final ConstraintLayout rootLayout;
    @NonNull 
    public final View nameLevelDivider;
    /**
     * Holds -1 until construction ends with h(), which sets it to 1; b() sets it back to 0.
     */
    private long mDirtyFlags;
    
    public AudioBookItemBinding(@NonNull final android.databinding.f bindingComponent, @NonNull final View view) {
        super(bindingComponent, view, 0);
        this.mDirtyFlags = -1L;
        // Slot 0 is the root, and slots 1 to 5 follow the ids registered in the static block, so
        // each cast below must keep the same number as its id.
        final Object[] objects = a(bindingComponent, view, 6, AudioBookItemBinding.includedLayouts, AudioBookItemBinding.sViewsWithIds);
        this.authorName = (TextView)objects[3];
        this.bookCover = (SimpleDraweeView)objects[1];
        this.category = (TextView)objects[5];
        this.chapterName = (TextView)objects[2];
        this.rootLayout = (ConstraintLayout)objects[0];
        // Only the root's tag is cleared; the five child views are cast and left as they are.
        this.rootLayout.setTag(null);
        this.nameLevelDivider = (View)objects[4];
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
        // Returns true from construction until the first b() call, and again after any later h().
        synchronized (this) {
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
        // No included layouts; only the five ids below get slots, numbered 1 to 5.
        includedLayouts = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.book_cover, 1);
        AudioBookItemBinding.sViewsWithIds.put(R.id.chapter_name, 2);
        AudioBookItemBinding.sViewsWithIds.put(R.id.author_name, 3);
        AudioBookItemBinding.sViewsWithIds.put(R.id.name_level_divider, 4);
        AudioBookItemBinding.sViewsWithIds.put(R.id.category, 5);
    }
}

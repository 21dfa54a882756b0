/*
 * Holds typed references to the header sub-layout's views: back button, book name and bookshelf
 * label inside a frame-layout root. The activity binding's audioHeader field has this type. It
 * binds no variables, so h(), c() and b() only set, test and clear one dirty flag.
 */
package com.bytedance.read.audio;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.read.R;

public class AudioHeaderBinding extends ViewDataBinding {
    @Nullable 
    private static final ViewDataBinding.b includedLayouts;
    @Nullable 
    private static final SparseIntArray sViewsWithIds;
    @NonNull 
    public final ImageView backButton;
    @NonNull 
    public final TextView bookName;
    @NonNull 
    public final TextView bookShelf;
    /**
     * Unlike the root fields of the other sub-layout bindings, this one is public, so callers can
     * reach the header's frame directly.
     */
    @NonNull 
    public final FrameLayout rootLayout;
    private long mDirtyFlags;
    
    public AudioHeaderBinding(@NonNull final android.databinding.f bindingComponent, @NonNull final View view) {
        super(bindingComponent, view, 0);
        this.mDirtyFlags = -1L;
        // Four slots: the root at 0, then back, book name and bookshelf at 1 to 3, as mapped in
        // the static block.
        final Object[] objects = a(bindingComponent, view, 4, AudioHeaderBinding.includedLayouts, AudioHeaderBinding.sViewsWithIds);
        this.backButton = (ImageView)objects[1];
        this.bookName = (TextView)objects[2];
        this.bookShelf = (TextView)objects[3];
        this.rootLayout = (FrameLayout)objects[0];
        this.rootLayout.setTag(null);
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
            // True from construction until the first b(), and again after any later h().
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
        // R.id.back maps to the field backButton. The slot number, not the name, links an id to
        // its field.
        includedLayouts = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.back, 1);
        AudioHeaderBinding.sViewsWithIds.put(R.id.book_name, 2);
        AudioHeaderBinding.sViewsWithIds.put(R.id.book_shelf, 3);
    }
}

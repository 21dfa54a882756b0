/*
 * Holds typed references to the audio control bar's views under a linear-layout root: the seek
 * bar; previous, toggle and next buttons; and the timer, speed, original-text and chapter-entrance
 * labels. It binds no variables, so its only state is a dirty flag that h() sets to 1 and b()
 * clears to 0, and c() reports it.
 */
package com.bytedance.read.audio;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.read.R;

public class AudioControlBarBinding extends ViewDataBinding {
    @Nullable 
    private static final ViewDataBinding.b includedLayouts;
    @Nullable 
    private static final SparseIntArray sViewsWithIds;
    @NonNull 
    public final TextView audioSpeed;
    @NonNull 
    public final TextView chapterEntrance;
    @NonNull 
    private final LinearLayout rootLayout;
    @NonNull 
    public final TextView originalText;
    @NonNull 
    public final ImageView playNext;
    @NonNull 
    public final ImageView playPrev;
    @NonNull 
    public final ImageView playToggle;
    @NonNull 
    public final SeekBar seekBar;
    @NonNull 
    public final TextView setTimer;
    /**
     * Holds -1 at first, then 1 once the constructor calls h(), and 0 after each b().
     */
    private long mDirtyFlags;
    
    public AudioControlBarBinding(@NonNull final android.databinding.f bindingComponent, @NonNull final View view) {
        super(bindingComponent, view, 0);
        this.mDirtyFlags = -1L;
        // Nine slots: 0 for the root, then 1 to 8 in the order the ids are put in the static
        // block, seek bar first and chapter entrance last.
        final Object[] objects = a(bindingComponent, view, 9, AudioControlBarBinding.includedLayouts, AudioControlBarBinding.sViewsWithIds);
        this.audioSpeed = (TextView)objects[6];
        this.chapterEntrance = (TextView)objects[8];
        this.rootLayout = (LinearLayout)objects[0];
        // Only the root's tag is cleared; the eight child views are cast without touching their
        // tags.
        this.rootLayout.setTag(null);
        this.originalText = (TextView)objects[7];
        this.playNext = (ImageView)objects[4];
        this.playPrev = (ImageView)objects[2];
        this.playToggle = (ImageView)objects[3];
        this.seekBar = (SeekBar)objects[1];
        this.setTimer = (TextView)objects[5];
        this.a(view);
        this.h();
    }
    
    public void h() {
        synchronized (this) {
            // Setting the flag under the lock before e() means c() reports pending work from this
            // point on.
            this.mDirtyFlags = 1L;
        }
        this.e();
    }
    
    @Override
    public boolean c() {
        synchronized (this) {
            // Any non-zero value counts as pending.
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
            // Clearing under the lock makes c() return false until the next h().
            this.mDirtyFlags = 0L;
        }
    }
    
    static {
        // This id-to-slot map drives the casts in the constructor, so changing a slot number here
        // requires the matching cast to change as well.
        includedLayouts = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.seek_bar, 1);
        AudioControlBarBinding.sViewsWithIds.put(R.id.play_prev, 2);
        AudioControlBarBinding.sViewsWithIds.put(R.id.play_toggle, 3);
        AudioControlBarBinding.sViewsWithIds.put(R.id.play_next, 4);
        AudioControlBarBinding.sViewsWithIds.put(R.id.set_timer, 5);
        AudioControlBarBinding.sViewsWithIds.put(R.id.audio_speed, 6);
        AudioControlBarBinding.sViewsWithIds.put(R.id.original_text, 7);
        AudioControlBarBinding.sViewsWithIds.put(R.id.chapter_entrance, 8);
    }
}

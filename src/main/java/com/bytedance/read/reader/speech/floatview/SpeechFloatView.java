/*
 * A draggable floating player. Its wrapper child holds a rotating book cover ringed by a progress
 * drawable, a play/pause toggle and a close button. Touch handling separates taps from drags by
 * the touch slop, moves the wrapper with the finger between the top and bottom margins, and on
 * release animates it to the nearer side of the screen. The cover spins on a looping ten-second
 * animator that starts only while playing and resumes from the saved play time after a pause or
 * detach. Clicks and computed target positions go to two optional listeners.
 */
package com.bytedance.read.reader.speech.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.common.utility.DensityUtils;
import com.bytedance.read.R;
import com.bytedance.read.app.ActivityStack;
import com.bytedance.read.base.utils.AppLogger;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.reader.ReaderActivity;
import com.bytedance.read.util.FrescoImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.common.animation.TypedInterpolator;

public class SpeechFloatView extends LinearLayout implements View.OnClickListener {
  private Interpolator showInterpolator;
  private Interpolator moveInterpolator;
  private int screenWidth;
  private int screenHeight;
  private float marginTop;
  private float marginBottom;

  private RelativeLayout outerWrapper;
  private RelativeLayout floatRoot;
  private SimpleDraweeView bookCover;
  private FrameLayout bookCoverFrame;
  private CircleProgressDrawable progressDrawable;
  private ImageView toggleImage;
  private FrameLayout closeButton;

  private float edgeMargin;
  /**
   * Touch point recorded on ACTION_DOWN in onInterceptTouchEvent. Later move events are measured
   * against it to tell a tap from a drag.
   */
  private float downX;
  private float downY;
  /**
   * Stays true until the first ACTION_MOVE of a drag records the start positions, and is set back
   * to true on up or cancel.
   */
  private boolean firstMove = true;
  /**
   * Stays 0 until showFloatView or snapToEdge sets it, then is 1 for the left side and 2 for the
   * right. Animated snapToEdge calls do nothing while it is 1 or 2, and animateBackToEdge changes
   * it only when it is already non-zero.
   */
  private int dockState = 0;
  /**
   * Wrapper position at the first move of a drag. Finger offsets in screen coordinates are added
   * to it.
   */
  private float startX;
  private float startY;
  private float rawDownX;
  private float rawDownY;
  private boolean playing = false;
  /**
   * Set by the snapToEdge animator listener while that animation runs, so a second snap cannot
   * start on top of it.
   */
  private boolean animating = false;

  private String bookCoverUrl;

  private OnChildClickListener childClickListener;
  private OnPositionChangedListener positionListener;
  private ValueAnimator rotateAnimator;
  /**
   * Play time saved whenever the rotation animator is cancelled, so the next start continues from
   * the same angle.
   */
  private long rotateElapsed;

  public SpeechFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  public SpeechFloatView(Context context) {
    this(context, null);
  }

  public SpeechFloatView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void setOnChildClickListener(OnChildClickListener listener) {
    childClickListener = listener;
  }

  public void setOnPositionChangedListener(OnPositionChangedListener listener) {
    positionListener = listener;
  }

  /**
   * Re-applies the wrapper's current position through setPosition, which clamps it to the margins
   * again and reports it. This happens only when the top visible activity is not a ReaderActivity.
   */
  public void refreshPosition() {
    if (isOutsideReader()) {
      setPosition(outerWrapper.getX(), outerWrapper.getY());
    }
  }

  public void setPosition(float x, float y) {
    if (y < marginTop) {
      y = marginTop;
    }
    // Before layout, both heights are 0, so the screen height and a 48dp wrapper height are used
    // instead. For example, with a 2000px view, marginBottom 100 and a 150px wrapper, any y above
    // 1750 becomes 1750. x is not clamped.
    int viewHeight = this.getHeight() == 0 ? screenHeight : this.getHeight();
    int wrapperHeight = outerWrapper.getHeight() == 0 ? DimenUtils.dpToPx(this.getContext(), 48) : outerWrapper.getHeight();
    if (y > viewHeight - marginBottom - wrapperHeight) {
      y = viewHeight - marginBottom - wrapperHeight;
    }
    outerWrapper.setX(x);
    outerWrapper.setY(y);
    notifyPositionChanged(x, y);
  }

  public void setCurrentPlayState(boolean playState) {
    playing = playState;
    refreshPlayState();
  }

  public void setMarginTop(float value) {
    marginTop = value;
  }

  public void setMarginBottom(float value) {
    marginBottom = value;
  }

  public void setBookCoverUrl(String url) {
    bookCoverUrl = url;
    loadBookCover();
  }

  public void setToggleImageRes(int res) {
    toggleImage.setImageResource(res);
  }

  private void loadBookCover() {
    FrescoImageUtils.setImageUri(bookCover, bookCoverUrl);
  }

  /**
   * Makes the wrapper opaque and reloads the cover. Outside the reader, it also pins the wrapper
   * to the bottom through its layout params, with edgeMargin on the left and marginBottom below.
   * dockState 1 makes later animated snaps return early. Visibility is not touched here: the
   * wrapper starts GONE and snapToEdge sets it visible.
   */
  public void showFloatView() {
    outerWrapper.setAlpha(1f);
    loadBookCover();
    if (isOutsideReader()) {
      LayoutParams lp = (LayoutParams) outerWrapper.getLayoutParams();
      lp.gravity = Gravity.BOTTOM;
      lp.setMargins((int) edgeMargin, 0, 0, (int) marginBottom);
      outerWrapper.setLayoutParams(lp);
    }
    dockState = 1;
  }

  private boolean isOutsideReader() {
    return !(ActivityStack.getInstance().getTopVisibleActivity() instanceof ReaderActivity);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // A down outside the wrapper snaps it to an edge and is not intercepted. A move farther than
    // the touch slop from the down point is intercepted, so onTouchEvent drags the wrapper while
    // shorter movements still reach the child click listeners.
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = ev.getX();
        downY = ev.getY();
        if (!isTouchInside(outerWrapper, ev.getRawX(), ev.getRawY())) {
          autoSnapToEdge();
          return false;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // Straight-line distance in pixels from the down point. For example, 6px across and 8px
        // down gives 10, which is intercepted only if the slop is below 10.
        int minimumVelocity = (int) Math.sqrt(Math.pow(downX - ev.getX(), 2) + Math.pow(downY - ev.getY(), 2));
        ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
        if (minimumVelocity > configuration.getScaledTouchSlop()) {
          return true;
        }
        break;
    }
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Returning false for a down outside the wrapper means the rest of that gesture is not
        // delivered here.
        if (!isTouchInside(outerWrapper, event.getRawX(), event.getRawY())) {
          return false;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (firstMove) {
          loadBookCover();
          startX = outerWrapper.getX();
          startY = outerWrapper.getY();
          rawDownX = event.getRawX();
          rawDownY = event.getRawY();
          firstMove = false;
        }
        // New position is the start position plus the finger's screen-coordinate offset. For
        // example, startY 400 with the finger moving from raw y 900 to 1000 gives y 500, before
        // clamping.
        float x = startX + (event.getRawX() - rawDownX);
        float y = startY + (event.getRawY() - rawDownY);
        if (y < marginTop) {
          y = marginTop;
        }
        // Same bottom limit as setPosition, but with the live heights and no fallback values.
        if (y > getHeight() - marginBottom - outerWrapper.getHeight()) {
          y = getHeight() - marginBottom - outerWrapper.getHeight();
        }
        outerWrapper.setX(x);
        outerWrapper.setY(y);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // On release the wrapper glides to the nearer side over 200ms, and firstMove is reset so
        // the next drag captures fresh start positions.
        loadBookCover();
        animateBackToEdge(200);
        firstMove = true;
        break;
    }
    return true;
  }

  @Override
  public void onClick(View v) {
    // Passes the click to the instrumentation hook first, then dispatches on the view id to the
    // matching listener callback.
    ClickInstrumentation.onClick(v);
    switch (v.getId()) {
      case R.id.iv_book_cover:
        notifyBookCoverClicked();
        break;
      case R.id.iv_close:
        notifyCloseClicked();
        break;
      case R.id.iv_toggle:
        notifyToggleClicked();
        break;
    }
  }

  public void autoSnapToEdge() {
    snapToEdge(360);
  }

  /**
   * Animated calls return early once docked or while a snap animation is running. The side is
   * chosen by comparing the wrapper's centre with the screen middle. For example, on a 1080px
   * screen a 300px wrapper at x 200 has its centre at 350, so it goes left.
   */
  public void snapToEdge(long duration) {
    if (duration != 0 && (dockState == 1 || dockState == 2)) {
      return;
    }

    if (animating) {
      return;
    }

    boolean toLeft = outerWrapper.getX() + outerWrapper.getLayoutParams().width / 2f < screenWidth / 2f;

    //拿到要到达的目标位置
    int x;
    if (toLeft) {
      loadBookCover();
      x = (int) outerWrapper.getX();
      dockState = 1;
    } else {
      loadBookCover();
      // For the right side, the reported x is shifted by the wrapper width minus 48dp. For
      // example, a 300px width with 48dp equal to 144px moves x 700 to 856.
      x = (int) outerWrapper.getX() + (outerWrapper.getLayoutParams().width - DimenUtils.dpToPx(this.getContext(), 48));
      dockState = 2;
    }
    notifyPositionChanged(x, outerWrapper.getY());

    //暂停旋转动画
    pauseRotation();

    // With no duration, the wrapper is shown and placed at once. On the left it keeps its x, and
    // on the right it goes flush to edgeMargin from the screen edge.
    if (duration <= 0) {
      outerWrapper.setVisibility(VISIBLE);
      outerWrapper.setX(toLeft ? outerWrapper.getX() : screenWidth - edgeMargin - outerWrapper.getLayoutParams().width);
      return;
    }

    ViewWrapper wrapper;
    try {
      wrapper = new ViewWrapper((outerWrapper));
      outerWrapper.setBackgroundColor(getResources().getColor(R.color.transparent));
      outerWrapper.setVisibility(View.VISIBLE);
      ObjectAnimator animator = ObjectAnimator.ofFloat(wrapper, "left", new float[]{outerWrapper.getX(), (float) x});
      animator.setDuration(360L);
      animator.setInterpolator(this.showInterpolator);
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
          super.onAnimationEnd(animator);
          animating = false;
        }

        @Override
        public void onAnimationStart(Animator animator) {
          super.onAnimationStart(animator);
          animating = true;
        }
      });
      if (!toLeft) {
        animator.start();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Unlike snapToEdge, this always runs and targets the margins themselves. The screen middle uses
   * integer division, so 1081px gives 540. A centre exactly at the middle goes left.
   */
  public void animateBackToEdge(long duration) {
    loadBookCover();
    float screenMiddle = (float) (screenWidth / 2);
    float width = (float) outerWrapper.getLayoutParams().width;
    boolean toRight = (float) outerWrapper.getX() + width / 2.0F > screenMiddle;

    if (dockState != 0) {
      dockState = toRight ? 2 : 1;
    }

    float targetX;
    if (toRight) {
      // For example, a 1080px screen, a 300px width and a 30px margin give a target x of 750.
      targetX = (float) this.screenWidth - width - this.edgeMargin;
    } else {
      targetX = this.edgeMargin;
    }
    notifyPositionChanged(targetX, outerWrapper.getY());

    if (duration == 0) {
      outerWrapper.setX(targetX);
      startRotation();
    } else {
      // xBy takes the offset from the current x, so the move ends exactly at targetX. The delay
      // and listener are set on every call because ViewPropertyAnimator settings persist for the
      // view. Rotation resumes when the move finishes.
      outerWrapper.animate().setInterpolator(moveInterpolator).setStartDelay(0).xBy(targetX - outerWrapper.getX()).setDuration(duration).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          startRotation();
        }
      });
    }
  }

  private void initViews(Context context) {
    // Inflates the layout into this view. The progress drawable becomes the background of the
    // cover frame, so the ring is drawn behind the rotating cover. This view handles clicks for
    // the three controls. The screen size is read once here.
    View.inflate(context, R.layout.audio_play_float_layout, this);

    floatRoot = findViewById(R.id.rl_float_view);
    outerWrapper = findViewById(R.id.fl_outer_wrapper);
    outerWrapper.setVisibility(View.GONE);

    bookCover = findViewById(R.id.iv_book_cover);

    bookCoverFrame = findViewById(R.id.book_cover_frame);

    progressDrawable = new CircleProgressDrawable();

    bookCoverFrame.setBackground(progressDrawable);
    bookCover.setOnClickListener(this);

    toggleImage = findViewById(R.id.iv_toggle);
    toggleImage.setOnClickListener(this);

    closeButton = findViewById(R.id.iv_close);
    closeButton.setOnClickListener(this);

    showInterpolator = new TypedInterpolator(17);
    moveInterpolator = new TypedInterpolator(3);

    screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
    screenHeight = this.getContext().getResources().getDisplayMetrics().heightPixels;

    edgeMargin = DensityUtils.dip2Px(this.getContext(), 10.0F);

    // One full turn every ten seconds, repeating without end at constant speed. Only the cover is
    // rotated, so the ring behind it stays still.
    rotateAnimator = ValueAnimator.ofFloat(0.0F, 360.0F);
    rotateAnimator.setDuration(10000L);
    rotateAnimator.setRepeatCount(-1);
    rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    rotateAnimator.setInterpolator(new LinearInterpolator());
    rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float currentProgress = (Float) animation.getAnimatedValue();
        bookCover.setRotation(currentProgress);
      }
    });
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    startRotation();
  }

  @Override
  protected void onDetachedFromWindow() {
    // Saves the play time and cancels whether or not playback is on, so the animator does not keep
    // running without a window. onAttachedToWindow restarts it if playing.
    if (rotateAnimator.isRunning()) {
      rotateElapsed = rotateAnimator.getCurrentPlayTime();
      rotateAnimator.cancel();
    }
    super.onDetachedFromWindow();
  }

  public void setProgress(float progress) {
    if (progressDrawable != null) {
      progressDrawable.setProgress(progress);
    }
  }

  private void refreshPlayState() {
    // playing is already updated by the caller, so the guards in startRotation and pauseRotation
    // see the new state.
    if (playing) {
      startRotation();
      setToggleImageRes(R.drawable.audio_icon_float_pause_day);
    } else {
      pauseRotation();
      setToggleImageRes(R.drawable.audio_icon_float_play_day);
    }
  }

  private void pauseRotation() {
    // Cancels instead of pausing and keeps the play time, because startRotation restarts the
    // animator from that saved time.
    if (rotateAnimator.isRunning() && !playing) {
      rotateElapsed = rotateAnimator.getCurrentPlayTime();
      AppLogger.log("SpeechFloatView", "mBookCoverRotateCurrentTime -> " + rotateElapsed);
      rotateAnimator.cancel();
    }
  }

  private void startRotation() {
    if (!rotateAnimator.isRunning() && playing) {
      // start() begins at 0 degrees, and setCurrentPlayTime then jumps ahead. For example, a saved
      // 2500ms resumes at 90 degrees.
      bookCover.setRotation(0);
      rotateAnimator.start();
      rotateAnimator.setCurrentPlayTime(rotateElapsed);
    }
  }

  public void setTheme(boolean isDarkMode) {
    if (isDarkMode) {
      floatRoot.setBackgroundResource(R.drawable.bg_audio_float_night);
    } else {
      floatRoot.setBackgroundResource(R.drawable.bg_audio_float_day);
    }
  }

  /**
   * Compares screen coordinates against the view's on-screen box, using its measured size. Points
   * on the edges count as inside, and a null view never contains the point.
   */
  private boolean isTouchInside(View view, float x, float y) {
    if (view == null) {
      return false;
    } else {
      int[] loc = new int[2];
      view.getLocationOnScreen(loc);
      int left = loc[0];
      int top = loc[1];
      return !(y < (float) top) && !(y > (float) (top + view.getMeasuredHeight())) && !(x < (float) left) && !(x > (float) (left + view.getMeasuredWidth()));
    }
  }

  /**
   * Hit-tests the toggle, then the close button, then the cover frame, and notifies only the first
   * match. It returns true only for the toggle.
   */
  public boolean handleChildTouch(MotionEvent event) {
    if (isTouchInside(toggleImage, event.getRawX(), event.getRawY())) {
      notifyToggleClicked();
      return true;
    } else if (isTouchInside(closeButton, event.getRawX(), event.getRawY())) {
      notifyCloseClicked();
      return false;
    } else if (isTouchInside(bookCoverFrame, event.getRawX(), event.getRawY())) {
      notifyBookCoverClicked();
      return false;
    }
    return false;
  }

  private void notifyBookCoverClicked() {
    AppLogger.log("SpeechFloatView", "safeOnBookCoverClicked");
    if (childClickListener != null) {
      childClickListener.onBookCoverClicked();
    }
  }

  private void notifyToggleClicked() {
    AppLogger.log("SpeechFloatView", "safeOnBookCoverClicked");
    if (childClickListener != null) {
      childClickListener.onToggleClicked();
    }
  }

  private void notifyCloseClicked() {
    AppLogger.log("SpeechFloatView", "safeOnCloseClicked");
    if (childClickListener != null) {
      childClickListener.onCloseClicked();
    }
  }

  /**
   * Called from setPosition, snapToEdge and animateBackToEdge with their target positions, not
   * during finger drags.
   */
  private void notifyPositionChanged(float x, float y) {
    AppLogger.log("SpeechFloatView", "safeOnPositionChanged -> " + x + " " + y);
    if (positionListener != null) {
      positionListener.onPositionChanged(x, y);
    }
  }

  /**
   * Callbacks for the three child controls, reached either through onClick or through
   * handleChildTouch.
   */
  public interface OnChildClickListener {
    void onBookCoverClicked();

    void onToggleClicked();

    void onCloseClicked();
  }

  public interface OnPositionChangedListener {
    void onPositionChanged(float x, float y);
  }
}

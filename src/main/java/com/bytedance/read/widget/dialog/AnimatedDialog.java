/*
 * Shows a dialog as a full-width sheet pinned to the bottom of the screen that slides up and fades
 * in when shown, and slides down and fades out before it really closes. Each setContentView
 * override records the root view so the two animations have a view to run on. show opens the
 * window first and then animates. dismiss only starts the exit animation, and the real close is
 * posted from that animation's end callback.
 */
package com.bytedance.read.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimatedDialog extends Dialog {

  /**
   * Root of the dialog's content, set by every setContentView override; both animation methods
   * return early while it is null.
   */
  private View contentView;
  /**
   * True from the start to the end of the exit animation, so dismiss calls made during it are
   * ignored.
   */
  private boolean animating = false;

  public AnimatedDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View decorView = getWindow().getDecorView();
    if (decorView != null) {
      // Clearing the decor background and padding lets the content reach the screen edges.
      decorView.setBackgroundDrawable(null);
      decorView.setPadding(0, 0, 0, 0);
    }

    ViewGroup.LayoutParams lp = getWindow().getAttributes();
    lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

    ((WindowManager.LayoutParams) lp).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    getWindow().setAttributes((WindowManager.LayoutParams) lp);
    setCanceledOnTouchOutside(true);
  }

  @Override
  public void setContentView(int layoutResID) {
    // Inflating with a null parent returns the layout's root itself, which becomes the view that
    // is animated.
    contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
    super.setContentView(contentView);
  }

  @Override
  public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
    contentView = view;
    super.setContentView(view, params);
  }

  @Override
  public void setContentView(@NonNull View view) {
    contentView = view;
    super.setContentView(view);
  }

  private void animateIn() {
    if (contentView == null) {
      return;
    }
    // Offsets are fractions of the view's own height: Y goes from 1 to 0, so a 300px tall view
    // starts 300px lower and rises into place over 200 ms.
    final TranslateAnimation translateAnimation = new TranslateAnimation(
      TranslateAnimation.RELATIVE_TO_SELF,
      0f,
      TranslateAnimation.RELATIVE_TO_SELF, 0f,
      TranslateAnimation.RELATIVE_TO_SELF, 1f,
      TranslateAnimation.RELATIVE_TO_SELF, 0f
    );
    final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
    final AnimationSet animationSet = new AnimationSet(true);
    animationSet.addAnimation(translateAnimation);
    animationSet.addAnimation(alphaAnimation);
    animationSet.setInterpolator(new DecelerateInterpolator());
    animationSet.setDuration(200);
    animationSet.setFillAfter(true);
    contentView.startAnimation(animationSet);
  }

  private void animateOut() {
    if (contentView == null) {
      return;
    }
    final TranslateAnimation translateAnimation = new TranslateAnimation(
      TranslateAnimation.RELATIVE_TO_SELF, 0f,
      TranslateAnimation.RELATIVE_TO_SELF, 0f,
      TranslateAnimation.RELATIVE_TO_SELF, 0f,
      TranslateAnimation.RELATIVE_TO_SELF, 1f
    );
    final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
    final AnimationSet animationSet = new AnimationSet(true);
    animationSet.addAnimation(translateAnimation);
    animationSet.addAnimation(alphaAnimation);
    animationSet.setInterpolator(new DecelerateInterpolator());
    animationSet.setDuration(200);
    animationSet.setFillAfter(true);
    animationSet.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        animating = true;
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        animating = false;
        // The close is posted rather than run inside the callback, and it calls the base dismiss
        // so this class's override doesn't start the exit animation again.
        contentView.post(new Runnable() {
          @Override
          public void run() {
            try {
              AnimatedDialog.super.dismiss();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    contentView.startAnimation(animationSet);
  }

  @Override
  public void show() {
    super.show();
    animateIn();
  }

  @Override
  public void dismiss() {
    if (animating) {
      return;
    }
    animateOut();
  }
}

/*
 * Applies a title bar setup sent by the web page to the TitleBar found from the bridge's view:
 * title text, shadow, and the left and right buttons. Each button shows text or an icon loaded
 * asynchronously, and when clicked it sends its action name back to the page as an event. The
 * Single answers false when no bar is found or no params arrive, and true otherwise.
 */
package com.bytedance.read.hybrid.bridge.methods.titlebar;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.common.utility.DensityUtils;
import com.bytedance.hybrid.bridge.ComponentFinder;
import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BridgeMethod;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.widget.titlebar.TitleBar;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class TitleBarMethod extends BridgeMethod<Boolean, TitleBarParams> {

    @Override
    protected Single<Boolean> handle(BridgeContext bridgeContext, final TitleBarParams titleBarParams) {
        TitleBar titleBar = ComponentFinder.getInstance().find(bridgeContext.getView(), TitleBar.class, TitleBar.class);
        if (titleBar != null && titleBarParams != null) {
            // A missing title reaches setText as null, which a TextView shows as empty; an absent
            // left or right entry leaves that button as it was.
            titleBar.getTitleView().setText(titleBarParams.title);
            titleBar.setHasShadow(titleBarParams.shadow);
            if (titleBarParams.leftButton != null) {
                bindButton(bridgeContext, titleBar.getLeftView(), titleBarParams.leftButton, true);
            }
            if (titleBarParams.rightButton != null) {
                bindButton(bridgeContext, titleBar.getRightView(), titleBarParams.rightButton, false);
            }
            return Single.just(true);
        } else {
            return Single.just(false);
        }
    }

    /**
     * Types other than text and icon keep the current label and drawable but still replace the
     * click listener, since a View holds one OnClickListener.
     */
    private void bindButton(final BridgeContext context, final TextView button, final TitleBarParams.ButtonParams params, final boolean isLeft) {
        if ("text".equals(params.type)) {
            button.setText(params.value);
            button.setCompoundDrawables(null, null, null, null);
        } else if ("icon".equals(params.type)) {
            button.setText("");
            // The fetched bitmap is observed on the main thread before it is put on the button
            // view.
            FrescoImageUtils.fetchBitmapRx(params.value)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        public void setBitmapDrawable(Bitmap bitmap) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                            // setCompoundDrawables draws with the drawable's own bounds, so a 40dp
                            // square is set here; the left button gets the icon in its left slot
                            // and the right button in its right slot.
                            bitmapDrawable.setBounds(0, 0, (int) DensityUtils.dip2Px(button.getContext(), 40.0F), (int) DensityUtils.dip2Px(button.getContext(), 40.0F));
                            button.setCompoundDrawables(isLeft ? bitmapDrawable : null, null, isLeft ? null : bitmapDrawable, null);
                        }

                        @Override
                        public void accept(Object bitmap) throws Exception {
                            this.setBitmapDrawable((Bitmap) bitmap);
                        }
                    });
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickInstrumentation.onClick(view);
                // An empty action makes the click do nothing beyond instrumentation; otherwise the
                // action name is sent to the page with no payload.
                if (!TextUtils.isEmpty(params.action)) {
                    context.sendEvent(params.action, null);
                }
            }
        });
    }

}

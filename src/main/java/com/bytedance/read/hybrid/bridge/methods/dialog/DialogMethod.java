/*
 * Shows a confirm dialog requested by the web page and resolves a Single with true when the OK
 * button is clicked or false when the cancel button is clicked. Nothing is emitted until a click,
 * so the caller only gets its answer while the subscription stays open and the dialog is on
 * screen.
 */
package com.bytedance.read.hybrid.bridge.methods.dialog;

import android.text.TextUtils;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.hybrid.bridge.BridgeUtils;
import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BridgeMethod;
import com.bytedance.read.widget.ConfirmDialog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class DialogMethod extends BridgeMethod<Boolean, DialogParams> {

    @Override
    protected Single<Boolean> handle(final BridgeContext bridgeContext, final DialogParams dialogParams) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final SingleEmitter<Boolean> emitter) throws Exception {
                // The dialog is built only when the Single is subscribed, against the Activity
                // found from the bridge's view, so each subscription shows its own dialog.
                final ConfirmDialog dialog = new ConfirmDialog(BridgeUtils.findActivity(bridgeContext.getView()));
                if (!TextUtils.isEmpty(dialogParams.dialogTitle)) {
                    dialog.setTitleText(dialogParams.dialogTitle);
                }

                if (!TextUtils.isEmpty(dialogParams.dialogContent)) {
                    dialog.setContentText(dialogParams.dialogContent);
                }

                // A button is added only when its text is non-empty; with both texts empty, no
                // listener can call the emitter and the Single stays pending.
                if (!TextUtils.isEmpty(dialogParams.okText)) {
                    dialog.setConfirmButton(dialogParams.okText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickInstrumentation.onClick(v);
                            emitter.onSuccess(true);
                        }
                    });
                }

                if (!TextUtils.isEmpty(dialogParams.cancelText)) {
                    dialog.setCancelButton(dialogParams.cancelText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickInstrumentation.onClick(v);
                            emitter.onSuccess(false);
                        }
                    });
                }
                // No dismiss listener feeds the emitter, so back and outside-touch cancelling are
                // switched off to leave the two buttons as the way to end the dialog with a
                // result.
                dialog.setBackCancelable(false);
                dialog.setTouchOutsideCancelable(false);
                dialog.showDialog();
            }
        });
    }
}

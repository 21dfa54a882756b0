/*
 * Supplies the configuration object h for the update service; it is built once through h.a and
 * then reused. Each getUpdateConfig call points the strategy object's activity reference at the
 * top visible activity at the time of the call.
 */
package com.bytedance.read.update;

import android.support.annotation.NonNull;

import com.bytedance.read.R;
import com.bytedance.read.app.ActivityStack;
import com.bytedance.read.base.AppLogger.Logger;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.ss.android.update.IUpdateConfig;
import com.ss.android.update.h;
import com.ss.android.update.p;

import java.lang.ref.WeakReference;

/**
 * 更新服务相关配置
 */
public class IUpdateConfigImpl implements IUpdateConfig {

    private h updateConfig;
    private p updateStrategyInfo;

    public IUpdateConfigImpl() {
    }

    @Override
    @NonNull
    public h getUpdateConfig() {
        Logger.info("Update getUpdateConfig()");
        if (updateConfig == null) {
            if (updateStrategyInfo == null) {
                updateStrategyInfo = new p();
            }

            // Set only when the config is first built, because this block is skipped once
            // updateConfig exists.
            updateStrategyInfo.b = 1L;

            // Each builder.a overload receives one piece: the service from d.a, the exit callback,
            // the launcher icon resource, a string value and the strategy object.
            h.a builder = new h.a();
            builder.a(com.bytedance.news.common.service.manager.d.a(AppCommonContext.class));
            builder.a(new ForceExitListener());
            builder.a(R.mipmap.ic_launcher);
            builder.a("com.dragon.read.file_provider");
            builder.a(updateStrategyInfo);
            updateConfig = builder.a();
        }

        // Runs on every call. The WeakReference does not keep the activity from being collected
        // after it closes.
        updateStrategyInfo.a = new WeakReference<>(ActivityStack.getInstance().getTopVisibleActivity());
        return updateConfig;
    }
}

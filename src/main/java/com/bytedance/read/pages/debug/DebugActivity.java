/*
 * Shows a debug screen with three parts: a text block of identity and build details that copies
 * itself to the clipboard when tapped, a title bar whose left view closes the screen, and a
 * vertical RecyclerView of debug entries. onCreate builds those entries through buildDebugItems
 * and hands them to DebugAdapter, and each entry receives this activity. The lifecycle overrides
 * call PageInstrumentation.onAction and place ActivityInstrumentation.onTrace calls around their
 * super calls, with true before the work and false after it.
 */
package com.bytedance.read.pages.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.apm.agent.instrumentation.ActivityInstrumentation;
import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.apm.agent.instrumentation.PageInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.app.SingleAppContext;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.pages.debug.items.AbTestItem;
import com.bytedance.read.pages.debug.items.AttributionDialogItem;
import com.bytedance.read.pages.debug.items.BlacklistLogItem;
import com.bytedance.read.pages.debug.items.ClearMessageItem;
import com.bytedance.read.pages.debug.items.ColdStartAdItem;
import com.bytedance.read.pages.debug.items.DialogTestItem;
import com.bytedance.read.pages.debug.items.ExitAppItem;
import com.bytedance.read.pages.debug.items.NightModeItem;
import com.bytedance.read.pages.debug.items.OrderTestItem;
import com.bytedance.read.pages.debug.items.QrCodeItem;
import com.bytedance.read.pages.debug.items.QrScanItem;
import com.bytedance.read.pages.debug.items.QueueDialogItem;
import com.bytedance.read.pages.debug.items.ReadHistoryDbItem;
import com.bytedance.read.pages.debug.items.ReadProgressDbItem;
import com.bytedance.read.pages.debug.items.RewardVideoItem;
import com.bytedance.read.pages.debug.items.SettingItem;
import com.bytedance.read.pages.debug.items.EnvSwitchItem;
import com.bytedance.read.pages.debug.items.ShareTestItem;
import com.bytedance.read.pages.debug.items.PermissionTrackItem;
import com.bytedance.read.pages.debug.items.NewUserModeItem;
import com.bytedance.read.pages.debug.items.AdRewardItem;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.widget.titlebar.TitleBar;
import com.ss.android.common.applog.AppLog;

import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends AbsActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The instrumentation calls run before super.onCreate so the traced span covers the whole
        // setup. The closing trace, called with false, is the last statement of this method.
        PageInstrumentation.onAction("com.bytedance.read.pages.debug.DebugActivity", "onCreate");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.debug.DebugActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        TitleBar titleBar = findViewById(R.id.debug_titlebar);
        TextView debugInfo = findViewById(R.id.debug_info);
        // The text is built once here, and the same final string is both displayed and copied, so
        // the clipboard holds exactly what the screen shows. The user id, channel and version are
        // read when the activity is created and are not refreshed afterwards.
        final String info = String.format("device_id: %s\nuser_id: %s\nchannel: %s\nversion: %s\n---优雅的分割线~~~---",
                AppLog.m(), AccountManager.getInstance().getUserId(), SingleAppContext.inst(this).getChannel(),
                SingleAppContext.inst(this).getVersion());
        debugInfo.setText(info);
        // The string is final so that this anonymous listener can capture it.
        debugInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                copyToClipboard(info);
            }
        });

        // This calls finish on this activity only.
        titleBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.debug_recycler);
        // The items are built on every onCreate. Switch rows therefore show the DebugSettings
        // values that are current when the screen is created.
        DebugAdapter adapter = new DebugAdapter(buildDebugItems());
        // This anonymous LinearLayoutManager subclass keeps the default vertical orientation and
        // returns false from canScrollHorizontally, so the list never scrolls sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.debug.DebugActivity", "onCreate", false);
    }

    /**
     * Copies the text as plain-text ClipData labeled "text" and confirms with a short toast. If
     * the clipboard service comes back null, nothing is copied and no toast appears.
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), "Text Copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The list order here is the order in which the rows are displayed, so a new row goes wherever
     * it should appear. Each item takes this activity, and items that need it later reach it
     * through activityRef, as QrCodeItem and AttributionDialogItem do.
     */
    private List<DebugItem> buildDebugItems() {
        List<DebugItem> items = new ArrayList<>();
        items.add(new QrScanItem(this));
        items.add(new NewUserModeItem(this));
        items.add(new QrCodeItem(this));
        items.add(new EnvSwitchItem(this));
        items.add(new ReadProgressDbItem(this));
        items.add(new ReadHistoryDbItem(this));
        items.add(new ColdStartAdItem(this));
        items.add(new AbTestItem(this));
        items.add(new SettingItem(this));
        items.add(new BlacklistLogItem(this));
        items.add(new DialogTestItem(this));
        items.add(new QueueDialogItem(this));
        items.add(new NightModeItem(this));
        items.add(new RewardVideoItem(this));
        items.add(new AdRewardItem(this));
        items.add(new ClearMessageItem(this));
        items.add(new ShareTestItem(this));
        items.add(new ExitAppItem(this));
        items.add(new OrderTestItem(this));
        items.add(new PermissionTrackItem(this));
        items.add(new AttributionDialogItem(this));
        return items;
    }

    @Override
    public void onResume() {
        // This follows the same pattern as onCreate: the start trace comes before super.onResume
        // and the end trace comes after it.
        PageInstrumentation.onAction("com.bytedance.read.pages.debug.DebugActivity", "onResume");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.debug.DebugActivity", "onResume", true);
        super.onResume();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.debug.DebugActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.debug.DebugActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}

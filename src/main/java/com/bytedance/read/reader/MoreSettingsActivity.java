/*
 * Settings screen for turning pages with the volume keys and for choosing the screen-lock time,
 * both written straight to ReaderConfig. The lock time is picked on a wheel inside an
 * OptionsDialog, parsed with LockTimeOptions and stored, and the label shows it formatted back. A
 * ScreenLockTimer owned by the activity has startCountdown called on create, on resume, on each
 * final finger lift and on each new pick. When it times out, the keep-screen-on flag is cleared
 * unless the stored time is -1. A receiver registered in onCreate and removed in onDestroy
 * refreshes the timer and label when the lock time changes elsewhere.
 */
package com.bytedance.read.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.reader.widget.LockTimeOptions;
import com.bytedance.read.widget.CommonTitleBar;
import com.bytedance.read.widget.OptionsDialog;
import com.bytedance.read.widget.SwitchButton;
import com.bytedance.read.widget.pickerview.CustomizedPicker;

public class MoreSettingsActivity extends AbsActivity {
    
    private CommonTitleBar titleBar;
    private TextView lockScreenTimeText;
    private SwitchButton volumeKeyPageTurnSwitch;
    
    // 点击锁定时间文本显示下方滑动条
    CustomizedPicker wheelPicker;
    private OptionsDialog optionsDialog;
    private ReaderConfig settings = ReaderConfig.getInstance();
    
    public final ScreenLockTimer lockScreenController;
    
    public MoreSettingsActivity() {
        // Built in the constructor, before onCreate, so getWindow in the callback runs only later,
        // when the timer actually times out.
        lockScreenController = new ScreenLockTimer(this, new ScreenLockTimer.OnTimeoutListener() {
            @Override
            public void onTimeout() {
                // A stored time of -1 leaves FLAG_KEEP_SCREEN_ON in place; any other value clears
                // it on timeout.
                if (ReaderConfig.getInstance().getLockScreenTime() != -1) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_settings);
        // initViews must come first: refreshLockTimeView uses lockScreenTimeText, and its click
        // handler uses optionsDialog and wheelPicker, all of which initViews assigns.
        initViews();
        refreshLockTimeView();
        AppGlobals.registerActionReceiver(timeChangeReceiver, "more_settings_lock_screen_time_changed");
    }
    
    /**
     * onCreate 方法中进行view初始化
     */
    private void initViews() {
        titleBar = findViewById(R.id.more_settings_title);
        titleBar.getmLeftIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        lockScreenTimeText = findViewById(R.id.lock_screen_time_selected);
        
        volumeKeyPageTurnSwitch = findViewById(R.id.volume_key_page_turn_switch);
        volumeKeyPageTurnSwitch.setChecked(ReaderConfig.getInstance().isVolumeKeyPageTurn());
        volumeKeyPageTurnSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                settings.setVolumeKeyPageTurn(isChecked);
            }
        });
        
        // 添加 选择锁屏listener
        optionsDialog = new OptionsDialog(MoreSettingsActivity.this);
        optionsDialog.setContentView(R.layout.pickerview_options);
        // The wheel lives in the dialog's content view, not in the activity layout.
        wheelPicker = optionsDialog.getContentView().findViewById(R.id.wheel_view);
        wheelPicker.setData(LockTimeOptions.getLockTimeOptions());
        
        // 根据当前已保存时间，定位到滑动到中心位置时间
        String selectLockTime = LockTimeOptions.formatLockTime(ReaderConfig.getInstance().getLockScreenTime());
        // The lookup goes through the formatted label, so the saved number must format to a label
        // that appears in getLockTimeOptions.
        int index = LockTimeOptions.indexOfLockTime(selectLockTime);
        wheelPicker.setCenterSelectedIndex(index);
        
        //设置弹出窗口的监听事件
        wheelPicker.setOnChangeListener(pickerListener);
    }
    
    //设置监听(由滚动滑块时触发)
    private CustomizedPicker.OnChangeListener pickerListener = new CustomizedPicker.OnChangeListener() {
        @Override
        public void onItemChanged(int level, String item) {
        }
        
        // pickerListener is set by a field initializer, which runs before onCreate, so it is ready
        // when initViews attaches it.
        @Override
        public void onSelected(String left, String center, String right) {
            Logger.log("pick view 选择了：left:%1s, center: %2s, right: %3s", left, center, right);
            
            // The center label is parsed back into a number, stored, and the countdown is started
            // again so the new time applies at once.
            int lockTime = LockTimeOptions.parseLockTime(center);
            ReaderConfig.getInstance().setLockScreenTime(lockTime);
            lockScreenController.startCountdown();
            
            if (optionsDialog != null) {
                optionsDialog.dismiss();
            }
        }
        
        @Override
        public void onDismiss() {
            if (optionsDialog != null) {
                optionsDialog.dismiss();
            }
        }
    };
    
    /**
     * 刷新锁屏时间控件
     */
    public void refreshLockTimeView() {
        // Each call installs a fresh click listener on the lock-time row, replacing the old one,
        // so calling it again from the receiver stacks nothing.
        lockScreenController.startCountdown();
        lockScreenTimeText.setText(LockTimeOptions.formatLockTime(ReaderConfig.getInstance().getLockScreenTime()));
        // 点击锁屏时间，显示底部滑动条
        findViewById(R.id.cl_select_lock_time_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsDialog != null) {
                    // 根据当前已保存时间，定位到滑动到中心位置时间
                    String selectLockTime = LockTimeOptions.formatLockTime(ReaderConfig.getInstance().getLockScreenTime());
                    // The wheel is re-centered on every open, so it reflects a lock time changed
                    // since onCreate.
                    int index = LockTimeOptions.indexOfLockTime(selectLockTime);
                    wheelPicker.setCenterSelectedIndex(index);
                    optionsDialog.show();
                }
            }
        });
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // ACTION_UP is the lift of the last finger. Downs, moves and extra-pointer lifts do
            // not restart the countdown, and every event is still passed to super.
            case MotionEvent.ACTION_UP:
                lockScreenController.startCountdown();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    protected void onResume() {
        // The countdown starts before super.onResume runs.
        lockScreenController.startCountdown();
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, and the timer is stopped
        // afterwards.
        AppGlobals.unregisterReceivers(timeChangeReceiver);
        lockScreenController.stopCountdown();
    }
    
    
    private BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("收到广播信息：action = %s", intent.getAction());
            
            // Putting the constant on the left means a null action returns false instead of
            // throwing.
            if ("more_settings_lock_screen_time_changed".equalsIgnoreCase(intent.getAction())) {
                // The timer rereads the lock time first. refreshLockTimeView then calls
                // startCountdown and rewrites the label from ReaderConfig.
                lockScreenController.refreshLockTime();
                refreshLockTimeView();
            }
        }
    };
}

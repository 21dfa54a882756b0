/*
 * Shows the user's reading-time milestones as reward cards. onCreate sets the layout and caches
 * the title, message and container views. Each showDirectly then loads the task list from
 * PolarisTaskMgr and, if the list is not empty, draws the cards from the read time in whole
 * minutes. Cards sit three to a row with plus icons between them, and the title and message sum up
 * the coins earned and the next milestone.
 */
package com.bytedance.read.polaris.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.common.utility.n;
import com.bytedance.read.R;
import com.bytedance.read.polaris.PolarisTaskMgr;
import com.bytedance.read.polaris.model.SingleTaskModel;
import com.bytedance.read.widget.dialog.ManagedDialog;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;

/**
 * 福利中心进度弹窗
 */
public class PolarisProgressDialog extends ManagedDialog {
    /**
     * These views are bound in onCreate; renderMilestones uses them, so it must run only after
     * onCreate.
     */
    private TextView titleView;
    private TextView messageView;
    private ViewGroup milestonesContainer;

    public PolarisProgressDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_polaris_progress);
        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                dismiss();
            }
        });
        milestonesContainer = (ViewGroup) findViewById(R.id.polaris_progress_milestones);
        titleView = (TextView) findViewById(R.id.polaris_progress_title);
        messageView = (TextView) findViewById(R.id.polaris_progress_message);
    }

    @Override
    protected void showDirectly() {
        super.showDirectly();
        // Tasks are reloaded on every show, so the cards follow the current read time.
        loadTasks();
    }

    private void loadTasks() {
        PolarisTaskMgr.getInstance().getTaskList().subscribe(new Consumer<List<SingleTaskModel>>() {
            @Override
            public void accept(List<SingleTaskModel> SingleTaskModels) throws Exception {
                // An empty list draws nothing, and the title and message keep the layout's text.
                if(!SingleTaskModels.isEmpty()) {
                    // Integer division rounds down, so 299,999 ms gives 4 minutes.
                    long elapsedMin = PolarisTaskMgr.getInstance().getReadDurationMillis() / DateUtils.MINUTE_IN_MILLIS;
                    renderMilestones(elapsedMin, SingleTaskModels);
                }
            }
        });
    }

    private void renderMilestones(long elapsedMin, List<SingleTaskModel> container) {
        // Old cards are cleared so that showing the dialog again does not add them twice.
        milestonesContainer.removeAllViews();
        Context context = getContext();
        Resources res = context.getResources();
        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout layout = null;
        // finishedCoin sums the coins of finished tasks. The next two values hold the first
        // unfinished task's time left and coins, with zero time meaning none was found yet.
        // lastFinishedTag records whether the previous card was finished.
        long finishedCoin = 0L;
        long unfinishLefetTime = 0L;
        long unfinishShouldGet = 0L;
        int i = 0;
        int lastFinishedTag = 0;
        for(SingleTaskModel SingleTaskModel : container) {
            // Seconds are cut down to whole minutes, so 90 seconds gives 1.
            long requiredMinutes = SingleTaskModel.getSeconds() / 60L;
            // A task counts as finished once the read time reaches it, or when the model says it
            // is completed.
            boolean finish = ((requiredMinutes <= elapsedMin) || SingleTaskModel.isCompleted());
            if(finish) {
                finishedCoin += SingleTaskModel.getCoinAmount();
            }
            // Only the first unfinished task is kept. With 7 minutes read and 10 required, 3
            // minutes are left.
            if(!finish && unfinishLefetTime == 0L) {
                unfinishShouldGet = SingleTaskModel.getCoinAmount();
                unfinishLefetTime = requiredMinutes - ((int) elapsedMin);
            }

            // Tasks 0, 3, 6 and so on start a new row. Each other task gets a plus icon before its
            // card, so a full row is card, plus, card, plus, card.
            if(i % 3 == 0) {
                // Create Horizontal LinearLayout
                layout = new LinearLayout(context);
                layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
                llp.bottomMargin = (int) n.b(context, 26);
                llp.leftMargin = llp.rightMargin = (int) n.b(context, 25);
                milestonesContainer.addView(layout, llp);
            } else {
                // Create Plus Icon
                ImageView plus = new ImageView(context);
                // The plus icon uses the finished style when the card before it was finished.
                plus.setImageResource(lastFinishedTag != 0 ? R.mipmap.gold_finished_add : R.mipmap.gold_unfinish_add);
                plus.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams plusParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int marginPx = (int) n.b(context, 10);
                plusParams.width = plusParams.height = (int) n.b(context, 15);
                plusParams.leftMargin = plusParams.rightMargin = marginPx;
                plusParams.topMargin = (int) n.b(context, 18);
                layout.addView(plus, plusParams);
            }

            // The layout follows the finished state. The card is inflated against the row for its
            // layout params but not attached, then added by hand below.
            View card = inflater.inflate(finish ? R.layout.item_polaris_progress_finished :
                R.layout.item_polaris_progress_unfinish, layout, false);
            TextView value = (TextView) card.findViewById(R.id.polaris_progress_value);
            TextView minutes = (TextView) card.findViewById(R.id.polaris_progress_minutes);
            // Cash is shown before coins. If neither is positive, the value keeps the layout's
            // text.
            if(SingleTaskModel.getCashAmount() > 0) {
                value.setText(String.format(Locale.getDefault(), "%s元",
                    PolarisTaskMgr.formatCashAmount(SingleTaskModel.getCashAmount())));
            } else if(SingleTaskModel.getCoinAmount() > 0) {
                value.setText(String.valueOf(SingleTaskModel.getCoinAmount()));
            }
            minutes.setText(String.valueOf(requiredMinutes));
            layout.addView(card);

            i++;
            lastFinishedTag = finish ? 1 : 0;
        }

        // render message
        String title;
        String message;
        // No coins earned shows the start message. Coins earned with an unfinished task left shows
        // the in-progress message with its time and reward. Otherwise the finished message is
        // shown.
        if(finishedCoin == 0) {
            title = res.getString(R.string.polaris_progress_title_zero);
            message = res.getString(R.string.polaris_progress_message_start,
                unfinishLefetTime, unfinishShouldGet);
        } else {
            title = res.getString(R.string.polaris_progress_title_nonzero, finishedCoin);
            if(unfinishLefetTime != 0) {
                message = res.getString(R.string.polaris_progress_message_doing, unfinishLefetTime, unfinishShouldGet);
            } else {
                message = res.getString(R.string.polaris_progress_message_finish);
            }
        }
        titleView.setText(title);
        messageView.setText(message);
    }
}

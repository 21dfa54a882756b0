/*
 * Adds a type 3 debug row whose click shows a CommonDialog that previews a recommendation card
 * filled with fixed sample book data. The card's content is a layout inflated against the activity
 * in activityRef. Its cover, book name, author and category views are set from an
 * AttributionBookInfo.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.pages.debug.DebugItem;
import com.bytedance.read.pages.main.attribution.model.AttributionBookInfo;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.widget.CommonDialog;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 功能描述: 冷启动推荐弹窗
 */
public class AttributionDialogItem extends DebugItem {

    public AttributionDialogItem(Activity activity) {
        super(activity);
        type = 3;
        title = "冷启动推荐弹窗";
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                showAttributionDialog();
            }
        };
    }


    /**
     * The method returns without showing anything if the activity reference has been cleared. This
     * check runs only once, and the method then calls activityRef.get() several more times.
     */
    private void showAttributionDialog() {
        if (null == activityRef.get()) {
            return;
        }
        //create dialog
        String msg = "大学毕业那年，我从学校回到老家县城。";
        String source = "青山客";
        String bookId = "6497813810278042637";
        String bookName = "末路女司机";
        String tag = "悬疑灵异";
        String notes = "科幻灵异/悬疑灵异/恐怖惊悚";
        String source_2 = "版权信息";
        String source_2_info = "示例书城";
        String category = "悬疑灵异,恐怖惊悚";
        String coverUrl = "http://images.example/large/6ee40003e4cd4a49a603";
        // All ten values are hard-coded sample strings, passed in constructor order. The fields
        // read below (coverUrl, bookName, authorName and mainCategory) hold whatever
        // AttributionBookInfo sets from them.
        final AttributionBookInfo attributionBookInfo = new AttributionBookInfo(
                msg, source, bookId, bookName, tag,
                notes, source_2, source_2_info, category, coverUrl
        );
        // The layout is inflated with a null parent, so no container applies layout params to its
        // root. The dialog receives the view later through setCustomView.
        View customView = LayoutInflater.from(activityRef.get())
                .inflate(R.layout.layout_attribution_dialog_content, null);
        //set dialog view
        if (customView != null) {
            SimpleDraweeView coverImageView = customView.findViewById(R.id.iv_attr_book_cover);
            FrescoImageUtils.setImageUri(coverImageView,attributionBookInfo.coverUrl);
            TextView bookNameText = customView.findViewById(R.id.tv_attr_book_name);
            bookNameText.setText(attributionBookInfo.bookName);
            TextView authorNameText = customView.findViewById(R.id.tv_author_name);
            authorNameText.setText(attributionBookInfo.authorName);
            TextView categoryText = customView.findViewById(R.id.tv_attr_book_category);
            categoryText.setText(attributionBookInfo.mainCategory);
        }
        CommonDialog dialog = new CommonDialog(activityRef.get());
        dialog.setButtonVisible(true);
        String buttonText = activityRef.get().getResources().getString(R.string.continue_reading);
        dialog.setButtonText(buttonText);
        // The back key can cancel the dialog, but a touch outside it cannot. The close control and
        // the button, labelled from R.string.continue_reading, are both shown.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCustomView(customView);
        dialog.setCloseVisible(true);
        CommonDialog.ActionListener listener = new CommonDialog.ActionListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        };
        dialog.setActionListener(listener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        dialog.show();
    }
}

/*
 * Shows a book-mall cell's items as an auto-advancing, seemingly endless image banner with a page
 * indicator. bindCell feeds the cell's list into the inner BannerAdapter. When there are two or
 * more items, the adapter reports Integer.MAX_VALUE pages and maps each page to an item by
 * position modulo the item count. A main-looper Handler gets message 10 three seconds after each
 * page selection or attach and moves one page forward; detaching clears it. Page selection also
 * syncs the indicator and reports a one-time "show" event per item, while taps report "click" and
 * open the item's jump URL.
 */
package com.bytedance.read.pages.bookmall.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.read.R;
import com.bytedance.read.base.util.DimenUtils;
import com.bytedance.read.base.util.Logger;
import com.bytedance.read.pages.bookmall.model.BookMallCellModel;
import com.bytedance.read.pages.bookmall.model.ItemDataModel;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.widget.PlaceholderDrawableFactory;
import com.bytedance.read.widget.SimpleIndicator;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BannerHolder extends CellItemBaseHolder {
    /**
     * Each message 10 advances one page with animation. On the adapter's last page it instead
     * jumps, without animation, to the middle position that shows the same item. Other messages
     * return false and stay unhandled. Because onPageSelected schedules the next message, every
     * move queues the following one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10 && viewPager.getAdapter() != null) {
                int currentPos = viewPager.getCurrentItem();
                if (currentPos + 1 < viewPager.getAdapter().getCount()) {
                    viewPager.setCurrentItem(currentPos + 1, true);
                } else {
                    viewPager.setCurrentItem(getMiddlePosition(), false);
                }
                return true;
            }
            return false;
        }
    });
    private final ViewPager viewPager;
    private final BannerAdapter adapter;
    private final SimpleIndicator indicator;
    /**
     * Last list given to setBannerItems, kept only to detect a changed data set on the next bind.
     */
    private List<ItemDataModel> bannerItems;

    @Override
    public void bindData(Object data) {
        bindCell((BookMallCellModel) data);
    }

    public BannerHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_view_pager_banner, parent, false));
        viewPager = itemView.findViewById(R.id.view_pager);
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        // Two built pages on each side keep neighbouring banners ready before a swipe, with a 20dp
        // gap between pages.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(DimenUtils.dpToPx(getContext(), 20));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Any selection, whether from a swipe or from auto-scroll, restarts the 3-second
                // countdown, so a manual swipe delays the next automatic move.
                scheduleAutoScroll();
                reportBannerShow(position);
                // The indicator dot is the page modulo the item count: with 3 items, page
                // 1073741825 gives 1073741825 % 3 = 2.
                indicator.setCurrentSelectedItem(position % adapter.getItemCount());
            }
        });
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                scheduleAutoScroll();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Clearing all callbacks and messages stops auto-scroll while the view is off the
                // window; attaching starts it again.
                handler.removeCallbacksAndMessages(null);
            }
        });
        indicator = itemView.findViewById(R.id.si_pager_indicator);
    }

    /**
     * Removing any pending message first keeps at most one message 10 queued, so each 3000 ms
     * window ends in a single move.
     */
    private void scheduleAutoScroll() {
        if (handler.hasMessages(10)) {
            handler.removeMessages(10);
        }
        handler.sendEmptyMessageDelayed(10, 3000);
    }

    /**
     * Maps the page to an item by modulo and sends "show" with the item's title. The item's
     * reported flag is set first, so a later selection of the same item object, including after
     * wrapping around, sends nothing.
     */
    private void reportBannerShow(int position) {
        ItemDataModel item = adapter.getItem(position % adapter.getItemCount());
        if (item != null && !item.isReported()) {
            Logger.debug("%s banner 被展示 in ViewPagerHolder", item.getTitle());
            item.setReported(true);
            EventReporter.reportPageEvent(
                    "show",
                    new PageRecorder("store", "banner", "main",
                            PageRecorderHelper.findRecorderForTarget(viewPager, "store"))
                            .addParam("parent_type", "banner")
                            .addParam("string", item.getTitle()));
        }
    }

    public void bindCell(final BookMallCellModel model) {
        super.bindData(model);

        // On the first bind the adapter holds no items, so it is filled and the pager jumps to the
        // middle. With current item 0 and 4 items that is 1073741823 / 4 * 4 + 0 = 1073741820,
        // which shows item 0 with room to swipe both ways.
        if (adapter.getItemCount() == 0) {
            adapter.setItems(model.getDataList());
            viewPager.setCurrentItem(getMiddlePosition(), false);
        }

        // Must run after setItems. It compares against the previous list and may reset the
        // adapter so the pager rebuilds its pages.
        adapter.setItems(model.getDataList());
        setBannerItems(model.getDataList());

        // The indicator is sized and synced only when there are items; an empty list leaves it as
        // it was.
        if (adapter.getItemCount() != 0) {
            indicator.setItemCount(adapter.getItemCount());
            indicator.setCurrentSelectedItem(viewPager.getCurrentItem() % adapter.getItemCount());
        }
        reportEmptyRate(model.getDataList(), model.getCellName(), model.getCellId());
    }

    /**
     * Stores the new list and, when both old and new lists are non-empty, treats a different size
     * or a different first picture URL as a new data set. It then detaches and reattaches the
     * adapter, because notifyDataSetChanged alone keeps already-built pages (PagerAdapter's
     * default getItemPosition leaves them unchanged), and returns to the middle. A change past the
     * first item with the same size does not trigger this.
     */
    private void setBannerItems(List<ItemDataModel> bannerItems) {
        List<ItemDataModel> oldItems = this.bannerItems;
        this.bannerItems = bannerItems;
        if (oldItems == null || oldItems.isEmpty() || bannerItems == null || bannerItems.isEmpty()) {
            return;
        }
        boolean needResetAdapter = oldItems.size() != bannerItems.size() || !StringUtils.isEqual(oldItems.get(0).getPictureUrl(), bannerItems.get(0).getPictureUrl());
        if (needResetAdapter) {
            viewPager.setAdapter(null);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(getMiddlePosition(), false);
        }
    }

    /**
     * Returns a page near the middle of the virtual range that shows the same item as the current
     * page. middle / count * count rounds the midpoint down to a multiple of count, then the
     * current offset is added. Example: 3 items, current page 5, middle = 2147483647 / 2 =
     * 1073741823 = 357913941 * 3, plus 5 % 3 = 2, gives 1073741825. With one item getCount is 1,
     * so the result is 0.
     */
    private int getMiddlePosition() {
        int count = adapter.getItemCount();
        if (count == 0) {
            return 0;
        }
        int middle = adapter.getCount() / 2;
        int offset = viewPager.getCurrentItem() % count;
        return middle / count * count + offset;
    }

    private class BannerAdapter extends PagerAdapter {
        private final List<ItemDataModel> items = new ArrayList<>();
        /**
         * Views released by destroyItem and reused by obtainImageView. push and poll both work at
         * the head, so the most recently released view is reused first.
         */
        private final LinkedList<SimpleDraweeView> recycledViews = new LinkedList<>();

        /**
         * Keeps its own list of the given items, so later changes to the caller's list are not
         * seen until the next setItems.
         */
        public void setItems(List<ItemDataModel> items) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        public int getItemCount() {
            return items.size();
        }

        @Nullable
        public ItemDataModel getItem(int position) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its image view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, Object view) {
            // The view is detached and pooled rather than dropped.
            if (view instanceof SimpleDraweeView) {
                recycleImageView((SimpleDraweeView) view);
            }
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();
            // Folds the virtual page into the list: with 4 items, page 1073741821 maps to item 1.
            final int posInCollection = position % getItemCount();
            final ItemDataModel data = getItem(posInCollection);
            SimpleDraweeView imageView = obtainImageView(container.getContext());
            if (data != null) {
                FrescoImageUtils.setImageUri(imageView, data.getPictureUrl());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickInstrumentation.onClick(v);
                        // The item is looked up again from the captured page at click time, so the
                        // click uses whatever list the adapter holds then.
                        ItemDataModel item = adapter.getItem(position % adapter.getItemCount());
                        if (item == null) {
                            return;
                        }
                        Logger.debug("%s banner 被点击了", item.getTitle());
                        PageRecorder recorder = new PageRecorder("store", "banner", "main", PageRecorderHelper.findRecorderForTarget(v, "store"))
                                .addParam("string", item.getTitle())
                                .addParam("parent_type", "banner");
                        EventReporter.reportPageEvent("click", recorder);
                        // The same recorder that was reported for the click is passed along to
                        // navigation.
                        NavigationUtils.openUrl(getContext(), item.getJumpUrl(), recorder);
                    }
                });
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            // Two or more items give Integer.MAX_VALUE pages for endless swiping. One item gives a
            // single page that cannot scroll, and zero items give no pages.
            return getItemCount() > 1 ? Integer.MAX_VALUE : getItemCount();
        }

        private SimpleDraweeView obtainImageView(Context context) {
            SimpleDraweeView imageView;
            // Only a newly created view gets the placeholder and center-crop hierarchy. A pooled
            // view still carries the one set when it was first created.
            if ((imageView = recycledViews.poll()) == null) {
                imageView = new SimpleDraweeView(context);
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                        .setPlaceholderImage(new PlaceholderDrawableFactory(context)).build();
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                imageView.setHierarchy(hierarchy);
                return imageView;
            }
            return imageView;
        }

        private void recycleImageView(SimpleDraweeView imageView) {
            ViewGroup parent = (ViewGroup) imageView.getParent();
            if (parent != null) {
                parent.removeView(imageView);
            }
            this.recycledViews.push(imageView);
        }
    }
}

/*
 * Builds the category screen: a sliding tab bar over a pager of CategoryListFragment pages, two
 * always and a third when audio is enabled, then selects the tab matching the requested channel.
 * Tab taps, reselects and finished swipes each refresh the shown page's shadow through
 * notifyChildPage and report a click event typed "click" or "slide". tabSwitching links
 * onTabSelect to the onScrollFinish that follows it, so a tap is reported once. newInstance
 * supplies the source and target channel that createView reads from the arguments.
 */
package com.bytedance.read.pages.category;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.read.R;
import com.bytedance.read.base.AbsFragment;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.base.transition.ActivityAnimType;
import com.bytedance.read.pages.category.adapter.CategoryPageAdapter;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.ScreenUtils2;
import com.bytedance.read.widget.tab.PageScrollListener;
import com.bytedance.read.widget.tab.SlidingTabLayout;
import com.bytedance.read.widget.tab.TabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookCategoryFragment extends AbsFragment implements TabSelectListener, PageScrollListener {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;
    /**
     * True from a tab tap until the next onScrollFinish, which then skips its own slide report and
     * clears the flag.
     */
    private boolean tabSwitching = false;

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_book_category, container, false);
        tabLayout = root.findViewById(R.id.tl_category_tab);
        viewPager = root.findViewById(R.id.vp_category_page);
        backButton = root.findViewById(R.id.iv_back);

        // 这个判断是区分来源 返回按钮或者上升 padding
        String from = getArguments()!= null ? getArguments().getString("key_from") : "from_tag";
        if ("from_mall".equals(from)) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityAnimType.RIGHT_OUT_LEFT_IN.finish(getActivity());
                }
            });
        } else {
            root.setPadding(0, ScreenUtils2.getStatusBarHeight(container.getContext()), 0, 0);
            backButton.setVisibility(View.GONE);
        }

        // Pager order is list argument 1, then 0, paired with the first two names of
        // R.array.channels; getChannelName reports these positions as male and female.
        List<Fragment> fragmentList = new ArrayList<>();
        String[] tabNameArray = getResources().getStringArray(R.array.channels);
        fragmentList.add(CategoryListFragment.newInstance(1));
        fragmentList.add(CategoryListFragment.newInstance(0));
        if (ReaderConfigs.isAudioEnabled()) {
            // Keeps only the first two channel names and appends the third label, so the channels
            // array needs at least two entries.
            tabNameArray = new String[]{tabNameArray[0], tabNameArray[1], "有声"};
            fragmentList.add(CategoryListFragment.newInstance(2));
        }
        CategoryPageAdapter categoryPageAdapter = new CategoryPageAdapter(getFragmentManager(), fragmentList, Arrays.asList(tabNameArray));
        viewPager.setAdapter(categoryPageAdapter);
        tabLayout.setViewPager(viewPager, tabNameArray);

        int targetChannelIndex = getArguments().getInt("key_target_channel");
        // Maps the channel index to the page built with the same argument. 0 selects tab 1, which
        // holds newInstance(0), and 1 selects tab 0. 2 selects the audio tab only when it exists,
        // and otherwise no tab is set here. Any other value selects tab 0.
        switch (targetChannelIndex) {
            case 0: // 0:女频 1:男频 2:听书
                tabLayout.setCurrentTab(1);
                break;
            case 1: // 0:女频 1:男频 2:听书
                tabLayout.setCurrentTab(0);
                break;
            case 2: // 0:女频 1:男频 2:听书
                if (fragmentList.size() > 2) {
                    tabLayout.setCurrentTab(2);
                }
                break;
            default:
                tabLayout.setCurrentTab(0);
                break;
        }

        // Attached only after the initial setCurrentTab call, so that call runs before this
        // fragment's callbacks are in place.
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setPageScrolledListener(this);

        return root;
    }

    public static BookCategoryFragment newInstance(String from, int targetChannelIndex) {
        BookCategoryFragment fragment = new BookCategoryFragment();
        Bundle args = new Bundle();
        args.putString("key_from", from);
        args.putInt("key_target_channel", targetChannelIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onTabSelect(int position) {
        Logger.info("onTabSelect position: %1s", position);
        notifyChildPage(position);
        EventReporter.reportPageEvent("click", new PageRecorder("category", "tab", getTabPageType(position)
                , createPageRecorder()).addParam("type", "click").addParam("string", getChannelName(position)));
        // Set after reporting, so the onScrollFinish the tab layout fires for this tap is skipped
        // instead of logged as a slide.
        tabSwitching = true;
    }

    @Override
    public void onTabReselect(int position) {
        notifyChildPage(position);
        Logger.info("onTabReselect position: %1s", position);
        EventReporter.reportPageEvent("click", new PageRecorder("category", "tab", getTabPageType(position)
                , createPageRecorder()).addParam("type", "click").addParam("string", getChannelName(position)));
    }

    @Override
    public void onScrollFinish(int position) {
        // Only swipes arrive with the flag clear; they report type slide for the page the pager
        // settled on.
        if(tabSwitching == false) {
            notifyChildPage(position);
            Logger.info("onScrollFinish position: %1s", position);
            EventReporter.reportPageEvent("click", new PageRecorder("category", "tab", getTabPageType(position)
                    , createPageRecorder()).addParam("type", "slide").addParam("string", getChannelName(position)));
        } else {
            // 在调用 tab 时， onScrollFinish 也会回调
            tabSwitching = false;
        }
    }

    /**
     * Looks the page up in the adapter's fragment list by position and passes that same position
     * to updateShadowVisibility; a position past the list size throws from get.
     */
    private void notifyChildPage(int page) {
        if(viewPager.getAdapter() instanceof CategoryPageAdapter) {
            if (((CategoryPageAdapter)(viewPager.getAdapter())).getFragments().get(page) instanceof CategoryListFragment) {
                ((CategoryListFragment)((CategoryPageAdapter)(viewPager.getAdapter())).getFragments().get(page)).updateShadowVisibility(page);
            }
        }
    }

    /**
     * Resolves the recorder kept for the category target on the host activity; all three report
     * calls use it as the parent recorder.
     */
    private PageRecorder createPageRecorder() {
        return PageRecorderHelper.findRecorderForTarget(getActivity(), "category");
    }

    /**
     * Position 1 reports female and 2 reports audio; 0 and anything outside 0 to 2 report male.
     * This matches the pager order built in createView.
     */
    private String getChannelName(int position) {
        String channelName;
        switch (position) {
            case 0:
                channelName = "male"; break;
            case 1:
                channelName = "female"; break;
            case 2:
                channelName = "audio"; break;
            default:
                channelName = "male";
        }
        return channelName;
    }

    /**
     * Both gender tabs share the page type gender, the audio tab gets audio, and any other
     * position gets male.
     */
    private String getTabPageType(int page) {
        String pageType = "";
        switch (page) {
            case 0:
            case 1:
                pageType = "gender"; break;
            case 2: pageType = "audio"; break;
            default: pageType = "male";
        }
        return pageType;
    }

}

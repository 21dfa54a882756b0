/*
 * Shows one channel's list: channel 2 gets a vertical audio list with dividers, any other channel
 * a two-column category grid. Each time the view is created it subscribes to the repository's
 * cached list, fills the matching adapter if that list has items, and only then starts a fresh
 * fetch. The fetch's result or error decides which of the list, the shimmer loading layout and the
 * error layout is visible. All subscriptions share one CompositeDisposable that is cleared when
 * the view is destroyed. Scroll offsets are kept per channel so a shadow view in the host activity
 * can be shown whenever the list is scrolled down.
 */
package com.bytedance.read.pages.category;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.base.AbsFragment;
import com.bytedance.read.base.utils.CollectionUtils;
import com.bytedance.read.pages.category.adapter.AudioListAdapter;
import com.bytedance.read.pages.category.adapter.CategoryTabAdapter;
import com.bytedance.read.pages.category.model.AudioListItemModel;
import com.bytedance.read.pages.category.model.CategoriesModel;
import com.bytedance.read.pages.category.repository.CategoryRepository;
import com.bytedance.read.widget.ShimmerLoadingFrameLayout;
import com.bytedance.read.widget.decoration.DividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class CategoryListFragment extends AbsFragment {
    // 2 为音频列表，其余为分类网格
    private int channel;
    private RecyclerView recyclerView;
    private View shadowView;
    private View errorLayout;
    private CategoryTabAdapter categoriesAdapter;
    private AudioListAdapter audioListAdapter;
    private ShimmerLoadingFrameLayout loadingLayout;
    private CategoryRepository repository;
    /**
     * Holds every Rx subscription started here. It is cleared rather than disposed in
     * onDestroyView, so the same container can take new subscriptions if the view is created
     * again.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Last vertical scroll offset of the list, in pixels, for channels 1, 0 and 2. This instance's
     * scroll listener writes only the field for its own channel, and updateShadowVisibility reads
     * them by position.
     */
    int scrollOffsetChannel1 = 0;
    int scrollOffsetChannel0 = 0;
    int scrollOffsetChannel2 = 0;

    /**
     * Stores the channel under the "channel" key that onCreate reads back.
     */
    public static CategoryListFragment newInstance(int channel) {
        Bundle bundle = new Bundle();
        bundle.putInt("channel", channel);
        CategoryListFragment fragment = new CategoryListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments the fragment falls back to channel 1, which is a grid channel.
        if (bundle != null) {
            int channel = bundle.getInt("channel");
            this.channel = channel;
        } else {
            this.channel = 1;
        }
        repository = new CategoryRepository();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);
        recyclerView = view.findViewById(R.id.category_list);
        shadowView = view.findViewById(R.id.category_shadow);
        // The layout manager is chosen once per view from channel, so channel must already be set
        // by onCreate.
        if (channel == 2) {
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);
            // Audio rows are separated by a drawable divider, and no divider is drawn after the
            // last row.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
            dividerItemDecoration.setShowLastDivider(false);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vertical_divider_transparent_23));
            recyclerView.addItemDecoration(dividerItemDecoration);
        } else {
            // Two spans per row, scrolling vertically and not reversed.
            GridLayoutManager glm = new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(glm);
        }
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Activity activity = getActivity();
                // The offset is 0 at the top and grows as the list scrolls down. For example, 0
                // hides the shadow and 1 shows it.
                int offset = recyclerView.computeVerticalScrollOffset();
                if (channel == 2) {
                    scrollOffsetChannel2 = offset;
                } else if (channel == 1) {
                    scrollOffsetChannel1 = offset;
                } else if (channel == 0) {
                    scrollOffsetChannel0 = offset;
                }
                if (activity != null) {
                    // The shadow is looked up in the activity, not in this fragment's layout, so
                    // every channel fragment toggles the same shared view.
                    activity.findViewById(R.id.category_shadow).setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        // Both adapters are built for every channel but only one is attached. The load callbacks
        // write to whichever one matches channel.
        categoriesAdapter = new CategoryTabAdapter(0);
        audioListAdapter = new AudioListAdapter();
        if (channel == 2) {
            recyclerView.setAdapter(audioListAdapter);
        } else {
            recyclerView.setAdapter(categoriesAdapter);
        }
        loadingLayout = view.findViewById(R.id.category_list_loading);
        errorLayout = view.findViewById(R.id.category_list_error_layout);
        // Tapping the error layout reruns the whole cache-then-fetch sequence and hides the error
        // layout.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                loadCategories();
                errorLayout.setVisibility(View.GONE);
            }
        });
        // Each new view starts a fresh load, so a fragment whose view was destroyed reloads its
        // data when the view is recreated.
        loadCategories();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing before the view goes away stops pending callbacks from touching recyclerView
        // and the layouts after they are released.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    // 先展示缓存数据，再刷新列表
    private void loadCategories() {
        // The cached list fills the adapter only when it has items. refreshList runs after the
        // cache emission either way, so the fetch starts only once the cache has answered.
        if (channel == 2) {
            compositeDisposable.add(repository.loadCachedAudioList(channel).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AudioListItemModel>>() {
                @Override
                public void accept(List<AudioListItemModel> audioListItemModels) throws Exception {
                    if (!CollectionUtils.isEmpty(audioListItemModels)) {
                        audioListAdapter.setDataList(audioListItemModels);
                    }
                    refreshList();
                }
            }));
        } else {
            compositeDisposable.add(repository.loadCachedCategories(channel).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<CategoriesModel>>() {
                @Override
                public void accept(List<CategoriesModel> categoryItems) throws Exception {
                    if (!CollectionUtils.isEmpty(categoryItems)) {
                        categoriesAdapter.setDataList(categoryItems);
                    }
                    refreshList();
                }
            }));
        }

    }

    private void refreshList() {
        // When isFromCache is false, the list is hidden behind the shimmer until the fetch
        // answers. Otherwise any cached rows stay visible during the fetch.
        if (!repository.isFromCache()) {
            recyclerView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (channel == 2) {
            compositeDisposable.add(repository.fetchAudioList(channel).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AudioListItemModel>>() {
                @Override
                public void accept(List<AudioListItemModel> audioListItemModels) throws Exception {
                    // Every successful emission ends loading and shows the list, then chooses
                    // between showing data and showing the error layout.
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (recyclerView.getVisibility() != View.VISIBLE) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (!CollectionUtils.isEmpty(audioListItemModels)) {
                        if (errorLayout.getVisibility() == View.VISIBLE) {
                            errorLayout.setVisibility(View.GONE);
                        }
                        // The fetched list replaces the adapter data only when isFromCache is
                        // false. An empty result shows the error layout whatever isFromCache says.
                        if (!repository.isFromCache()) {
                            audioListAdapter.setDataList(audioListItemModels);
                        }
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On failure the loading layout is always hidden. The list is swapped for the
                    // error layout only when isFromCache is false; otherwise the rows already on
                    // screen stay.
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (!repository.isFromCache()) {
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.setVisibility(View.GONE);
                        }
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }));
        } else {
            // Same visibility and data handling as the audio branch, applied to the category
            // adapter.
            compositeDisposable.add(repository.fetchCategories(channel, 0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<CategoriesModel>>() {
                @Override
                public void accept(List<CategoriesModel> categoryItems) throws Exception {
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (recyclerView.getVisibility() != View.VISIBLE) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (!CollectionUtils.isEmpty(categoryItems)) {
                        if (errorLayout.getVisibility() == View.VISIBLE) {
                            errorLayout.setVisibility(View.GONE);
                        }
                        if (!repository.isFromCache()) {
                            categoriesAdapter.setDataList(categoryItems);
                        }
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                    }


                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (!repository.isFromCache()) {
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.setVisibility(View.GONE);
                        }
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                }
            }));
        }

    }

    /**
     * Sets the activity's shadow from the stored offset for the given position, which selects
     * channel 0, 1 or 2; any other position hides it. Offsets are read from this instance, whose
     * listener writes only its own channel's field, so the other two read 0 here.
     */
    public void updateShadowVisibility(int position) {
        if (getActivity() != null) {
            // Replaces the shadowView found in createView with the activity's view. Nothing
            // happens if the activity has no view with that id.
            shadowView = getActivity().findViewById(R.id.category_shadow);
            if (shadowView != null) {
                switch (position) {
                    case 2:
                        shadowView.setVisibility(scrollOffsetChannel2 > 0 ? View.VISIBLE : View.GONE);
                        break;
                    case 1:
                        shadowView.setVisibility(scrollOffsetChannel1 > 0 ? View.VISIBLE : View.GONE);
                        break;
                    case 0:
                        shadowView.setVisibility(scrollOffsetChannel0 > 0 ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        shadowView.setVisibility(View.GONE);
                }
            }
        }
    }

}

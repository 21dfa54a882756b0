/*
 * Tests header and footer handling in BaseRecyclerAdapter2 and LoadingAdapter, using a minimal
 * TextAdapter whose holders wrap plain Views. Each test calls getItemViewType, onCreateViewHolder
 * and onBindViewHolder directly, in the same order RecyclerView would. The view type taken at a
 * position is what maps a header or footer back to its own View. The tests check item counts,
 * which data item a shifted row binds, and that a header's type stays tied to its view after
 * another header is removed.
 */
package com.bytedance.read.base.recycler;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Header and footer views shift the items without changing which item a row binds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderAdapterTest {

    /**
     * Only supplies a context and a parent for creating holders; it is never attached to a window.
     */
    private final ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());

    /**
     * Every data view type gets a holder over an empty View. Binding is left to the base adapter.
     */
    private static class TextAdapter extends BaseRecyclerAdapter2<String> {
        @Override
        public BaseViewHolder<String> createHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder<>(new View(parent.getContext()));
        }
    }

    @Test
    public void rowsBelowHeadersBindTheirDataPosition() {
        TextAdapter adapter = new TextAdapter();
        adapter.setDataList(Arrays.asList("a", "b"));
        View header = new View(parent.getContext());
        adapter.addHeaderView(header);

        // 2 data items plus 1 header gives 3.
        assertEquals(3, adapter.getItemCount());
        RecyclerView.ViewHolder headerHolder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        assertSame(header, headerHolder.itemView);

        @SuppressWarnings("unchecked")
        BaseViewHolder<String> row = (BaseViewHolder<String>) adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        // Position 2 minus 1 header is data index 1, so the row binds "b".
        adapter.onBindViewHolder(row, 2);
        assertEquals("b", row.getBoundData());
        assertEquals(1, adapter.toItemIndex(2));

        // With the header gone, position 0 maps to data index 0. The same holder is rebound to "a"
        // without creating a new one.
        adapter.removeHeaderView(header);
        adapter.onBindViewHolder(row, 0);
        assertEquals("a", row.getData());
    }

    @Test
    public void aHeaderLeftAfterAnEarlierOneIsRemovedKeepsItsOwnView() {
        TextAdapter adapter = new TextAdapter();
        View first = new View(parent.getContext());
        View second = new View(parent.getContext());
        adapter.addHeaderView(first);
        adapter.addHeaderView(second);
        // Recorded while the second header sits at position 1, so it can be compared after the
        // first header is removed.
        int secondType = adapter.getItemViewType(1);
        adapter.removeHeaderView(first);
        // The holder made for the second header's type still shows that header.
        assertEquals(secondType, adapter.getItemViewType(0));
        assertSame(second, adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)).itemView);
    }

    @Test
    public void wrappedAdapterSitsBetweenHeaderAndFooter() {
        TextAdapter inner = new TextAdapter();
        inner.setDataList(Arrays.asList("a", "b"));
        LoadingAdapter adapter = new LoadingAdapter(inner);
        View header = new View(parent.getContext());
        View footer = new View(parent.getContext());
        adapter.addHeaderView(header);
        adapter.addFooterView(footer);

        // 1 header, 2 inner items and 1 footer gives 4. The footer is at the last position, 3.
        assertEquals(4, adapter.getItemCount());
        assertSame(footer, adapter.onCreateViewHolder(parent, adapter.getItemViewType(3)).itemView);
        @SuppressWarnings("unchecked")
        BaseViewHolder<String> row = (BaseViewHolder<String>) adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);
        assertEquals("a", row.getModel());

        adapter.removeFooterView(footer);
        // Removing the footer leaves 1 header and 2 items, so 3.
        assertEquals(3, adapter.getItemCount());
    }
}

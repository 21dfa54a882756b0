/*
 * Exercises the onboarding label screen under the StartDriver runner, starting each test from a
 * reset account. open builds PreferenceActivity with key_from set and settles until the label list
 * has items. labels then lays the RecyclerView out at a fixed size so that every group row is
 * bound, and flattens each row's preference_group_labels children into one list in screen order.
 * The tests click those views, then read the launched intent and AccountManager state; the first
 * test also reads the labels back through PreferenceRepository to see what the server kept.
 */
package com.bytedance.read.pages.interest;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.StartDriver;
import com.bytedance.read.pages.StartTestSupport;
import com.bytedance.read.pages.interest.model.PreferenceModel;
import com.bytedance.read.pages.main.MainFragmentActivity;
import com.bytedance.read.user.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.bytedance.read.pages.StartTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding preference screen: labels from get_labels, at most five, set_profile on confirm. */
@RunWith(StartDriver.Runner.class)
public class PreferenceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshAccount() throws Exception {
        // A reset account keeps labels set in one test from carrying into the next.
        StartTestSupport.resetAccount();
    }

    @Test
    public void atMostFiveLabelsThenConfirmPostsThemAndOpensTheBookshelfTab() throws Exception {
        PreferenceActivity page = open();
        List<TextView> labels = labels(page);
        assertEquals(8, labels.size());

        // Six clicks against a limit of five: the sixth is refused with a toast, so labels 0 to 4
        // end selected and label 5 stays unselected.
        for (int i = 0; i < 6; i++) {
            labels.get(i).performClick();
        }
        assertEquals("最多选5个", ShadowToast.getTextOfLatestToast());
        assertTrue(labels.get(4).isSelected());
        assertFalse(labels.get(5).isSelected());

        page.findViewById(R.id.has_selected).performClick();
        // The main screen is started after the post completes, so the test keeps polling until an
        // intent has been recorded.
        Intent main = settle(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(app).getNextStartedActivity();
            }
        });
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra("key_default_tab", -1));
        assertTrue(AccountManager.getInstance().hasSetLabels());
        // Only the five accepted clicks are stored; the refused sixth label is not among them.
        assertEquals(5, AccountManager.getInstance().getLabelIds().size());

        // The server keeps the five: they come back set.
        int set = 0;
        // blockingGet waits on this thread for the server's answer, then each label flagged isSet
        // is counted across all groups.
        for (PreferenceModel group : PreferenceRepository.fetchPreferences(false).blockingGet()) {
            for (PreferenceModel.LabelModel label : group.labelModels) {
                set += label.isSet ? 1 : 0;
            }
        }
        assertEquals(5, set);
    }

    @Test
    public void skipGoesOnToTheMainScreen() throws Exception {
        PreferenceActivity page = open();

        // Skipping sets the hasSetLabels flag too, just as confirming does.
        page.findViewById(R.id.skip_layout).performClick();

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(AccountManager.getInstance().hasSetLabels());
    }

    private PreferenceActivity open() throws Exception {
        Intent intent = new Intent(app, PreferenceActivity.class).putExtra("key_from", true);
        final PreferenceActivity page = Robolectric.buildActivity(PreferenceActivity.class, intent).setup().get();
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = page.findViewById(R.id.labels_recycler_view);
                // null, not false, is returned while the list is empty, because settle is given
                // callables that yield null until they are ready.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? true : null;
            }
        });
        return page;
    }

    private List<TextView> labels(PreferenceActivity page) {
        RecyclerView list = page.findViewById(R.id.labels_recycler_view);
        // A RecyclerView creates no children until it is measured and laid out; the 4000 px exact
        // height leaves room for every group row to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<TextView> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup group = list.getChildAt(i).findViewById(R.id.preference_group_labels);
            for (int j = 0; j < group.getChildCount(); j++) {
                labels.add((TextView) group.getChildAt(j));
            }
        }
        return labels;
    }
}

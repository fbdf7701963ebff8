/*
 * Drives ItemAnimatorImpl through a real RecyclerView in a Robolectric activity and records which
 * animations ended through its finish callbacks. The anonymous subclass appends one label per
 * finished animation and keeps removed holders. settle lays the list out at a fixed size, runs the
 * main looper long enough for every pending animation to end, then sorts the labels. The test
 * inserts, removes, moves and changes items in turn, checking the labels and that the touched
 * views are restored.
 */
package com.lormevio.accounting.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemAnimatorImplTest {

    /**
     * The adapter's data. Each step edits it first and then notifies the adapter, as RecyclerView
     * expects.
     */
    private final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
    /**
     * One label per finished animation, cleared before each step and sorted by settle.
     */
    private final List<String> finished = new ArrayList<>();
    /**
     * Holders passed to onRemoveFinished, kept so the test can inspect their views once the
     * removal has ended.
     */
    private final List<ItemViewHolder> removed = new ArrayList<>();

    private final ItemAnimatorImpl animator = new ItemAnimatorImpl() {
        @Override
        public void onAddFinished(RecyclerView.ViewHolder item) {
            // The label carries the row's text, so the assertion shows which row was added.
            finished.add("add " + ((TextView) ((ItemViewHolder) item).contentView1).getText());
        }

        @Override
        public void onRemoveFinished(RecyclerView.ViewHolder item) {
            removed.add((ItemViewHolder) item);
            finished.add("remove");
        }

        @Override
        public void onMoveFinished(RecyclerView.ViewHolder item) {
            finished.add("move");
        }

        @Override
        public void onChangeFinished(RecyclerView.ViewHolder item, boolean oldItem) {
            finished.add(oldItem ? "change old" : "change new");
        }
    };

    private final RecyclerView.Adapter<ItemViewHolder> adapter = new RecyclerView.Adapter<ItemViewHolder>() {
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            // Five 40x40 text views fill the holder's five view slots, and the first one shows the
            // item text.
            View[] views = new View[5];
            for (int i = 0; i < views.length; i++) {
                views[i] = new TextView(parent.getContext());
                row.addView(views[i], new LinearLayout.LayoutParams(40, 40));
            }
            // Rows are 40 pixels high, so the 800-pixel list shows every row and each change also
            // moves the visible rows around it.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            return new ItemViewHolder(row, views[0], views[1], views[2], views[3], views[4]);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            ((TextView) holder.contentView1).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    private void settle(RecyclerView list) {
        // Measure and layout at 480x800 start the pending animations. Two seconds on the main
        // looper then lets them run to their end.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Sorting makes the assertions independent of the order in which the animations finish.
        Collections.sort(finished);
    }

    @Test
    public void animatesAddedRemovedMovedAndChangedItemsAndReportsEachFinished() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setItemAnimator(animator);
        list.setAdapter(adapter);
        activity.setContentView(list);
        settle(list);

        items.add(1, "new");
        // Inserting "new" at position 1 of four rows is expected, after sorting, to give one add
        // and four moves.
        adapter.notifyItemInserted(1);
        settle(list);
        assertEquals(Arrays.asList("add new", "move", "move", "move", "move"), finished);

        finished.clear();
        ItemViewHolder first = (ItemViewHolder) list.findViewHolderForAdapterPosition(0);
        // The first row's views are put out of their default state, so the checks below can see
        // the removal restore slideView1 to INVISIBLE, contentView2 to VISIBLE and alpha to 1.
        first.slideView1.setVisibility(View.VISIBLE);
        first.contentView2.setVisibility(View.GONE);
        items.remove(0);
        adapter.notifyItemRemoved(0);
        settle(list);
        assertEquals(Arrays.asList("move", "move", "move", "move", "remove"), finished);
        assertEquals(View.INVISIBLE, removed.get(0).slideView1.getVisibility());
        assertEquals(View.VISIBLE, removed.get(0).contentView2.getVisibility());
        assertEquals(1.0F, removed.get(0).itemView.getAlpha(), 0.0F);

        finished.clear();
        // The data moves from index 0 to 3 before notifyItemMoved(0, 3), so adapter and data
        // agree; only move animations are expected.
        items.add(3, items.remove(0));
        adapter.notifyItemMoved(0, 3);
        settle(list);
        assertEquals(Arrays.asList("move", "move", "move", "move"), finished);

        finished.clear();
        items.set(2, "changed");
        // A change animates the old and the new holder separately, one label each, while three
        // other rows move.
        adapter.notifyItemChanged(2);
        settle(list);
        assertEquals(Arrays.asList("change new", "change old", "move", "move", "move"), finished);
        View changed = list.findViewHolderForAdapterPosition(2).itemView;
        // The changed row ends fully opaque at its resting position, and no animation is left
        // running.
        assertEquals(1.0F, changed.getAlpha(), 0.0F);
        assertEquals(0.0F, changed.getTranslationY(), 0.0F);
        assertFalse(animator.isRunning());
    }
}

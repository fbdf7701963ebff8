/*
 * Keeps the header of the group at the top of the list pinned while its children scroll, and draws
 * a copy of it over the rows in dispatchDraw. updatePinnedHeader picks the group from the first
 * visible row. It builds the header view from the adapter's getGroupView and sets pinnedOffset so
 * the next group's row pushes it up. It runs on scroll, on every draw, and after updates posted by
 * postUpdate; headerDirty forces a rebuild. dispatchTouchEvent follows a touch that starts on the
 * pinned header, and a tap without a drag is turned into performPinnedHeaderClick. The row
 * underneath gets a cancel instead.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/** An expandable list pinning the top group's header; a tap on it clicks the header, or else toggles the group. */
public class ExpandXListView extends ExpandableListView {

    /** While set, any change of the adapter's data rebuilds the pinned header. */
    boolean autoUpdateGroups = true;
    /**
     * Cached group view, passed back to getGroupView as the convertView on each rebuild; it may
     * outlive the pin.
     */
    View pinnedHeader;
    /**
     * The pinned group, or -1 when no header is shown.
     */
    int pinnedGroupPosition = -1;
    /**
     * Zero or negative: how far the header is pushed up by the next group's row.
     */
    int pinnedOffset;
    private final ExpandXListViewDataObserver dataObserver = new ExpandXListViewDataObserver(this);
    private final int touchSlop;
    private ExpandableListAdapter expandAdapter;
    private boolean pinnedGroupEnable = true;
    private boolean headerDirty = true;
    private boolean headerTouched;
    /**
     * Where the touch went down; moves further than touchSlop from here end the header tap.
     */
    private float touchDownX;
    private float touchDownY;

    public ExpandXListView(Context context) {
        this(context, null);
    }

    public ExpandXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // The old adapter's observer must be removed first, or its changes would still reach this
        // list.
        if (expandAdapter != null) expandAdapter.unregisterDataSetObserver(dataObserver);
        super.setAdapter(adapter);
        expandAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(dataObserver);
        pinnedHeader = null;
        pinnedGroupPosition = -1;
        // Children are not laid out yet, so the header is worked out in a posted task.
        postUpdate();
    }

    public void setPinnedGroupEnable(boolean enable) {
        pinnedGroupEnable = enable;
        if (enable) {
            postUpdate();
        } else {
            pinnedGroupPosition = -1;
            pinnedHeader = null;
        }
        invalidate();
    }

    public boolean isPinnedGroupEnable() {
        return pinnedGroupEnable;
    }

    public void setAutoUpdateGroups(boolean autoUpdateGroups) {
        this.autoUpdateGroups = autoUpdateGroups;
    }

    public int getPinnedGroupPosition() {
        return pinnedGroupPosition;
    }

    public View getPinnedHeaderView() {
        // The cached view is kept for reuse while nothing is pinned; callers only see it when a
        // group is pinned.
        return pinnedGroupPosition >= 0 ? pinnedHeader : null;
    }

    /**
     * Rebuilds the header at once, for changes the list cannot detect, such as the group view's
     * content.
     */
    public void updateGroups() {
        headerDirty = true;
        updatePinnedHeader();
        invalidate();
    }

    private void postUpdate() {
        headerDirty = true;
        // Sets the dirty flag at once, so any header built before the task runs is also fresh.
        post(new ExpandXListViewUpdateTask(this));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updatePinnedHeader();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        postUpdate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Recomputed on each draw so the pin follows layout changes that do not scroll.
        updatePinnedHeader();
        View header = getPinnedHeaderView();
        if (header != null) {
            canvas.save();
            // Drawn after the children so it covers the first row, and moved up by pinnedOffset
            // when pushed.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, header.getWidth(), header.getHeight());
            header.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Checked on down only: a touch starting outside the header never becomes a header
                // tap.
                headerTouched = isInPinnedHeader(ev.getX(), ev.getY());
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that starts on the header scrolls the list.
                headerTouched &= Math.abs(ev.getX() - touchDownX) <= touchSlop
                        && Math.abs(ev.getY() - touchDownY) <= touchSlop;
                break;
            case MotionEvent.ACTION_UP:
                if (headerTouched && isInPinnedHeader(ev.getX(), ev.getY())) {
                    headerTouched = false;
                    // The row under the header must not take the tap.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    performPinnedHeaderClick();
                    return true;
                }
                headerTouched = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                headerTouched = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    boolean performPinnedHeaderClick() {
        int group = pinnedGroupPosition;
        if (getPinnedHeaderView() == null) return false;
        // A click listener on the header view takes priority over expanding or collapsing.
        if (pinnedHeader.hasOnClickListeners()) {
            pinnedHeader.performClick();
        } else if (isGroupExpanded(group)) {
            collapseGroup(group);
            // After a collapse the list may be scrolled past the group's rows, so this brings the
            // group's own row back into view.
            setSelectedGroup(group);
        } else {
            expandGroup(group);
        }
        // The expanded state has changed, so the header is rebuilt and the pin worked out again.
        updateGroups();
        return true;
    }

    private boolean isInPinnedHeader(float x, float y) {
        View header = getPinnedHeaderView();
        float top = getPaddingTop() + pinnedOffset;
        return header != null && y >= top && y < top + header.getHeight()
                && x >= getPaddingLeft() && x < getPaddingLeft() + header.getWidth();
    }

    /** Pins the group of the first visible row when it is expanded, pushed up by the next group's row. */
    private void updatePinnedHeader() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (!pinnedGroupEnable || expandAdapter == null || getChildCount() == 0 || width <= 0) {
            pinnedGroupPosition = -1;
            return;
        }
        int first = getFirstVisiblePosition();
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        // A header is pinned only while the first visible row belongs to an expanded group, either
        // its header row or one of its children.
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL || group < 0
                || group >= expandAdapter.getGroupCount() || !isGroupExpanded(group)) {
            pinnedGroupPosition = -1;
            return;
        }
        // Rebuilds when nothing is cached, when the data is dirty, when the group changed or when
        // the width changed; otherwise the laid-out view is reused.
        if (pinnedHeader == null || headerDirty || group != pinnedGroupPosition || pinnedHeader.getWidth() != width) {
            headerDirty = false;
            pinnedHeader = expandAdapter.getGroupView(group, true, pinnedHeader, this);
            ViewGroup.LayoutParams lp = pinnedHeader.getLayoutParams();
            // The width is exact, and the height is the layout's fixed height when one is set,
            // else the view's own measured height.
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
        }
        pinnedGroupPosition = group;
        pinnedOffset = 0;
        if (group + 1 < expandAdapter.getGroupCount()) {
            // The next group's flat position minus first gives its child index, which is valid
            // only when that row is on screen.
            int index = getFlatListPosition(getPackedPositionForGroup(group + 1)) - first;
            if (index >= 0 && index < getChildCount()) {
                int nextTop = getChildAt(index).getTop() - getPaddingTop();
                // Example: a 60 px header with the next group's row 40 px from the top gives an
                // offset of -20, so the header slides out as that row rises.
                pinnedOffset = Math.min(0, nextTop - pinnedHeader.getHeight());
            }
        }
    }
}

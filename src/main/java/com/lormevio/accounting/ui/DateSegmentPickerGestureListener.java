/*
 * Turns touch gestures on a DateSegmentPicker into scrolling and cell taps by driving the picker's
 * shared scroller and reading its scrollOffset, segments and layout sizes. A touch-down stops any
 * running animation. Drags and flings start scroller motion, and the picker redraws from it. A
 * confirmed tap is mapped to a segment, row and column, then passed to performCellClick.
 */
package com.lormevio.accounting.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 处理日期选择控件手势事件
 */
class DateSegmentPickerGestureListener extends GestureDetector.SimpleOnGestureListener {

    final DateSegmentPicker picker;

    DateSegmentPickerGestureListener(DateSegmentPicker picker) {
        super();
        this.picker = picker;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Stopping the scroller on touch-down lets a touch halt a fling part-way; returning true
        // keeps the detector sending the rest of the gesture.
        picker.scroller.abortAnimation();
        picker.postInvalidate();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean result = true;
        // At offset 0 a drag with distanceY <= 0 is refused and returns false, so content is not
        // pulled above its top; once the content is scrolled, a drag in either direction is
        // accepted.
        if (picker.scrollOffset != 0 || distanceY > 0) {
            // A duration of 0 makes the scroller move by distanceY at once.
            picker.scroller.startScroll(0, picker.scrollOffset, 0, (int) distanceY, 0);
            picker.postInvalidate();
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // velocityY is negated so that a positive velocityY lowers the offset; the fling is
        // clamped between 0 and maxScrollOffset.
        picker.scroller.fling(0, picker.scrollOffset, 0, -(int) velocityY, 0, 0, 0, picker.maxScrollOffset);
        picker.postInvalidate();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        DateSegmentPicker.DateSegment dateSegment = null;
        int offset = 0;
        final int x = (int) e.getX();
        // y is the touch in content coordinates: with scrollOffset 300, a touch at 120 and
        // contentTop 20, y is 400.
        final int y = picker.scrollOffset + (int) (e.getY() - picker.contentTop);
        // 查找点击位置所在的日期段
        for (int i = picker.segments.size() - 1; i >= 0; --i) {
            DateSegmentPicker.DateSegment ds = picker.segments.valueAt(i);
            // A segment's top is inclusive and its bottom exclusive, so a y on a shared boundary
            // belongs to only one segment.
            if (ds.top <= y && ds.top + ds.height > y) {
                dateSegment = ds;
                // offset is y measured from the segment top. With headerHeight 50 and rowHeight
                // 40, offset 250 gives row 5; a tap at x 540 on a 1080-wide view gives column 3. A
                // tap on the header or outside every segment returns false.
                offset = y - dateSegment.top;
                break;
            }
        }
        // 行号由段头之下的偏移计算，列号按一周七天平分宽度
        return dateSegment != null && offset > picker.headerHeight && picker.performCellClick(dateSegment,
                (offset - picker.headerHeight) / picker.rowHeight, x * 7 / picker.getWidth());
    }

}

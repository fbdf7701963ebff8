/*
 * Runnable that sends the picker's handler one MSG_SELECTION message, with startKey and endKey as
 * its two int arguments and the SparseBooleanArray as its object.
 */
package com.lormevio.accounting.ui;

import android.util.SparseBooleanArray;

/**
 * 向日期选择控件的 Handler 发送消息
 */
class DateSegmentPickerMessenger implements Runnable {

    final DateSegmentPicker picker;

    final int startKey;
    final int endKey;
    final SparseBooleanArray selection;

    DateSegmentPickerMessenger(DateSegmentPicker picker, int startKey, int endKey, SparseBooleanArray selection) {
        this.picker = picker;
        this.startKey = startKey;
        this.endKey = endKey;
        this.selection = selection;
    }

    @Override
    public void run() {
        // If no handler is set, the selection is dropped without any message.
        if (picker.handler != null) {
            picker.handler.obtainMessage(DateSegmentPicker.MSG_SELECTION,
                    startKey, endKey, selection).sendToTarget();
        }
    }

}

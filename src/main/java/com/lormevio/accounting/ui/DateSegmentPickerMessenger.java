package com.lormevio.accounting.ui;

import android.util.SparseBooleanArray;

/**
 * 向日期选择控件的 Handler 发送消息
 */
class DateSegmentPickerMessenger implements Runnable {

    final DateSegmentPicker picker;

    final int firstArg;
    final int secondArg;
    final SparseBooleanArray selection;

    DateSegmentPickerMessenger(DateSegmentPicker picker, int firstArg, int secondArg, SparseBooleanArray selection) {
        this.picker = picker;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.selection = selection;
    }

    @Override
    public void run() {
        // If the handler is still null when this runs, the message is dropped.
        if (picker.handler != null) {
            picker.handler.obtainMessage(-3,
                    firstArg, secondArg, selection).sendToTarget();
        }
    }

}

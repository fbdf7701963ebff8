/*
 * Lets the user pick a date segment within a range passed in by the caller, and returns the chosen
 * start and end millis as result extras. The title, range start and range end arrive as intent
 * extras written by createIntent.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.DateSegmentPicker;

import java.util.Date;

/** Returns the days picked (00:00 millis) once the end day is picked; end -1 means today. */
public class DataExportSegmentPickActivity extends BaseToolbarActivity implements DateSegmentPicker.OnDateSegmentPickListener {
    public static final String RESULT_START_DATE = "RESULT_START_DATE";
    public static final String RESULT_END_DATE = "RESULT_END_DATE";

    /**
     * The end passed here is stored as given; onCreate decides whether it bounds the picker.
     */
    public static Intent createIntent(Context context, long start, long end, String title) {
        return new Intent(context, DataExportSegmentPickActivity.class)
                .putExtra("start", start).putExtra("end", end).putExtra("title", title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segment_pick);
        Intent intent = getIntent();
        setUpToolbar(intent.getStringExtra("title"));
        // A missing end becomes -1, and any end that is not above zero leaves the picker's range
        // open-ended, with null as its end.
        long end = intent.getLongExtra("end", -1L);
        DateSegmentPicker picker = (DateSegmentPicker) findViewById(R.id.segment_picker);
        // A missing start defaults to the current time.
        picker.setDateRange(new Date(intent.getLongExtra("start", System.currentTimeMillis())), end > 0 ? new Date(end) : null);
        picker.setOnDateSegmentPickListener(this);
    }

    @Override
    public void onDateSegmentPicked(Date start, Date end) {
        // The picker can report a start alone; the activity finishes only once an end is set, so a
        // caller gets either both extras or no OK result.
        if (end != null) {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_START_DATE, start.getTime())
                    .putExtra(RESULT_END_DATE, end.getTime()));
            finish();
        }
    }
}

/*
 * A month calendar layout. After inflation it finds the day grid, the previous and next buttons
 * and the date title by id, then attaches a CalendarAdapter to the grid. Button clicks move the
 * adapter by one month, set the adapter on the grid again to rebuild the cells, and rewrite the
 * title as year plus month name. refreshDelayed does the same 200 ms later when the adapter
 * reports it needs a refresh.
 */
package com.evlarix.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLGridView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.evlarix.calendar.adapter.CalendarAdapter;

public class CanlendarView extends GLLinearLayout implements GLView.OnClickListener {
    GLTextView dateText;

    GLView nextMonthButton;
    GLView lastMonthButton;

    GLGridView dayGrid;

    CalendarAdapter calendarAdapter;

    public CanlendarView(Context context) {
        super(context);
    }

    public CanlendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each of these ids must exist in the inflated layout, since the results are used without
        // null checks.
        dayGrid = (GLGridView) findViewById(R.id.day_grid);
        nextMonthButton = findViewById(R.id.next_month);
        nextMonthButton.setOnClickListener(this);
        lastMonthButton = findViewById(R.id.last_month);
        lastMonthButton.setOnClickListener(this);
        dateText = (GLTextView) findViewById(R.id.cur_date_text);
        initCalendar();
    }

    private void initCalendar() {
        calendarAdapter = new CalendarAdapter();
        dayGrid.setAdapter(calendarAdapter);
        updateDateText();
    }

    private void updateDateText() {
        // getMonth is used directly as an index into month_fullname_entry, so it must be 0-based
        // and match the array's order: month 0 shows the first entry.
        dateText.setText(calendarAdapter.getYear() + " "
                + getResources().getStringArray(R.array.month_fullname_entry)[calendarAdapter
                        .getMonth()]);
    }

    @Override
    public void onClick(GLView v) {
        if (v == nextMonthButton) {
            calendarAdapter.nextMonth();
            // Setting the same adapter again is how the grid is made to rebuild its cells here.
            dayGrid.setAdapter(calendarAdapter);
            updateDateText();
        } else if (v == lastMonthButton) {
            calendarAdapter.previousMonth();
            dayGrid.setAdapter(calendarAdapter);
            updateDateText();
        }
    }

    /**
     * The refresh check happens now and the refresh itself 200 ms later on the view's queue. Must
     * be called only after onFinishInflate, which creates the adapter.
     */
    public void refreshDelayed() {
        if (calendarAdapter.needsRefresh()) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    calendarAdapter.refresh();
                    dayGrid.setAdapter(calendarAdapter);
                    updateDateText();
                }
            }, 200);
        }
    }
}

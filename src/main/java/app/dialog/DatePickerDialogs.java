/*
 * Shows a year, month, day, hour and minute wheel picker and reports the chosen values through a
 * LayoutCallbacks listener. Each wheel is a RecyclerView with a PickerAdapter of labels and a
 * PickerLayoutManager that tracks the centred position. Year, month and day scrolls, plus
 * selections on the year and month wheels, post the dialog itself as a Runnable. That Runnable
 * rebuilds the month and day lists so only valid days appear. Confirm turns wheel positions back
 * into calendar values, and cancel or close report onAttach. Both paths dismiss first.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.manager.PickerLayoutManager;

import app.style.DialogStyles;
import app.task.adapter.PickerAdapter;
import app.ui.LayoutCallbacks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DatePickerDialogs { // 时间选择

    /**
     * The dialog is its own Runnable for the deferred month and day refresh, and its own picker
     * listener for year and month changes.
     */
    public static final class DatePickerDialog extends BaseDialog.Builder<DatePickerDialog> implements Runnable, PickerLayoutManager.OnPickerSelectedListener {

        private final RecyclerView yearList;
        private final RecyclerView monthList;
        private final RecyclerView dayList;
        private final RecyclerView hourList, minuteList;

        private final ShapeTextView cancelButton;
        private final ShapeTextView confirmButton;
        private final ImageView closeButton;

        private final PickerAdapter yearAdapter;
        private final PickerAdapter monthAdapter;
        private final PickerAdapter dayAdapter;
        private final PickerAdapter hourAdapter, minuteAdapter;

        private final PickerLayoutManager yearLayout;
        private final PickerLayoutManager monthLayout;
        private final PickerLayoutManager dayLayout;
        private final PickerLayoutManager hourLayout, minuteLayout;

        /**
         * Year wheel position 0 stands for startYear, so every year conversion adds or subtracts
         * this value.
         */
        private final int startYear;

        private LayoutCallbacks listener;

        public DatePickerDialog(Context context) {
            // The default range runs from 50 years before the current year to 50 after, giving 101
            // entries.
            this(context, Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR) - 50);
        }

        public DatePickerDialog(Context context, int startYear) {
            this(context, startYear, Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR) + 50);
        }

        /**
         * endYear is included. If it is below startYear the year list is empty.
         */
        public DatePickerDialog(Context context, int startYear, int endYear) {
            super(context);
            this.startYear = startYear;
            setContentView(R.layout.dialog_date);
            setAnimStyle(DialogStyles.LIST_DIALOG);

            yearList = findViewById(R.id.rv_date_year);
            monthList = findViewById(R.id.rv_date_month);
            dayList = findViewById(R.id.rv_date_day);
            hourList = findViewById(R.id.rv_date_hour);
            minuteList = findViewById(R.id.rv_date_minute);
            cancelButton = findViewById(R.id.stv_cancel);
            confirmButton = findViewById(R.id.stv_confirm);
            closeButton = findViewById(R.id.iv_close);

            yearAdapter = new PickerAdapter(context);
            monthAdapter = new PickerAdapter(context);
            dayAdapter = new PickerAdapter(context);
            hourAdapter = new PickerAdapter(context);
            minuteAdapter = new PickerAdapter(context);

            List<String> yearData = new ArrayList<>(10);
            // Labels are the number, a space and a localized unit; for example 5 becomes "5 " plus
            // the common_year string.
            for (int i = startYear; i <= endYear; i++) {
                yearData.add(i + " " + getString(R.string.common_year));
            }
            List<String> monthData = new ArrayList<>(12);
            for (int i = 1; i <= 12; i++) {
                monthData.add(i + " " + getString(R.string.common_month));
            }
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // The first day list matches the length of the current month. run() later resizes it
            // for the selected year and month.
            List<String> dayData = new ArrayList<>(calendar.getActualMaximum(Calendar.DATE));
            for (int i = 1; i <= calendar.getActualMaximum(Calendar.DATE); i++) {
                dayData.add(i + " " + getString(R.string.common_day));
            }
            List<String> hourData = new ArrayList<>(24);
            for (int i = 0; i <= 23; i++) {
                // Hours and minutes below 10 get a leading zero, so 7 shows as "07 ", and list
                // position equals the value.
                hourData.add((i < 10 ? "0" : "") + i + " " + getString(R.string.common_hour));
            }
            List<String> minuteData = new ArrayList<>(60);
            for (int i = 0; i <= 59; i++) {
                minuteData.add((i < 10 ? "0" : "") + i + " " + getString(R.string.common_minute));
            }

            yearAdapter.setData(yearData);
            monthAdapter.setData(monthData);
            dayAdapter.setData(dayData);
            hourAdapter.setData(hourData);
            minuteAdapter.setData(minuteData);

            yearLayout = new PickerLayoutManager.Builder(context).build();
            monthLayout = new PickerLayoutManager.Builder(context).build();
            dayLayout = new PickerLayoutManager.Builder(context).build();
            hourLayout = new PickerLayoutManager.Builder(context).build();
            minuteLayout = new PickerLayoutManager.Builder(context).build();

            yearList.setLayoutManager(yearLayout);
            monthList.setLayoutManager(monthLayout);
            dayList.setLayoutManager(dayLayout);
            hourList.setLayoutManager(hourLayout);
            minuteList.setLayoutManager(minuteLayout);

            yearList.setAdapter(yearAdapter);
            monthList.setAdapter(monthAdapter);
            dayList.setAdapter(dayAdapter);
            hourList.setAdapter(hourAdapter);
            minuteList.setAdapter(minuteAdapter);

            // The wheels start on the current date and time. Calendar months are 0-based, hence
            // the +1 before scrollToMonth subtracts it again.
            scrollToYear(calendar.get(Calendar.YEAR));
            scrollToMonth(calendar.get(Calendar.MONTH) + 1);
            scrollToDay(calendar.get(Calendar.DAY_OF_MONTH));
            scrollToHour(calendar.get(Calendar.HOUR_OF_DAY));
            scrollToMinute(calendar.get(Calendar.MINUTE));
            // Only year and month selections trigger a refresh, because only they change how many
            // months or days are valid.
            yearLayout.addOnPickerSelectedListener(this);
            monthLayout.addOnPickerSelectedListener(this);
            setOnClickListener(cancelButton, confirmButton, closeButton);
        }

        /**
         * Zero or negative times are ignored. Others are formatted in the default locale and time
         * zone as yyyyMMddHHmm and passed to setDateString.
         */
        public DatePickerDialog setTimeMillis(long timeMillis) {
            if (timeMillis > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
                String timeStr = sdf.format(new Date(timeMillis));
                return setDateString(timeStr);
            }
            return this;
        }

        public DatePickerDialog setDateString(String dateString) {
            // Three layouts are accepted: twelve digits as yyyyMMddHHmm, yyyy-MM-dd HH-mm with a
            // hyphen between hour and minute, and yyyy-MM, which sets only year and month. Any
            // other string changes nothing, and a null string throws.
            if (dateString.matches("\\d{12}")) {
                scrollToYear(dateString.substring(0, 4));
                scrollToMonth(dateString.substring(4, 6));
                scrollToDay(dateString.substring(6, 8));
                scrollToHour(dateString.substring(8, 10));
                scrollToMinute(dateString.substring(10, 12));
            } else if (dateString.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}-\\d{2}")) {
                scrollToYear(dateString.substring(0, 4));
                scrollToMonth(dateString.substring(5, 7));
                scrollToDay(dateString.substring(8, 10));
                scrollToHour(dateString.substring(11, 13));
                scrollToMinute(dateString.substring(14, 16));
            } else if (dateString.matches("\\d{4}-\\d{2}")) {
                scrollToYear(dateString.substring(0, 4));
                scrollToMonth(dateString.substring(5, 7));
            }
            return this;
        }

        public DatePickerDialog scrollToYear(String year) {
            return scrollToYear(Integer.parseInt(year));
        }

        /**
         * The year becomes an index from startYear and is clamped into the list. For example, with
         * startYear 50 below the current year, the current year maps to index 50, anything earlier
         * to 0, and anything later than the last entry to the last index.
         */
        public DatePickerDialog scrollToYear(int year) {
            int index = year - startYear;
            if (index < 0) {
                index = 0;
            } else if (index > (yearAdapter.getCount() - 1)) {
                index = yearAdapter.getCount() - 1;
            }
            yearList.scrollToPosition(index);
            // The refresh is deferred so it reads the wheel positions after this scroll has been
            // laid out.
            scheduleRefresh();
            return this;
        }

        public DatePickerDialog scrollToMonth(String month) {
            return scrollToMonth(Integer.parseInt(month));
        }

        public DatePickerDialog scrollToMonth(int month) {
            // Month 1 is index 0. Values outside the list are clamped to the first or last entry.
            int index = month - 1;
            if (index < 0) {
                index = 0;
            } else if (index > (monthAdapter.getCount() - 1)) {
                index = monthAdapter.getCount() - 1;
            }
            monthList.scrollToPosition(index);
            scheduleRefresh();
            return this;
        }

        public DatePickerDialog scrollToDay(String day) {
            return scrollToDay(Integer.parseInt(day));
        }

        public DatePickerDialog scrollToDay(int day) {
            // Day 1 is index 0. A day beyond the current list length, such as 31 while 30 days are
            // shown, lands on the last day.
            int index = day - 1;
            if (index < 0) {
                index = 0;
            } else if (index > (dayAdapter.getCount() - 1)) {
                index = dayAdapter.getCount() - 1;
            }
            dayList.scrollToPosition(index);
            scheduleRefresh();
            return this;
        }

        public DatePickerDialog scrollToHour(String hour) {
            return scrollToHour(Integer.parseInt(hour));
        }

        public DatePickerDialog scrollToHour(int hour) {
            // 24 wraps to 0, and other values above the last index are clamped. The hour itself is
            // the index because the list starts at 00, and no refresh is scheduled since hours do
            // not affect other wheels.
            if (hour < 0 || hour == 24) {
                hour = 0;
            } else if (hour > (hourAdapter.getCount() - 1)) {
                hour = hourAdapter.getCount() - 1;
            }
            hourList.scrollToPosition(hour);
            return this;
        }

        public DatePickerDialog scrollToMinute(String minute) {
            return scrollToMinute(Integer.parseInt(minute));
        }

        public DatePickerDialog scrollToMinute(int minute) {
            // Minutes are clamped to 0 to 59 and used directly as the index. No refresh is
            // scheduled.
            if (minute < 0) {
                minute = 0;
            } else if (minute > (minuteAdapter.getCount() - 1)) {
                minute = minuteAdapter.getCount() - 1;
            }
            minuteList.scrollToPosition(minute);
            return this;
        }

        /**
         * The hidden wheels still hold positions, so confirm goes on reporting their values.
         */
        public DatePickerDialog hideHourMinute() {
            hourList.setVisibility(View.GONE);
            minuteList.setVisibility(View.GONE);
            return this;
        }

        public DatePickerDialog hideDayHourMinute() {
            dayList.setVisibility(View.GONE);
            hourList.setVisibility(View.GONE);
            minuteList.setVisibility(View.GONE);
            return this;
        }

        public DatePickerDialog setListener(LayoutCallbacks listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onSelected(RecyclerView recyclerView, int position) {
            // Fires for year and month selections and coalesces into one deferred refresh.
            scheduleRefresh();
        }

        @Override
        public void onClick(View view) {
            if (view == confirmButton) {
                // dismiss() runs before the listener is checked, so a null listener still gets dismiss().
                dismiss();
                if (listener == null) {
                    return;
                }
                // Positions are converted back: the year adds startYear, month and day add 1, and
                // hour and minute are reported as they are.
                listener.onLayout(getDialog(), startYear + yearLayout.getCurrentPosition(), monthLayout.getCurrentPosition() + 1, dayLayout.getCurrentPosition() + 1, hourLayout.getCurrentPosition(),
                                  minuteLayout.getCurrentPosition());
            } else if (view == cancelButton || view == closeButton) {
                dismiss();
                if (listener == null) {
                    return;
                }
                // Cancel and close both report onAttach with the dialog and no values.
                listener.onAttach(getDialog());
            }
        }

        private void scheduleRefresh() {
            // Removing any pending run before posting means several scrolls in one pass cause a
            // single refresh on yearList's message queue.
            yearList.removeCallbacks(this);
            yearList.post(this);
        }

        @Override
        public void run() {
            // Uses the current date to limit months when the selected year is the current year.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            int monthCount;
            // In the current year only months up to now are offered; for example, if now is in the
            // fifth month the list holds 1 to 5. Every other year gets 12.
            if (startYear + yearLayout.getCurrentPosition() == calendar.get(Calendar.YEAR)) {
                monthCount = calendar.get(Calendar.MONTH) + 1;
            } else {
                monthCount = 12;
            }
            List<String> monthData = new ArrayList<>(monthCount);
            for (int i = 1; i <= monthCount; i++) {
                monthData.add(i + " " + getString(R.string.common_month));
            }
            monthAdapter.setData(monthData);
            // The month wheel position is 0-based like Calendar months, and the day is set to 1 so
            // that setting never rolls over to the next month.
            calendar.set(startYear + yearLayout.getCurrentPosition(), monthLayout.getCurrentPosition(), 1);

            // getActualMaximum gives the length of the selected month; for example, position 1 in
            // a leap year gives 29.
            int dayCount = calendar.getActualMaximum(Calendar.DATE);
            // The day list is replaced only when its length changes, so switching between two
            // 31-day months leaves it as it is.
            if (dayAdapter.getCount() != dayCount) {
                List<String> dayData = new ArrayList<>(dayCount);
                for (int i = 1; i <= dayCount; i++) {
                    dayData.add(i + " " + getString(R.string.common_day));
                }
                dayAdapter.setData(dayData);
            }
        }
    }
}

/*
 * Shows a dialog of number wheels at the bottom of the screen for picking a date, optionally with
 * hour and minute, limited to a begin and end time fixed in the constructor. The constructor
 * parses both bounds and builds the dialog only when they are valid. show seeds the selection.
 * Each wheel change goes through onValueChange, which builds a candidate time, has setSelected
 * clamp it, and then has refreshPickers narrow every wheel's range to the bounds. mSelectedTime is
 * the single record of the selection and the wheels are redrawn from it; confirming passes its
 * millisecond value to the Callback.
 */
package com.privavo.tsf.module.main.datapicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.privavo.tsf.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框（年月日，可选时分），只能选 [开始时间, 结束时间] 之内的时间；
 * 点"确定"后把所选时间（精确到分，秒为 0）的毫秒值交给 Callback。
 */
public class CustomDatePicker implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    /**
     * The callback is only invoked by the confirm button, never by cancel or by a dismissal from
     * outside.
     */
    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    /**
     * The context, the callback and, further down, the dialog are null when the constructor
     * returned early, and again after onDestroy.
     */
    private Context mContext;
    private Callback mCallback;
    /**
     * These are the bounds with seconds cleared; the range methods clone them, and their fields
     * set each wheel's limits.
     */
    private final Calendar mBeginTime = Calendar.getInstance();
    private final Calendar mEndTime = Calendar.getInstance();
    /**
     * mSelectedTime holds the current selection, which setSelected clamps into
     * rangeStart..rangeEnd on every update; the wheels mirror it and are never read back.
     */
    private final Calendar mSelectedTime = Calendar.getInstance();
    /** 开始、结束时间都能解析且开始早于结束时才能弹出 */
    private boolean mCanDialogShow;
    /** 是否显示时分 */
    private boolean mCanShowPreciseTime;
    /**
     * Wheels loop and the dialog animates by default until the setters change them.
     */
    private boolean mScrollLoop = true;
    private boolean mCanShowAnim = true;

    private Dialog mPickerDialog;
    private NumberPicker mYearPicker, mMonthPicker, mDayPicker, mHourPicker, mMinutePicker;
    private View mHourUnit, mMinuteUnit;

    /**
     * @param beginDateStr 可选的最早时间，"yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd"
     * @param endDateStr   可选的最晚时间，格式同上
     */
    public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
        // Bad arguments leave mCanDialogShow false and mPickerDialog null, so show does nothing
        // and the setters skip their dialog work; no exception is thrown.
        if (context == null || callback == null) {
            return;
        }
        long begin = parse(beginDateStr);
        long end = parse(endDateStr);
        // A result of 0 means a bound could not be parsed; equal bounds, such as identical begin
        // and end strings, are rejected too because they leave nothing to choose.
        if (begin == 0 || end == 0 || begin >= end) {
            return;
        }
        mContext = context;
        mCallback = callback;
        mBeginTime.setTimeInMillis(begin);
        mEndTime.setTimeInMillis(end);
        // Dropping seconds keeps a begin of 10:30:45 from pushing a 10:30:00 selection up to a
        // time with seconds when it is clamped.
        clearSeconds(mBeginTime);
        clearSeconds(mEndTime);
        initView();
        // The flag is set last, after initView, so show only ever runs with a dialog that has been
        // built.
        mCanDialogShow = true;
    }

    /**
     * Tries str2Long with true, then with false; callers treat a 0 from both tries as unparseable.
     */
    private static long parse(String dateStr) {
        long time = DateFormatUtils.str2Long(dateStr, true);
        if (time == 0) {
            time = DateFormatUtils.str2Long(dateStr, false);
        }
        return time;
    }

    /**
     * Builds the dialog once, full width and anchored to the bottom with a transparent background,
     * then binds the two buttons and the five wheels. Calling applyPreciseTime here clamps
     * mSelectedTime and gives every wheel a range before the first show.
     */
    private void initView() {
        mPickerDialog = new Dialog(mContext);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.custom_date_picker);
        // When getWindow returns null, the dialog keeps its default size, position and background.
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        mPickerDialog.findViewById(R.id.picker_cancel).setOnClickListener(this);
        mPickerDialog.findViewById(R.id.picker_confirm).setOnClickListener(this);

        mYearPicker = (NumberPicker) mPickerDialog.findViewById(R.id.picker_year);
        mMonthPicker = (NumberPicker) mPickerDialog.findViewById(R.id.picker_month);
        mDayPicker = (NumberPicker) mPickerDialog.findViewById(R.id.picker_day);
        mHourPicker = (NumberPicker) mPickerDialog.findViewById(R.id.picker_hour);
        mMinutePicker = (NumberPicker) mPickerDialog.findViewById(R.id.picker_minute);
        mHourUnit = mPickerDialog.findViewById(R.id.picker_hour_unit);
        mMinuteUnit = mPickerDialog.findViewById(R.id.picker_minute_unit);

        // All five wheels share one listener, and onValueChange tells them apart by object
        // identity.
        NumberPicker[] pickers = {mYearPicker, mMonthPicker, mDayPicker, mHourPicker, mMinutePicker};
        for (NumberPicker picker : pickers) {
            picker.setOnValueChangedListener(this);
        }
        applyPreciseTime();
        applyAnim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm reports mSelectedTime, which the wheels mirror, rather than reading the wheels.
        if (id == R.id.picker_confirm) {
            if (mCallback != null) {
                mCallback.onTimeSelected(mSelectedTime.getTimeInMillis());
            }
            // The callback runs before dismiss, and the dialog is still dismissed when mCallback
            // has been cleared.
            if (mPickerDialog != null && mPickerDialog.isShowing()) {
                mPickerDialog.dismiss();
            }
        } else if (id == R.id.picker_cancel) {
            if (mPickerDialog != null && mPickerDialog.isShowing()) {
                mPickerDialog.dismiss();
            }
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Starts from the full current selection and replaces only the field of the wheel that
        // moved, so the other fields keep their values.
        int year = mSelectedTime.get(Calendar.YEAR);
        int month = mSelectedTime.get(Calendar.MONTH) + 1;
        int day = mSelectedTime.get(Calendar.DAY_OF_MONTH);
        int hour = mSelectedTime.get(Calendar.HOUR_OF_DAY);
        int minute = mSelectedTime.get(Calendar.MINUTE);
        if (picker == mYearPicker) {
            year = newVal;
        } else if (picker == mMonthPicker) {
            month = newVal;
        } else if (picker == mDayPicker) {
            day = newVal;
        } else if (picker == mHourPicker) {
            hour = newVal;
        } else if (picker == mMinutePicker) {
            minute = newVal;
        }
        // setSelected then repairs the candidate: moving from a 31-day month to a 30-day month
        // turns day 31 into 30, and a candidate past the end bound snaps to the end.
        setSelected(year, month, day, hour, minute);
        // The wheels are rebuilt because the allowed months, days, hours and minutes depend on the
        // new selection; the programmatic setValue in setRange does not notify the listener, so
        // this does not recurse.
        refreshPickers();
    }

    /**
     * 弹出对话框，初始停在 dateStr（格式同构造参数；超出范围时取最近的边界，无法解析时取当前时间）。
     */
    public void show(String dateStr) {
        // Nothing happens when construction failed or after onDestroy.
        if (!mCanDialogShow) {
            return;
        }
        long time = parse(dateStr);
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        // With the time wheels hidden, setSelected turns this into 00:00 of the given day before
        // clamping.
        mSelectedTime.setTimeInMillis(time);
        clearSeconds(mSelectedTime);
        setSelected(mSelectedTime.get(Calendar.YEAR), mSelectedTime.get(Calendar.MONTH) + 1,
                mSelectedTime.get(Calendar.DAY_OF_MONTH), mSelectedTime.get(Calendar.HOUR_OF_DAY),
                mSelectedTime.get(Calendar.MINUTE));
        refreshPickers();
        // The same dialog is reused, and each show resets the selection from dateStr.
        mPickerDialog.show();
    }

    /** 点对话框外或返回键能否关闭 */
    public void setCancelable(boolean cancelable) {
        // Calls made after a failed construction or after onDestroy are ignored here, and likewise
        // in the setters below.
        if (mPickerDialog != null) {
            mPickerDialog.setCancelable(cancelable);
        }
    }

    /** 是否显示并可选时、分；不显示时选中的是当天 00:00 */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        // Switching modes re-clamps the selection: turning the time off moves 14:25 to 00:00 of
        // the same day, and turning it on keeps 00:00 unless the begin bound is later.
        mCanShowPreciseTime = canShowPreciseTime;
        if (mPickerDialog != null) {
            applyPreciseTime();
        }
    }

    /** 滚轮到头后是否循环 */
    public void setScrollLoop(boolean canLoop) {
        // refreshPickers reapplies setWrapSelectorWheel with the new value on every wheel.
        mScrollLoop = canLoop;
        if (mPickerDialog != null) {
            refreshPickers();
        }
    }

    /** 对话框弹出/收起时是否有动画 */
    public void setCanShowAnim(boolean canShowAnim) {
        // applyAnim reads mCanShowAnim, so the field has to be set first.
        mCanShowAnim = canShowAnim;
        if (mPickerDialog != null) {
            applyAnim();
        }
    }

    /** 关闭并释放对话框，之后 show 不再弹出 */
    public void onDestroy() {
        // Dismissing first keeps the window from leaking. Afterwards nothing rebuilds the dialog,
        // so the instance cannot be shown again.
        if (mPickerDialog != null) {
            if (mPickerDialog.isShowing()) {
                mPickerDialog.dismiss();
            }
            mPickerDialog = null;
        }
        mCanDialogShow = false;
        mCallback = null;
        mContext = null;
    }

    private void applyPreciseTime() {
        // The wheels and their unit labels are hidden together; GONE, unlike INVISIBLE, also frees
        // their space in the row.
        int visibility = mCanShowPreciseTime ? View.VISIBLE : View.GONE;
        mHourPicker.setVisibility(visibility);
        mHourUnit.setVisibility(visibility);
        mMinutePicker.setVisibility(visibility);
        mMinuteUnit.setVisibility(visibility);
        // Re-clamps under the new mode, because setSelected zeroes hour and minute when the time
        // is hidden.
        setSelected(mSelectedTime.get(Calendar.YEAR), mSelectedTime.get(Calendar.MONTH) + 1,
                mSelectedTime.get(Calendar.DAY_OF_MONTH), mSelectedTime.get(Calendar.HOUR_OF_DAY),
                mSelectedTime.get(Calendar.MINUTE));
        refreshPickers();
    }

    private void applyAnim() {
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            // 0 turns window animations off; Animation_InputMethod is the platform animation used
            // for the input method window.
            window.setWindowAnimations(mCanShowAnim ? android.R.style.Animation_InputMethod : 0);
        }
    }

    /** 设定所选时间：日超出当月天数时取月末，再限制在可选范围内 */
    private void setSelected(int year, int month, int day, int hour, int minute) {
        // clear() zeroes every field, milliseconds included, so no time carries over from the
        // moment of the call.
        Calendar c = Calendar.getInstance();
        c.clear();
        // Day 1 is set first so that getActualMaximum reads the target month's own length; setting
        // day 31 straight away in a non-leap February would roll over into March. Here February
        // gives 28, so day 31 becomes 28.
        c.set(year, month - 1, 1);
        day = Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        if (mCanShowPreciseTime) {
            c.set(year, month - 1, day, hour, minute, 0);
        } else {
            c.set(year, month - 1, day, 0, 0, 0);
        }
        long time = c.getTimeInMillis();
        long begin = rangeStart().getTimeInMillis();
        long end = rangeEnd().getTimeInMillis();
        // In precise mode with a begin of 09:30, moving the hour wheel to 09 on the begin day
        // while the minute is 10 gives 09:10, which snaps up to 09:30.
        if (time < begin) {
            time = begin;
        } else if (time > end) {
            time = end;
        }
        mSelectedTime.setTimeInMillis(time);
    }

    /** 可选范围的起点；不显示时分时为开始日的 00:00 */
    private Calendar rangeStart() {
        // Working on a clone keeps the stored bound's hour and minute. Dropping them when time is
        // hidden lets a date-only 00:00 selection on the begin day pass; otherwise a begin of
        // 15:00 would push it up to 15:00.
        Calendar c = (Calendar) mBeginTime.clone();
        if (!mCanShowPreciseTime) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
        }
        return c;
    }

    /** 可选范围的终点；不显示时分时为结束日的 00:00 */
    private Calendar rangeEnd() {
        // With time hidden, 00:00 of the end day is the last allowed value, and that is where
        // every date-only selection of that day lands.
        Calendar c = (Calendar) mEndTime.clone();
        if (!mCanShowPreciseTime) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
        }
        return c;
    }

    /** 按所选时间与可选范围重设各滚轮的范围和值 */
    private void refreshPickers() {
        int year = mSelectedTime.get(Calendar.YEAR);
        int month = mSelectedTime.get(Calendar.MONTH) + 1;
        int day = mSelectedTime.get(Calendar.DAY_OF_MONTH);
        int hour = mSelectedTime.get(Calendar.HOUR_OF_DAY);
        int minute = mSelectedTime.get(Calendar.MINUTE);

        int beginYear = mBeginTime.get(Calendar.YEAR);
        int beginMonth = mBeginTime.get(Calendar.MONTH) + 1;
        int beginDay = mBeginTime.get(Calendar.DAY_OF_MONTH);
        int beginHour = mBeginTime.get(Calendar.HOUR_OF_DAY);
        int endYear = mEndTime.get(Calendar.YEAR);
        int endMonth = mEndTime.get(Calendar.MONTH) + 1;
        int endDay = mEndTime.get(Calendar.DAY_OF_MONTH);
        int endHour = mEndTime.get(Calendar.HOUR_OF_DAY);

        // The year is shown without padding; the other wheels are zero-padded to two digits.
        setRange(mYearPicker, beginYear, endYear, year, false);

        boolean atBegin = year == beginYear;
        boolean atEnd = year == endYear;
        // Lower wheels are narrowed only while every higher field sits on a bound, with atBegin
        // and atEnd carried down from year to hour. If the begin is in month 3 of the selected
        // year, months start at 3; in a year strictly between the bounds they run from 1 to 12.
        setRange(mMonthPicker, atBegin ? beginMonth : 1, atEnd ? endMonth : 12, month, true);

        atBegin = atBegin && month == beginMonth;
        atEnd = atEnd && month == endMonth;
        // Away from the end bound, the upper limit is the selected month's real length, such as 30
        // for a 30-day month.
        setRange(mDayPicker, atBegin ? beginDay : 1,
                atEnd ? endDay : mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH), day, true);

        atBegin = atBegin && day == beginDay;
        atEnd = atEnd && day == endDay;
        // Hour and minute get ranges even when hidden; with a begin at 15:00 the hidden hour wheel
        // shows a clamped 15 while the selection stays at 00:00.
        setRange(mHourPicker, atBegin ? beginHour : 0, atEnd ? endHour : 23, hour, true);

        atBegin = atBegin && hour == beginHour;
        atEnd = atEnd && hour == endHour;
        setRange(mMinutePicker, atBegin ? mBeginTime.get(Calendar.MINUTE) : 0,
                atEnd ? mEndTime.get(Calendar.MINUTE) : 59, minute, true);
    }

    private void setRange(NumberPicker picker, int min, int max, int value, boolean twoDigits) {
        // 先去掉显示值，再改范围，否则显示值个数与范围不符会抛异常
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // One label is made per value from min to max, so min 3 and max 12 give ten labels, "03"
        // to "12", matching the number of values in the range.
        String[] values = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            // A fixed locale keeps the digits ASCII; the default locale could format them with
            // other digit characters.
            values[i] = twoDigits ? String.format(Locale.CHINA, "%02d", min + i) : String.valueOf(min + i);
        }
        picker.setDisplayedValues(values);
        // The value is clamped so setValue lands inside the new range: value 0 with min 15 shows
        // 15.
        picker.setValue(Math.max(min, Math.min(max, value)));
        // This is set last because setMinValue and setMaxValue reset the wrap flag from the size
        // of the range.
        picker.setWrapSelectorWheel(mScrollLoop);
    }

    /**
     * Applied to the bounds and to the shown time so that every stored Calendar holds whole
     * minutes.
     */
    private static void clearSeconds(Calendar c) {
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }
}

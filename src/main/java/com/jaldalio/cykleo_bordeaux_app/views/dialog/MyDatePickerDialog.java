/*
 * Shows a date picker in a dialog fragment with no title bar and reports the chosen day to a
 * listener. createInstance stores the starting text in the fragment arguments. onCreateView parses
 * that text with the layout date format, fills the picker and wires the two buttons to close,
 * which dismisses and then notifies. Back or a touch outside goes through onCancel instead.
 * dismiss() does not call onCancel, so the listener is told at most once however the dialog ends.
 */
package com.jaldalio.cykleo_bordeaux_app.views.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.helpers.AndroidTypefaceUtility;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.Utils;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker opened through HelpersUI.showDialogTimePicker. It starts on the given date (layout
 * format), or on today when that text is empty or unreadable. The listener gets true and the date
 * in the layout format on Validate, false on Cancel or when the dialog is cancelled.
 */
public class MyDatePickerDialog extends CykleoDialog
{
    /**
     * Callback of the dialog: when stateShouldUpdate is false, newDate is null.
     */
    public interface onMyDatePickerDialog
    {
        void onMyDatePickerDialogClosed(boolean stateShouldUpdate, String newDate);
    }

    private static final String ARG_DATE = "date";

    private DatePicker datePicker;
    // Read when the dialog closes, so it may be set after show().
    private onMyDatePickerDialog listener;

    /**
     * Keeps the date in the arguments bundle rather than in a field, so the fragment manager gives
     * it back when it recreates the dialog.
     */
    public static MyDatePickerDialog createInstance(String currentDate)
    {
        MyDatePickerDialog dialog = new MyDatePickerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_DATE, currentDate);
        dialog.setArguments(args);
        return dialog;
    }

    public void setMyDatePickerDialog(onMyDatePickerDialog listener) { this.listener = listener; }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mFragmentView = inflater.inflate(R.layout.dialog_date_picker, container, false);
        AndroidTypefaceUtility.setFontView_regular(getContext(), mFragmentView);

        datePicker = mFragmentView.findViewById(R.id.datePickerDIALOGDATE);
        // Requires a dialog built by createInstance: without arguments, getArguments() is null
        // here.
        Date current = Utils.stringToDate(getArguments().getString(ARG_DATE), Helpers.getFormatLayoutDate());
        // Starts from the current day, which stays in place when the text could not be parsed.
        Calendar calendar = Calendar.getInstance();
        if (current != null)
            calendar.setTime(current);
        // Calendar counts months from 0, as DatePicker.updateDate does, so the month passes
        // through unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        mFragmentView.findViewById(R.id.buttonDIALOGDATE_validate).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Calendar chosen = Calendar.getInstance();
                // clear() drops the current time of day, so the formatted date comes only from the
                // picked year, month and day.
                chosen.clear();
                chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                close(true, Utils.dateToString(chosen.getTime(), Helpers.getFormatLayoutDate()));
            }
        });
        mFragmentView.findViewById(R.id.buttonDIALOGDATE_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) { close(false, null); }
        });

        return mFragmentView;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        if (listener != null)
            listener.onMyDatePickerDialogClosed(false, null);
    }

    private void close(boolean stateShouldUpdate, String newDate)
    {
        dismiss();
        if (listener != null)
            listener.onMyDatePickerDialogClosed(stateShouldUpdate, newDate);
    }
}

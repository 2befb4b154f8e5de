// Stands in for Android-PickerView's OptionsPickerView: a dialog at the bottom of the screen with one or two wheels
// (framework NumberPickers) of the options its caller sets; "确定" calls the listener with the chosen indices.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * setPicker only stores the lists, and show() builds a fresh dialog with framework NumberPickers
 * each time it is called. It fills the second wheel from the first wheel's current index, so the
 * third index passed to the listener is always 0.
 */
public class OptionsPickerView {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final boolean restoreItem;
    private final int dividerColor;
    private final Integer outSideColor;
    private final int textColor;
    private final int textSize;
    private List<String> options1;
    private List<List<String>> options2;
    private boolean outSideCancelable;
    private NumberPicker wheel1;
    private NumberPicker wheel2;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, boolean restoreItem,
                             int dividerColor, Integer outSideColor, int textColor, int textSize) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.restoreItem = restoreItem;
        this.dividerColor = dividerColor;
        this.outSideColor = outSideColor;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    public void setPicker(List<String> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<String> options1, List<List<String>> options2) {
        this.options1 = options1;
        this.options2 = options2;
    }

    public void setDialogOutSideCancelable() {
        outSideCancelable = true;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = label("取消", 0xFF999999);
        TextView titleView = label(title, Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        final TextView submit = label("确定", 0xFF057DFF);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        View divider = new View(context);
        // The library draws this colour on the wheels' selection lines, but this stub draws it
        // only on the line under the title bar.
        divider.setBackgroundColor(dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheels = new LinearLayout(context);
        wheel1 = wheel(options1.toArray(new String[0]));
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheel2 = null;
        if (options2 != null) {
            wheel2 = wheel(new String[]{""});
            wheels.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            fillSecond(0, 0);
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillSecond(newVal, restoreItem ? 0 : wheel2.getValue());
                }
            });
        }
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int index1 = wheel1.getValue();
                int index2 = wheel2 == null ? 0 : Math.min(wheel2.getValue(), Math.max(0, options2.get(index1).size() - 1));
                listener.onOptionsSelect(index1, index2, 0, submit);
            }
        });

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the alpha of the colour is used, as the window's dim amount, so its RGB is ignored,
        // unlike the library, which paints the area around the picker in the whole colour.
        if (outSideColor != null) {
            window.setDimAmount(Color.alpha(outSideColor) / 255f);
        }
        dialog.show();
    }

    private TextView label(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        return tv;
    }

    private NumberPicker wheel(String[] values) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker takes a text colour and size only from Android 10 (Q). On older systems
        // this stub ignores setTextColorCenter and setContentTextSize, which the library applies
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(textColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    context.getResources().getDisplayMetrics()));
        }
        setValues(picker, values);
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    private static void setValues(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
    }

    private void fillSecond(int index1, int keep) {
        List<String> items = options2.get(index1);
        String[] values = items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
        setValues(wheel2, values);
        wheel2.setValue(Math.min(keep, values.length - 1));
    }
}

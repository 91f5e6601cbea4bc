// Stand-in for Android-PickerView's OptionsPickerView: one column of options (shown by toString).
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.welbelix.mall.R;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker picker;

    public OptionsPickerView(PickerOptions options) {
        super(options, R.layout.pickerview_options);
        picker = new NumberPicker(options.context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ((LinearLayout) findViewById(R.id.optionspicker)).addView(picker);
    }

    public void setPicker(List<T> optionsItems) {
        String[] labels = new String[optionsItems.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(optionsItems.get(i));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(mPickerOptions.option1);
    }

    @Override
    protected void returnData() {
        // The stub always passes 0 for the second and third index and null for the view. The
        // library reports all three wheels and the clicked view.
        mPickerOptions.optionsSelectListener.onOptionsSelect(picker.getValue(), 0, 0, null);
    }
}

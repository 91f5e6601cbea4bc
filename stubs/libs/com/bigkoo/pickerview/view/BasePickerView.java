// Stand-in for Android-PickerView's BasePickerView: a dialog at the bottom of the screen with a title bar
// (cancel, title, submit) above the picker; submit hands the selection to the listener, then dismisses.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.welbelix.mall.R;

public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    private final Dialog dialog;
    private final ViewGroup contentContainer;

    protected BasePickerView(PickerOptions options, int layoutRes) {
        mPickerOptions = options;
        // The stub always shows a Dialog, while the library attaches the picker to the activity's
        // decor view unless dialog mode is set.
        dialog = new Dialog(options.context, R.style.pickerview_dialog);
        contentContainer = (ViewGroup) LayoutInflater.from(options.context).inflate(layoutRes, null);
        dialog.setContentView(contentContainer);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);

        findViewById(R.id.rv_topbar).setBackgroundColor(options.bgColorTitle);
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(options.textContentTitle);
        title.setTextColor(options.textColorTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeTitle);
        TextView cancel = (TextView) findViewById(R.id.btnCancel);
        if (options.textContentCancel != null) cancel.setText(options.textContentCancel);
        cancel.setTextColor(options.textColorCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = (TextView) findViewById(R.id.btnSubmit);
        if (options.textContentConfirm != null) submit.setText(options.textContentConfirm);
        submit.setTextColor(options.textColorConfirm);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
    }

    protected abstract void returnData();

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}

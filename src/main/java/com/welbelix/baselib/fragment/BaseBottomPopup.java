/*
 * Shapes a DialogFragment into a bottom sheet. onCreate drops the title, onCreateView inflates the
 * subclass layout, and onViewCreated runs the init hooks and registers with EventBus. onStart pins
 * the shown window to the bottom at full width. The listener field is only stored and read here,
 * and Builder sets it on an existing popup.
 */
package com.welbelix.baselib.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.welbelix.baselib.utils.EventBusUtils;

/**
 * A full-width dialog at the bottom of the screen showing getLayoutId(); initView, initListener
 * and initData run once its view exists. A popup hands its result to onPopupDismissListener
 * itself, as a Bundle (usually its arguments).
 */
public abstract class BaseBottomPopup extends DialogFragment {

    private OnPopupDismissListener onPopupDismissListener;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the dialog's default theme; only the title area is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog adds the view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        initData();
        // Registered after the hooks and unregistered in onDestroyView, so registration spans the
        // life of the view.
        EventBusUtils.register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done here rather than in onCreateView, because the dialog window exists by onStart and
        // super.onStart has shown it.
        Window window = getDialog().getWindow();
        // A transparent window background removes the theme's frame, so only the layout's own
        // background shows, edge to edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        EventBusUtils.unregister(this);
        super.onDestroyView();
    }

    public OnPopupDismissListener getOnPopupDismissListener() {
        return onPopupDismissListener;
    }

    public void setOnPopupDismissListener(OnPopupDismissListener onPopupDismissListener) {
        this.onPopupDismissListener = onPopupDismissListener;
    }

    /** A Builder for this popup, for callers that already hold it. */
    public Builder builder() {
        return new Builder(this);
    }

    public interface OnPopupDismissListener {
        void onPopupDismiss(Bundle result);
    }

    public static class Builder {
        private final BaseBottomPopup popup;

        public Builder(BaseBottomPopup popup) {
            this.popup = popup;
        }

        public Builder setOnPopupDismissListener(OnPopupDismissListener listener) {
            popup.setOnPopupDismissListener(listener);
            return this;
        }

        public BaseBottomPopup create() {
            // Returns the same popup that was passed in; nothing new is built.
            return popup;
        }
    }
}

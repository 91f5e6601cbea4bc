/*
 * The constructor inflates the layout into a wrap-content, focusable window with a transparent
 * background. It also installs a touch interceptor that reads allowDismissWhenTouchOutside at each
 * event, so the flag can change after construction. popupGravity is likewise read only when the
 * popup is shown. Subclasses supply the layout id and call showPopupWindow.
 */
package com.welbelix.mall.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow over its activity, with the controls the app's popups are driven with: where it
 * sits (popupGravity), whether back or a touch outside closes it, and showPopupWindow(), which
 * waits for the activity's window when that is not shown yet. Java, so that popupGravity also
 * reads as getPopupGravity()/setPopupGravity().
 */
public abstract class ActivityPopupWindow extends PopupWindow {

    private final Activity activity;
    private int popupGravity = Gravity.CENTER;
    private boolean allowDismissWhenTouchOutside = true;

    protected ActivityPopupWindow(Activity activity, int layoutId) {
        super(LayoutInflater.from(activity).inflate(layoutId, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // A non-null background lets PopupWindow handle outside touches, and transparent keeps it
        // invisible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Returning true consumes the event, so an outside touch is swallowed while dismissal is
        // disallowed. When dismissal is allowed, false leaves the default handling.
        setTouchInterceptor((v, event) -> !allowDismissWhenTouchOutside && isOutside(v, event));
    }

    private static boolean isOutside(View v, MotionEvent event) {
        // Outside means ACTION_OUTSIDE, or a down beyond v's bounds. For a v of 200×100, downs at
        // (250, 50) or (-1, 10) count, and (199, 99) does not.
        return event.getAction() == MotionEvent.ACTION_OUTSIDE
                || (event.getAction() == MotionEvent.ACTION_DOWN && (event.getX() < 0 || event.getY() < 0
                || event.getX() >= v.getWidth() || event.getY() >= v.getHeight()));
    }

    public int getPopupGravity() {
        return popupGravity;
    }

    public void setPopupGravity(int popupGravity) {
        this.popupGravity = popupGravity;
    }

    /** With false, back no longer closes the popup (it takes no key focus then). */
    public void setBackPressEnable(boolean enable) {
        setFocusable(enable);
    }

    public void setAllowDismissWhenTouchOutside(boolean allow) {
        allowDismissWhenTouchOutside = allow;
    }

    public void showPopupWindow() {
        View anchor = activity.getWindow().getDecorView();
        // A null token means the activity's window is not attached yet, and showing then would
        // throw. The show is posted to the decor view instead.
        if (anchor.getWindowToken() != null) {
            showAtLocation(anchor, popupGravity, 0, 0);
        } else {
            // popupGravity is read when the posted show runs, so a change made before then still
            // applies.
            anchor.post(() -> showAtLocation(anchor, popupGravity, 0, 0));
        }
    }
}

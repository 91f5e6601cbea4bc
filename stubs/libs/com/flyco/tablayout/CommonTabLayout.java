// Stand-in for FlycoTabLayout's CommonTabLayout: a row of tabs (icon over title, with a message badge).
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welbelix.mall.R;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private final int textSelectColor;
    private final int textUnselectColor;
    private final float textSize;
    private final int iconWidth;
    private final int iconHeight;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private final ArrayList<TextView> badges = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float dp = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTabLayout);
        textSelectColor = a.getColor(R.styleable.CommonTabLayout_tl_textSelectColor, Color.BLACK);
        textUnselectColor = a.getColor(R.styleable.CommonTabLayout_tl_textUnselectColor, Color.GRAY);
        textSize = a.getDimension(R.styleable.CommonTabLayout_tl_textsize, 12 * getResources().getDisplayMetrics().scaledDensity);
        iconWidth = a.getDimensionPixelSize(R.styleable.CommonTabLayout_tl_iconWidth, (int) (24 * dp));
        iconHeight = a.getDimensionPixelSize(R.styleable.CommonTabLayout_tl_iconHeight, (int) (24 * dp));
        a.recycle();
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        // A null list fails here with a NullPointerException, and an empty one leaves no tabs; the
        // library throws IllegalStateException for both.
        tabEntities = tabEntitys;
        removeAllViews();
        badges.clear();
        for (int i = 0; i < tabEntitys.size(); i++) {
            final int position = i;
            CustomTabEntity entity = tabEntitys.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            FrameLayout iconFrame = new FrameLayout(getContext());
            iconFrame.addView(icon, new FrameLayout.LayoutParams(iconWidth, iconHeight));
            TextView badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(Color.RED);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            badge.setVisibility(GONE);
            iconFrame.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            badges.add(badge);
            tab.addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(getContext());
            title.setText(entity.getTabTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) listener.onTabSelect(position);
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public void showMsg(int position, int num) {
        // An index past the end is ignored here; the library moves it to the last tab instead.
        if (position >= badges.size()) return;
        TextView badge = badges.get(position);
        // Any positive count is shown in full on a plain red box, and zero or less leaves the box
        // empty; the library shows 99+ above 99 and a small round dot for zero.
        badge.setText(num > 0 ? String.valueOf(num) : "");
        badge.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        if (position < badges.size()) badges.get(position).setVisibility(GONE);
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = i == currentTab;
            LinearLayout tab = (LinearLayout) getChildAt(i);
            ImageView icon = (ImageView) ((FrameLayout) tab.getChildAt(0)).getChildAt(0);
            CustomTabEntity entity = tabEntities.get(i);
            icon.setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? textSelectColor : textUnselectColor);
            tab.setSelected(selected);
        }
    }
}

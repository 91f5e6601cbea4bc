/*
 * Builds every title-bar screen from a base layout. initContentView sets that layout, binds the
 * bar's views, then inflates the screen's own layout into its content frame. Subclasses swap the
 * base layout through baseLayoutId and bind more views in bindBaseViews.
 */
package com.welbelix.baselib.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbelix.mall.R;

/**
 * A screen with a title bar (back, title, an optional right button) above the content of
 * layoutContentId().
 */
public abstract class BaseTitleBarSimpleActivity extends BaseSimpleActivity {

    private View titleBar;
    private View leftTitleView;
    private TextView titleView;
    private TextView rightView;

    protected int baseLayoutId() {
        return R.layout.layout_base_title_bar_simple;
    }

    @Override
    protected void initContentView() {
        // Replaces the plain setContentView of the base class. bindBaseViews runs before the
        // content is inflated, so its overrides can only look up views of the base layout.
        setContentView(baseLayoutId());
        bindBaseViews();
        getLayoutInflater().inflate(layoutContentId(), (ViewGroup) findViewById(R.id.flBaseContent), true);
    }

    protected void bindBaseViews() {
        titleBar = findViewById(R.id.titleBar);
        leftTitleView = findViewById(R.id.tvTitleBarBack);
        titleView = findViewById(R.id.tvTitleBarTitle);
        rightView = findViewById(R.id.tvTitleBarRight);
        leftTitleView.setOnClickListener(v -> finish());
    }

    public View getTitleBar() {
        return titleBar;
    }

    /** The back button. */
    public View getLeftTitleView() {
        return leftTitleView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /** Hidden until a screen shows it. */
    public TextView getRightView() {
        return rightView;
    }
}

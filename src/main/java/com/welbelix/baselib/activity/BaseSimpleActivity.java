/*
 * Lays down the setup order every activity shares: onCreate sets the content, attaches the
 * presenter, runs the init hooks, calls firstLoad and only then registers with EventBus, and
 * onDestroy unregisters before the activity is torn down. Subclasses fill in the abstract hooks
 * and override the empty ones they need.
 */
package com.welbelix.baselib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.welbelix.baselib.utils.EventBusUtils;
import com.welbelix.baselib.utils.LogTools;

/**
 * Base of every screen: sets the content from layoutContentId(), then runs initStatusBar,
 * initView, initListener and initData in that order, and registers with EventBus while it
 * lives when it has @Subscribe methods. Java, so that logTools also reads as getLogTools().
 */
public abstract class BaseSimpleActivity extends AppCompatActivity {

    private final LogTools logTools = new LogTools(getClass().getSimpleName());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        // attachPresenter comes straight after the content exists, so its views can be found and
        // the presenter is ready for every later hook.
        attachPresenter();
        initStatusBar();
        initView();
        initListener();
        initData();
        firstLoad();
        // Registration comes last, so no event reaches a screen whose views and data are still
        // being set up.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    protected void initContentView() {
        setContentView(layoutContentId());
    }

    /** Runs before initView, so that initView may already use the presenter. */
    protected void attachPresenter() {
    }

    /** Runs once, after initData. */
    protected void firstLoad() {
    }

    public abstract int layoutContentId();

    public void initStatusBar() {
    }

    public void initView() {
    }

    public abstract void initListener();

    public abstract void initData();

    public LogTools getLogTools() {
        return logTools;
    }
}

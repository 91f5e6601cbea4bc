/*
 * Gives fragments the same setup order as the activities, tied to the view. onViewCreated attaches
 * the presenter, runs the init hooks and registers with EventBus, and onDestroyView unregisters.
 * tryLazyLoad, called from onViewCreated, onHiddenChanged and setUserVisibleHint, runs firstLoad
 * once per view, when the view exists, the visible hint is true and the fragment is not hidden.
 * Subclasses may replace the view through createContentView.
 */
package com.welbelix.baselib.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbelix.baselib.utils.EventBusUtils;
import com.welbelix.baselib.utils.LogTools;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of every fragment: shows layoutContentId(), runs initView, initListener and initData once
 * the view exists, and lazyLoad() the first time the fragment is visible (not hidden, and
 * selected when in a pager). Registers with EventBus while its view lives when it has @Subscribe
 * methods, and hands permission results to EasyPermissions.
 */
public abstract class BaseSimpleFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    private final LogTools logTools = new LogTools(getClass().getSimpleName());
    /**
     * Set when firstLoad runs and cleared in onDestroyView, so a recreated view loads again.
     */
    private boolean lazyLoaded;

    public abstract int layoutContentId();

    public abstract void lazyLoad();

    public abstract void initData();

    public abstract void initListener();

    public void initView() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    /**
     * A hook for subclasses that wrap the layout; onCreateView always returns what this method
     * gives.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(layoutContentId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachPresenter();
        initView();
        initListener();
        initData();
        EventBusUtils.register(this);
        // Called last, so a fragment that is already visible when its view is made loads now;
        // getView() is already set by this point.
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        EventBusUtils.unregister(this);
        lazyLoaded = false;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May be called before the view exists, for example by a pager. getView() is then null,
        // and onViewCreated does the load instead.
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // For example, a pager page created off-screen has a false hint and waits; once it is
        // selected, the hint turns true and it loads.
        if (!lazyLoaded && getView() != null && getUserVisibleHint() && !isHidden()) {
            lazyLoaded = true;
            firstLoad();
        }
    }

    /** Runs before initView, so that initView may already use the presenter. */
    protected void attachPresenter() {
    }

    protected void firstLoad() {
        lazyLoad();
    }

    /** The fragment's root view; throws before onCreateView has returned it. */
    @NonNull
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view yet");
        }
        return view;
    }

    public LogTools getLogTools() {
        return logTools;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so that the EasyPermissions callbacks below receive it.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}

/*
 * Adds presenter wiring and the loading, error and refresh handling of IBaseView to the title-bar
 * activity. bindBaseViews finds the status view and an outer refresh layout in the custom base
 * layout, attachPresenter stores and attaches the presenter, and onDestroy detaches it. Retry taps
 * and pulls both end in reload(), and the IBaseView callbacks switch the status view and stop the
 * refresh.
 */
package com.welbelix.baselib.activity;

import android.text.TextUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welbelix.baselib.base.IBaseView;
import com.welbelix.baselib.base.IPresenter;
import com.welbelix.baselib.net.exception.ErrorStatus;
import com.welbelix.baselib.utils.ToastExtKt;
import com.welbelix.baselib.view.MultipleStatusView;
import com.welbelix.mall.R;

/**
 * A title-bar screen with a presenter (from getPresenter(), attached to getMvpView() before
 * initView) and a status view around its content: loading shows over the content, a network
 * error replaces it with a message whose tap calls reload(), which is also what pull-to-refresh
 * calls once setRefreshEnable(true) turns it on.
 */
public abstract class BaseTitleBarCustomActivity<V extends IBaseView, P extends IPresenter<V>>
        extends BaseTitleBarSimpleActivity implements IBaseView {

    protected P mPresenter;
    private MultipleStatusView multipleStatusView;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int baseLayoutId() {
        return R.layout.layout_base_title_bar_custom;
    }

    @Override
    protected void bindBaseViews() {
        super.bindBaseViews();
        multipleStatusView = findViewById(R.id.multipleStatusView);
        // The content is shown again before reload(), so the error message does not stay up while
        // the new request runs.
        multipleStatusView.setOnRetryClickListener(v -> {
            multipleStatusView.showContent();
            reload();
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull and load-more both start off; setRefreshEnable turns pull back on.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> reload());
    }

    @Override
    protected void attachPresenter() {
        mPresenter = getPresenter();
        // getMvpView() is passed rather than this, so a screen may report to another view object;
        // this is the Activity overload, which stores a weak reference to the activity when the
        // view is a BaseMvpView.
        mPresenter.attachView(getMvpView(), this);
    }

    @Override
    protected void onDestroy() {
        // Detaching before super drops the presenter's view and clears the subscriptions it holds,
        // so they stop delivering to this screen.
        mPresenter.detachView();
        super.onDestroy();
    }

    public abstract P getPresenter();

    /** The view the presenter reports to; the activity itself unless a screen gives another. */
    @SuppressWarnings("unchecked")
    public V getMvpView() {
        // The cast is unchecked, so a subclass must itself implement V or override this method.
        return (V) this;
    }

    public void reload() {
    }

    public void setRefreshEnable(boolean enable) {
        refreshLayout.setEnableRefresh(enable);
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public MultipleStatusView getMultipleStatusView() {
        return multipleStatusView;
    }

    @Override
    public void showLoading(String type) {
        multipleStatusView.showLoading();
    }

    @Override
    public void dismissLoading(String errorMsg, int errorCode, String type) {
        multipleStatusView.dismissLoading();
        refreshLayout.finishRefresh();
    }

    @Override
    public void showError(String errorMsg, int errorCode, String type) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastExtKt.toast(this, errorMsg);
        }
        // Only a network failure swaps the content for the retry view; a SERVER_ERROR (1001), for
        // example, only toasts and keeps the content.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showError();
        }
        // Stops the pull indicator on every error, whether or not the status view changed.
        refreshLayout.finishRefresh();
    }
}

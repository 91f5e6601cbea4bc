/*
 * Brings the presenter title-bar setup to fragments. createContentView inflates the title-bar base
 * layout, wires back, retry and pull, and inflates the subclass layout into its content frame.
 * attachPresenter runs from onViewCreated, and onDestroyView detaches the presenter. The IBaseView
 * callbacks switch the status view and stop the pull. reload() defaults to lazyLoad().
 */
package com.welbelix.baselib.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welbelix.baselib.base.IBaseView;
import com.welbelix.baselib.base.IPresenter;
import com.welbelix.baselib.net.exception.ErrorStatus;
import com.welbelix.baselib.utils.ToastExtKt;
import com.welbelix.baselib.view.MultipleStatusView;
import com.welbelix.mall.R;

/**
 * A fragment with a title bar, a presenter (from getPresenter(), attached to getMvpView() before
 * initView) and a status view around its content: loading shows over the content, a network
 * error replaces it with a message whose tap calls reload(), which is also what pull-to-refresh
 * calls once setRefreshEnable(true) turns it on.
 */
public abstract class BaseTitleBarCustomFragment<V extends IBaseView, P extends IPresenter<V>>
        extends BaseSimpleFragment implements IBaseView {

    protected P mPresenter;
    private View titleBar;
    private MultipleStatusView multipleStatusView;
    private SmartRefreshLayout refreshLayout;

    public abstract P getPresenter();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.layout_base_title_bar_custom, container, false);
        titleBar = root.findViewById(R.id.titleBar);
        // Back finishes the whole host activity, not just this fragment.
        root.findViewById(R.id.tvTitleBarBack).setOnClickListener(v -> requireActivity().finish());
        multipleStatusView = root.findViewById(R.id.multipleStatusView);
        multipleStatusView.setOnRetryClickListener(v -> {
            // Hides the retry view before loading again.
            multipleStatusView.showContent();
            reload();
        });
        refreshLayout = root.findViewById(R.id.refreshLayout);
        // Pull starts off; setRefreshEnable turns it on.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> reload());
        // attachToRoot is true, so the subclass layout is added to the frame here, and the whole
        // title-bar root becomes the fragment's view.
        inflater.inflate(layoutContentId(), (ViewGroup) root.findViewById(R.id.flBaseContent), true);
        return root;
    }

    @Override
    protected void attachPresenter() {
        mPresenter = getPresenter();
        // Uses the Fragment overload, which gives a BaseMvpView a weak reference to the host
        // activity when the fragment is attached to one.
        mPresenter.attachView(getMvpView(), this);
    }

    @Override
    public void onDestroyView() {
        // Detached with the view, before super, so a fragment kept without a view leaves no view
        // and no pending subscriptions in its presenter; onViewCreated attaches again.
        mPresenter.detachView();
        super.onDestroyView();
    }

    /** The view the presenter reports to; the fragment itself unless a subclass gives another. */
    @SuppressWarnings("unchecked")
    public V getMvpView() {
        return (V) this;
    }

    /** Loads again what lazyLoad() loads. */
    public void reload() {
        lazyLoad();
    }

    public void setRefreshEnable(boolean enable) {
        refreshLayout.setEnableRefresh(enable);
    }

    public View getTitleBar() {
        return titleBar;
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
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            // Only NETWORK_ERROR (1002) shows the retry view; other codes only toast a non-empty
            // message.
            multipleStatusView.showError();
        }
        refreshLayout.finishRefresh();
    }
}

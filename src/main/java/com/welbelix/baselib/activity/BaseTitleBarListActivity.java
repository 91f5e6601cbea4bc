/*
 * Builds a paged list screen on top of the presenter screen. ListPage owns the inner refresh
 * layout, the list, its adapter and the page number, and this class feeds it. initContentView
 * creates it, initView gives it an empty adapter, firstLoad asks for the first page, and
 * getListDataSuccess hands each result to ListPage.show. dismissLoading and showError stop its
 * spinners.
 */
package com.welbelix.baselib.activity;

import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welbelix.baselib.base.IPresenter;
import com.welbelix.baselib.base.ListPage;
import com.welbelix.baselib.base.ListView;
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter;
import com.welbelix.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A title-bar screen showing a paged list: the content (layoutCustomContentId(), which must hold
 * a SmartRefreshLayout refreshView around a RecyclerView rvListView) gets the adapter of
 * getListAdapter() in the base initView, the first page loads after initData, pull-to-refresh
 * reloads page 1 and load-more (off until a screen turns it on) asks for the next page.
 */
public abstract class BaseTitleBarListActivity<T, V extends ListView<T>, P extends IPresenter<V>, A extends CommonAdapter<T>>
        extends BaseTitleBarCustomActivity<V, P> implements ListView<T> {

    private ListPage<T, A> listPage;

    public abstract void getListData();

    public abstract A getListAdapter(ArrayList<T> list);

    @Override
    public int layoutContentId() {
        // Subclasses change the content through layoutCustomContentId; show() also compares that
        // value to decide on the empty state.
        return layoutCustomContentId();
    }

    public int layoutCustomContentId() {
        return R.layout.layout_base_list;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        // Created after super has inflated the content into the window, so ListPage can find
        // refreshView and rvListView. reload and getListData are passed as the callbacks for pull
        // and load-more.
        listPage = new ListPage<>(findViewById(android.R.id.content), this::reload, this::getListData);
    }

    @Override
    public void initView() {
        super.initView();
        listPage.setAdapter(getListAdapter(new ArrayList<>()));
    }

    @Override
    protected void firstLoad() {
        getListData();
    }

    @Override
    public void reload() {
        // Reached from ListPage's pull, the retry tap and the outer refresh layout. Resetting to 1
        // makes show() replace the rows instead of adding to them.
        listPage.page = 1;
        getListData();
    }

    @Override
    public void getListDataSuccess(List<T> list, String type) {
        listPage.show(list, layoutCustomContentId() == R.layout.layout_base_list, getMultipleStatusView());
    }

    @Override
    public void dismissLoading(String errorMsg, int errorCode, String type) {
        super.dismissLoading(errorMsg, errorCode, type);
        // super stops the outer layout; this line stops the inner list's refresh and load-more.
        listPage.finishRefreshing();
    }

    @Override
    public void showError(String errorMsg, int errorCode, String type) {
        super.showError(errorMsg, errorCode, type);
        listPage.finishRefreshing();
    }

    public A getListDataAdapter() {
        return listPage.adapter;
    }

    public SmartRefreshLayout getRefreshView() {
        return listPage.refreshView;
    }

    public RecyclerView getRvListView() {
        return listPage.rvListView;
    }

    public int getPage() {
        return listPage.page;
    }

    public void setPage(int page) {
        listPage.page = page;
    }
}

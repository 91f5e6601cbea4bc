package com.welbelix.baselib.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welbelix.baselib.base.IPresenter;
import com.welbelix.baselib.base.ListView;
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter;
import com.welbelix.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing a paged list: the content (layoutCustomContentId(), which must hold a
 * SmartRefreshLayout refreshView around a RecyclerView rvListView) gets the adapter of
 * getListAdapter() in the base initView, the first page loads the first time the fragment is
 * visible (before lazyLoad()), pull-to-refresh reloads page 1 and load-more (off until a
 * subclass turns it on) asks for the next page.
 */
public abstract class BaseTitleBarListFragment<T, V extends ListView<T>, P extends IPresenter<V>, A extends CommonAdapter<T>>
        extends BaseTitleBarCustomFragment<V, P> implements ListView<T> {

    private A listDataAdapter;
    private SmartRefreshLayout refreshView;
    private RecyclerView rvListView;
    private int page = 1;

    public abstract void getListData();

    public abstract A getListAdapter(ArrayList<T> list);

    @Override
    public int layoutContentId() {
        return layoutCustomContentId();
    }

    public int layoutCustomContentId() {
        return R.layout.layout_base_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        refreshView = view.findViewById(R.id.refreshView);
        rvListView = view.findViewById(R.id.rvListView);
        refreshView.setEnableRefresh(true);
        refreshView.setEnableLoadMore(false);
        refreshView.setOnRefreshListener(layout -> reload());
        refreshView.setOnLoadMoreListener(layout -> {
            page++;
            getListData();
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        if (rvListView.getLayoutManager() == null) {
            rvListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        listDataAdapter = getListAdapter(new ArrayList<>());
        rvListView.setAdapter(listDataAdapter);
    }

    @Override
    protected void firstLoad() {
        getListData();
        super.firstLoad();
    }

    @Override
    public void reload() {
        page = 1;
        getListData();
    }

    /**
     * Page 1 replaces the rows, later pages add to them; an empty later page ends load-more until
     * the next refresh. With no rows at all the default list layout gives way to the empty state;
     * a custom layout stays, as it holds more than the list.
     */
    @Override
    public void getListDataSuccess(List<T> list, String type) {
        if (page == 1) {
            listDataAdapter.setData(new ArrayList<>(list));
            refreshView.setNoMoreData(false);
        } else {
            listDataAdapter.mData.addAll(list);
            listDataAdapter.notifyDataSetChanged();
        }
        refreshView.finishRefresh();
        if (page > 1 && list.isEmpty()) {
            refreshView.finishLoadMoreWithNoMoreData();
        } else {
            refreshView.finishLoadMore();
        }
        if (listDataAdapter.getItemCount() == 0 && layoutCustomContentId() == R.layout.layout_base_list) {
            getMultipleStatusView().showEmpty();
        } else {
            getMultipleStatusView().showContent();
        }
    }

    @Override
    public void dismissLoading(String errorMsg, int errorCode, String type) {
        super.dismissLoading(errorMsg, errorCode, type);
        finishRefreshing();
    }

    @Override
    public void showError(String errorMsg, int errorCode, String type) {
        super.showError(errorMsg, errorCode, type);
        finishRefreshing();
    }

    private void finishRefreshing() {
        refreshView.finishRefresh();
        refreshView.finishLoadMore();
    }

    public A getListDataAdapter() {
        return listDataAdapter;
    }

    public SmartRefreshLayout getRefreshView() {
        return refreshView;
    }

    public RecyclerView getRvListView() {
        return rvListView;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}

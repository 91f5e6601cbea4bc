/*
 * Holds the state of one paged list and applies each loaded page to it. The constructor looks up
 * the views and wires pull and load-more to the caller's callbacks. show() merges a page into the
 * adapter, ends the spinners and picks the empty or content state.
 */
package com.welbelix.baselib.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welbelix.baselib.view.MultipleStatusView;
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter;
import com.welbelix.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged list of BaseTitleBarListActivity and BaseTitleBarListFragment: a SmartRefreshLayout
 * refreshView around a RecyclerView rvListView, its adapter and the page asked for last.
 * Pull-to-refresh reloads page 1 and load-more (off until a screen turns it on) asks for the
 * next page.
 */
public final class ListPage<T, A extends CommonAdapter<T>> {

    public final SmartRefreshLayout refreshView;
    public final RecyclerView rvListView;
    public A adapter;
    /**
     * A value of 1 means the next result replaces the rows; load-more raises it before asking for
     * data.
     */
    public int page = 1;

    public ListPage(View content, Runnable reload, Runnable getListData) {
        refreshView = content.findViewById(R.id.refreshView);
        rvListView = content.findViewById(R.id.rvListView);
        refreshView.setEnableRefresh(true);
        refreshView.setEnableLoadMore(false);
        refreshView.setOnRefreshListener(layout -> reload.run());
        refreshView.setOnLoadMoreListener(layout -> {
            // Raised before getListData runs, so the request reads the new number through
            // getPage(); for example, 1 becomes 2.
            page++;
            getListData.run();
        });
    }

    public void setAdapter(A adapter) {
        // A layout manager set in the layout XML is kept; only a missing one is replaced with a
        // vertical LinearLayoutManager.
        if (rvListView.getLayoutManager() == null) {
            rvListView.setLayoutManager(new LinearLayoutManager(rvListView.getContext()));
        }
        this.adapter = adapter;
        rvListView.setAdapter(adapter);
    }

    /**
     * Page 1 replaces the rows, later pages add to them; an empty later page ends load-more until
     * the next refresh. With no rows at all the default list layout gives way to the empty state;
     * a custom layout stays, as it holds more than the list.
     */
    public void show(List<T> list, boolean defaultLayout, MultipleStatusView statusView) {
        if (page == 1) {
            // Hands the adapter a copy rather than the caller's own list.
            adapter.setData(new ArrayList<>(list));
            // Turns load-more back on if an earlier empty page had switched it off.
            refreshView.setNoMoreData(false);
        } else {
            adapter.mData.addAll(list);
            adapter.notifyDataSetChanged();
        }
        refreshView.finishRefresh();
        // For example, page 3 with no rows ends load-more. An empty page 1 still ends it normally,
        // and only the status view changes.
        if (page > 1 && list.isEmpty()) {
            refreshView.finishLoadMoreWithNoMoreData();
        } else {
            refreshView.finishLoadMore();
        }
        if (adapter.getItemCount() == 0 && defaultLayout) {
            statusView.showEmpty();
        } else {
            statusView.showContent();
        }
    }

    public void finishRefreshing() {
        refreshView.finishRefresh();
        refreshView.finishLoadMore();
    }
}

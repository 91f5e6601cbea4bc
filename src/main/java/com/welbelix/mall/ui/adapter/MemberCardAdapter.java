/*
 * Adapts MemberCardAdapter1 to an older calling style: a constructor that takes a RecyclerView,
 * notifyDataSetChanged(list) to replace the data, and a listener that reports view, position and
 * item. Each of these is forwarded to the parent's own methods.
 */
package com.welbelix.mall.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welbelix.mall.R;
import com.welbelix.mall.mvp.model.bean.MemberCard;

import java.util.ArrayList;

/**
 * The deprecated MemberCenterActivity's card list: MemberCardAdapter1's cards behind the older calls.
 * Java, because its listener type shares its name with the inherited onItemClickListener property.
 */
public class MemberCardAdapter extends MemberCardAdapter1 {

    public interface onItemClickListener {
        void onItemClick(View view, int postion, Object item);
    }

    /**
     * The list starts empty; cards arrive later through notifyDataSetChanged(list).
     */
    public MemberCardAdapter(Context context, RecyclerView recyclerView) {
        super(context, new ArrayList<MemberCard>(), R.layout.item_member_card);
    }

    /**
     * An overload of RecyclerView's notifyDataSetChanged that replaces the data through setData.
     */
    public void notifyDataSetChanged(ArrayList<MemberCard> list) {
        setData(list);
    }

    public void setOnItemClickListener(final onItemClickListener listener) {
        setOnItemClickListener(new MemberCardAdapter1.OnItemClickListener() {
            @Override
            public void onClick(MemberCard item) {
                // The position comes from indexOf, which finds the first equal card and gives -1
                // for a card that is not in mData. The view argument is always null.
                listener.onItemClick(null, mData.indexOf(item), item);
            }
        });
    }
}

/*
 * Feeds an ExpandableListView with one group per KeyList and one child per entry in that group's
 * gglocks. Group rows take their title from the first lock's community and can show an up or down
 * arrow for the expanded state; child rows show each lock's name. The shorter constructors fall
 * back to the default group and child layouts, with the arrow on unless turned off. The counts
 * tolerate a null list, a null group or null locks, but lookups by position assume valid indices.
 */
package com.talrator.guardsystem.ui.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.KeyList;

import java.util.ArrayList;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<KeyList> groups;
    private int groupLayoutId;
    private int childLayoutId;
    private boolean showArrow;

    @Override
    public Object getGroup(int groupPosition) {
        // Delegates with no null or range check, so it throws when groups is null or the index is
        // out of range.
        return getKeyList(groupPosition);
    }


    public MyExpandableListAdapter(Context context, ArrayList<KeyList> groups) {
        this(context, groups, R.layout.item_key_group, R.layout.item_key, true);
    }

    public MyExpandableListAdapter(Context context, ArrayList<KeyList> groups, boolean arrow) {
        this(context, groups, R.layout.item_key_group, R.layout.item_key, arrow);
    }

    public MyExpandableListAdapter(Context context, ArrayList<KeyList> groups, @LayoutRes int groupLayoutId, @LayoutRes int childLayoutId, boolean showArrow) {
        this.groups = groups;
        this.context = context;
        this.childLayoutId = childLayoutId;
        this.groupLayoutId = groupLayoutId;
        this.showArrow = showArrow;
    }

    public void setGroups(ArrayList<KeyList> groups) {
        // Only replaces the reference; the list shows the new groups after notifyDataSetChanged is
        // called on this adapter.
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPostion) {
        return groups == null || groups.get(groupPostion) == null || groups.get(groupPostion).gglocks == null ? 0 : groups.get(groupPostion).gglocks.size();
    }

    public KeyList getKeyList(int groupPostion) {
        return groups.get(groupPostion);
    }

    @Override
    public Object getChild(int groupPostion, int childPostion) {
        return groups.get(groupPostion).gglocks.get(childPostion);
    }

    @Override
    public long getGroupId(int groupPostion) {
        // Ids are just positions, which matches hasStableIds returning false.
        return groupPostion;
    }

    @Override
    public long getChildId(int groupPostion, int childPostion) {
        // Packs both positions into one id: for example, group 2 and child 5 give 2005. Each pair
        // stays distinct while every group holds fewer than 1000 children.
        return groupPostion * 1000 + childPostion;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(int groupPostion, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout params of the row's XML root are ignored.
            convertView = LayoutInflater.from(context).inflate(groupLayoutId, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.group_name);
        KeyList keyList = groups.get(groupPostion);
        // The group title is the community name of the first lock; an empty or incomplete group
        // gets no title, so a recycled row keeps none of its last group's.
        if (keyList != null && keyList.gglocks != null && keyList.gglocks.size() > 0 && keyList.gglocks.get(0) != null && keyList.gglocks.get(0).getCommunity() != null) {
            tv.setText(keyList.gglocks.get(0).getCommunity().getName());
        } else {
            tv.setText("");
        }
        // The arrow is drawn to the right of the title. With showArrow false, the compound
        // drawables stay as the inflated layout set them.
        if (showArrow) {
            if (isExpanded) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow, 0);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPostion, int childPostion, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(childLayoutId, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.key_name);
        KeyList keyList = groups.get(groupPostion);
        // Text is set only for a non-null lock; otherwise the row keeps whatever text it already
        // had.
        if (keyList != null && keyList.gglocks != null && keyList.gglocks.get(childPostion) != null) {
            tv.setText(keyList.gglocks.get(childPostion).getName());
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPostion, int childPostion) {
        return true;
    }

}

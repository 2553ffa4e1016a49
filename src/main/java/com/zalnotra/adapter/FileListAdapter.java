package com.zalnotra.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talmeno.bean.ShareDoc;

import java.util.ArrayList;
import java.util.List;

/**
 * A file list of the courseware window in two groups: the class's own files, then the organisation
 * library's.
 */
public abstract class FileListAdapter extends BaseExpandableListAdapter {

    protected final Activity activity;
    private List<ShareDoc> classFiles = new ArrayList<>();
    private List<ShareDoc> adminFiles = new ArrayList<>();
    protected PopupWindow popupWindow;

    protected FileListAdapter(Activity activity) {
        this.activity = activity;
    }

    /** The titles of the two groups. */
    protected abstract int[] groupTitles();

    public void setFileLists(List<ShareDoc> classFiles, List<ShareDoc> adminFiles) {
        this.classFiles = classFiles;
        this.adminFiles = adminFiles;
        notifyDataSetChanged();
    }

    public List<ShareDoc> getClassFiles() {
        return classFiles;
    }

    public List<ShareDoc> getAdminFiles() {
        return adminFiles;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).size();
    }

    @Override
    public List<ShareDoc> getGroup(int groupPosition) {
        return groupPosition == 0 ? classFiles : adminFiles;
    }

    @Override
    public ShareDoc getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        title.setText(activity.getString(groupTitles()[groupPosition], getChildrenCount(groupPosition)));
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView name = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
        name.setText(getChild(groupPosition, childPosition).getFilename());
        return name;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

/*
 * Feeds an expandable menu whose groups come from the category list passed in. Each group's
 * children are queried afresh through PageMasterController with the access policy on every
 * getChildrenCount and getChild call; nothing is cached. Recycled row views are reused, and
 * styling is reapplied on each bind.
 */
package in.org.cyrifen.geetpublic.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import in.org.cyrifen.geetpublic.R;
import in.org.cyrifen.geetpublic.db.controller.PageMasterController;
import in.org.cyrifen.geetpublic.db.model.PageCategoryMaster;
import in.org.cyrifen.geetpublic.db.model.PageMaster;

import java.util.ArrayList;

/**
 * Menu with page categories as groups and their accessible pages as children.
 */
public class MenuAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Kept by reference, not copied; group count and order follow this list.
     */
    private ArrayList<PageCategoryMaster> pageCategoryMasters;

    public MenuAdapter(Context context, ArrayList<PageCategoryMaster> pageCategoryMasters) {
        this.context = context;
        this.pageCategoryMasters = pageCategoryMasters;
    }

    @Override
    public int getGroupCount() {
        return pageCategoryMasters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Runs one database query per call; getChild below repeats the same query for each child
        // row.
        ArrayList<PageMaster> pageMasters = PageMasterController.getInstance().selectPageMastersWithAccessPolicy(
                pageCategoryMasters.get(groupPosition).getPage_category_id());
        return pageMasters.size();
    }

    @Override
    public Object getGroup(int position) {
        return pageCategoryMasters.get(position);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null if the query or the index lookup throws.
        Object object = null;
        try {
            ArrayList<PageMaster> pageMasters = PageMasterController.getInstance().selectPageMastersWithAccessPolicy(
                    pageCategoryMasters.get(groupPosition).getPage_category_id());
            object = pageMasters.get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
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
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        try {
            PageCategoryMaster pageCategoryMaster = (PageCategoryMaster) getGroup(groupPosition);
            // Inflates only when no recycled view is supplied.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.template_menu_group, null);
            }
            TextView tvGroupName = (TextView) view.findViewById(R.id.menu_group);
            tvGroupName.setTypeface(Typeface.DEFAULT_BOLD);
            tvGroupName.setGravity(Gravity.LEFT);
            tvGroupName.setTextSize(16);
            tvGroupName.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            tvGroupName.setText(pageCategoryMaster.getPage_category_name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        PageMaster pageMaster = (PageMaster) getChild(groupPosition, childPosition);
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.template_menu_child_item, null);
        }
        TextView tvPageName = (TextView) view.findViewById(R.id.menu_child_page_name);
        // The two leading spaces indent child names under their group.
        tvPageName.setText("  " + pageMaster.getPage_name());
        tvPageName.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        tvPageName.setGravity(Gravity.LEFT);
        tvPageName.setTextSize(15);

        TextView tvMobileAction = (TextView) view.findViewById(R.id.menu_child_mobile_action);
        // The page's mobile action string is kept in the row alongside the visible name.
        tvMobileAction.setText(pageMaster.getMobile_action());

        return view;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

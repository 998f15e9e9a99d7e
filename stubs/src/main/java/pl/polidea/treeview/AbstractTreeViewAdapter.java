/*
 * Stand-in for the tree-view list library: the list adapter over the shown nodes of a
 * TreeStateManager. Each row is the wrapper layout with the expand indicator, indented by level,
 * and the row view that the subclass makes; a click on a node with children expands or collapses it.
 */
package pl.polidea.treeview;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dk.rentanex.proapp.R;

public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {

	private final Activity activity;
	private final TreeStateManager<T> treeStateManager;
	/**
	 * This is stored only. The stub reports a single view type, so a recycled row may come from
	 * any level, where the library gives each level its own view type.
	 */
	private final int numberOfLevels;
	private final int indentWidth;
	private boolean collapsible = true;

	public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
		this.activity = activity;
		this.treeStateManager = treeStateManager;
		this.numberOfLevels = numberOfLevels;
		this.indentWidth = (int) (20 * activity.getResources().getDisplayMetrics().density);
		treeStateManager.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	public Activity getActivity() {
		return activity;
	}

	public TreeStateManager<T> getManager() {
		return treeStateManager;
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
	}

	public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

	public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

	public Drawable getBackgroundDrawable(TreeNodeInfo<T> treeNodeInfo) {
		return null;
	}

	public T getTreeId(int position) {
		return treeStateManager.getVisibleList().get(position);
	}

	@Override
	public int getCount() {
		return treeStateManager.getVisibleList().size();
	}

	@Override
	public Object getItem(int position) {
		return getTreeId(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNodeInfo<T> nodeInfo = treeStateManager.getNodeInfo(getTreeId(position));
		ViewGroup row = (ViewGroup) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.pl_tree_list_item_wrapper, parent, false));
		FrameLayout frame = row.findViewById(R.id.treeview_list_item_frame);
		View child = frame.getChildCount() == 0 ? getNewChildView(nodeInfo) : updateView(frame.getChildAt(0), nodeInfo);
		if (frame.getChildAt(0) != child) {
			frame.removeAllViews();
			frame.addView(child);
		}
		ImageView indicator = row.findViewById(R.id.treeview_list_item_image);
		indicator.setImageResource(nodeInfo.isExpanded() ? R.drawable.expanded : R.drawable.collapsed);
		indicator.setVisibility(nodeInfo.isWithChildren() && collapsible ? View.VISIBLE : View.INVISIBLE);
		row.findViewById(R.id.treeview_list_item_image_layout).setPadding(indentWidth * nodeInfo.getLevel(), 0, 0, 0);
		row.setBackground(getBackgroundDrawable(nodeInfo));
		row.setTag(nodeInfo.getId());
		return row;
	}

	public void handleItemClick(int position, View view, Object id) {
		@SuppressWarnings("unchecked")
		TreeNodeInfo<T> nodeInfo = treeStateManager.getNodeInfo((T) id);
		if (!nodeInfo.isWithChildren()) {
			return;
		}
		if (nodeInfo.isExpanded()) {
			if (collapsible) {
				treeStateManager.collapseChildren(nodeInfo.getId());
			}
		} else {
			treeStateManager.expandDirectChildren(nodeInfo.getId());
		}
	}
}

/*
 * Stand-in for the tree-view list library: the ListView that shows a tree adapter's rows and hands
 * item clicks to the adapter's handleItemClick with the node id of the row.
 */
package pl.polidea.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class TreeViewList extends ListView {

	private AbstractTreeViewAdapter<?> treeAdapter;
	private boolean collapsible = true;

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				treeAdapter.handleItemClick(position, view, view.getTag());
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		treeAdapter = (AbstractTreeViewAdapter<?>) adapter;
		treeAdapter.setCollapsible(collapsible);
		super.setAdapter(adapter);
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		if (treeAdapter != null) {
			treeAdapter.setCollapsible(collapsible);
		}
	}
}

/*
 * Stand-in for the tree-view list library: the tree's nodes and which of them are expanded.
 * A node is shown when every node above it is expanded; the shown nodes, in tree order, are the
 * rows of the list.
 */
package pl.polidea.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.List;

public interface TreeStateManager<T> extends Serializable {

	/** Adds a node as the last child of parent, or as the last top node when parent is null. */
	void addChild(T parent, T newChild);

	T getParent(T id);

	int getLevel(T id);

	TreeNodeInfo<T> getNodeInfo(T id);

	/** The positions of the node and of each node above it among their siblings, top first. */
	Integer[] getHierarchyDescription(T id);

	List<T> getVisibleList();

	void expandDirectChildren(T id);

	/** Expands the node and every node below it; null means the whole tree. */
	void expandEverythingBelow(T id);

	/** Collapses the node and every node below it. */
	void collapseChildren(T id);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}

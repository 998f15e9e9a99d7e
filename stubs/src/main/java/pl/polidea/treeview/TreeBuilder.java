/*
 * Stand-in for the tree-view list library: builds a tree from nodes given in tree order with their
 * levels. A node of level 0 is a new top node; a node of level k is a child of the latest node of a
 * lower level (of level k-1 where the sequence is well formed).
 */
package pl.polidea.treeview;

public class TreeBuilder<T> {

	private final TreeStateManager<T> manager;
	private T lastAdded;

	public TreeBuilder(TreeStateManager<T> manager) {
		this.manager = manager;
	}

	public synchronized void sequentiallyAddNextNode(T id, int level) {
		T parent = lastAdded;
		while (parent != null && manager.getLevel(parent) >= level) {
			parent = manager.getParent(parent);
		}
		manager.addChild(level == 0 ? null : parent, id);
		lastAdded = id;
	}
}

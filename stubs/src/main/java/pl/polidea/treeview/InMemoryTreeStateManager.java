/*
 * Stand-in for the tree-view list library: the tree held in memory. New nodes start expanded;
 * every change tells the registered observers.
 */
package pl.polidea.treeview;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

	private static final long serialVersionUID = 1L;

	private static class Node<T> implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		final T id;
		final Node<T> parent;
		final int level;
		final List<Node<T>> children = new ArrayList<Node<T>>();
		boolean expanded = true;

		Node(T id, Node<T> parent) {
			this.id = id;
			this.parent = parent;
			this.level = parent == null ? 0 : parent.level + 1;
		}
	}

	private final Map<T, Node<T>> nodes = new HashMap<T, Node<T>>();
	private final List<Node<T>> topNodes = new ArrayList<Node<T>>();
	private transient Set<DataSetObserver> observers = new HashSet<DataSetObserver>();

	private Node<T> getNode(T id) {
		Node<T> node = nodes.get(id);
		if (node == null) {
			// This stub throws IllegalArgumentException for an unknown id, where the library
			// throws its own NodeNotInTreeException.
			throw new IllegalArgumentException("Unknown tree node " + id);
		}
		return node;
	}

	public synchronized void addChild(T parent, T newChild) {
		if (nodes.containsKey(newChild)) {
			// Adding an id twice throws IllegalArgumentException here, where the library throws
			// its own NodeAlreadyInTreeException.
			throw new IllegalArgumentException("Tree node " + newChild + " is already in the tree");
		}
		Node<T> parentNode = parent == null ? null : getNode(parent);
		Node<T> node = new Node<T>(newChild, parentNode);
		nodes.put(newChild, node);
		(parentNode == null ? topNodes : parentNode.children).add(node);
		changed();
	}

	public synchronized T getParent(T id) {
		Node<T> parent = getNode(id).parent;
		return parent == null ? null : parent.id;
	}

	public synchronized int getLevel(T id) {
		return getNode(id).level;
	}

	public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
		Node<T> node = getNode(id);
		return new TreeNodeInfo<T>(id, node.level, !node.children.isEmpty(), node.expanded);
	}

	public synchronized Integer[] getHierarchyDescription(T id) {
		List<Integer> positions = new ArrayList<Integer>();
		for (Node<T> node = getNode(id); node != null; node = node.parent) {
			positions.add(0, (node.parent == null ? topNodes : node.parent.children).indexOf(node));
		}
		return positions.toArray(new Integer[positions.size()]);
	}

	public synchronized List<T> getVisibleList() {
		List<T> visible = new ArrayList<T>();
		addVisible(topNodes, visible);
		return visible;
	}

	private void addVisible(List<Node<T>> level, List<T> visible) {
		for (Node<T> node : level) {
			visible.add(node.id);
			if (node.expanded) {
				addVisible(node.children, visible);
			}
		}
	}

	public synchronized void expandDirectChildren(T id) {
		getNode(id).expanded = true;
		changed();
	}

	public synchronized void expandEverythingBelow(T id) {
		setExpandedBelow(id == null ? topNodes : java.util.Collections.singletonList(getNode(id)), true);
		changed();
	}

	public synchronized void collapseChildren(T id) {
		setExpandedBelow(java.util.Collections.singletonList(getNode(id)), false);
		changed();
	}

	private void setExpandedBelow(List<Node<T>> level, boolean expanded) {
		for (Node<T> node : level) {
			node.expanded = expanded;
			setExpandedBelow(node.children, expanded);
		}
	}

	public synchronized void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new HashSet<DataSetObserver>();
		}
		observers.add(observer);
	}

	public synchronized void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	private void changed() {
		if (observers != null) {
			for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
				observer.onChanged();
			}
		}
	}

	@Override
	public synchronized String toString() {
		return "InMemoryTreeStateManager" + getVisibleList() + " of " + nodes.size() + " nodes";
	}
}

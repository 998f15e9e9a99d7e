/*
 * Stand-in for the tree-view list library's demo class; the app uses only its simple name as a log tag.
 */
package pl.polidea.treeview.demo;

public class TreeViewListDemo {
}

/*
 * Reads an XML file into a tree of TreeNode objects whose values are element names, and marks
 * nodes as repeat or condition from each element's od attribute. load must run first, because
 * flatten, find and getPath all start from the root it sets. Searches compare values with equals,
 * so when element names repeat, the first match in depth-first order wins.
 */
package com.synezo.evc.igu.actions.documentation.docx4j.utils;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XmlTree<T> {

	private TreeNode<T> root; 
	
	public TreeNode<T> getRoot() {
		return this.root;
	}
	
	public void setRoot(TreeNode<T> root) {
		this.root = root;
	}
	
	public List<TreeNode<T>> flatten() {
		List<TreeNode<T>> allNodes = new ArrayList<TreeNode<T>>();
		// The list is in pre-order: each node comes before its children, with the root first.
		collectNodes(root, allNodes);
		return allNodes;
	}
	
	@Override
	public String toString() {
		return flatten().toString();
	}
	
	private void collectNodes(TreeNode<T> parent, List<TreeNode<T>> results) {
		results.add(parent);
		for (TreeNode<T> child : parent.getChildren()) {
			collectNodes(child, results);
		}
	}
	
	/**
	 * Only descendants of parent are compared, depth first in child order; the search stops at the
	 * first match and returns it.
	 */
	private TreeNode<T> findNode(T value, TreeNode<T> parent) {
		TreeNode<T> found = null;
		for (TreeNode<T> child : parent.getChildren()) {
			if (value.equals(child.value)) {
				found = child;
				return found;
			} else {
				found = findNode(value, child);
				if (found != null)
					break;
			}
		}
		return found;
	}
	
	public TreeNode<T> find(T searchValue) {
		TreeNode<T> root = getRoot();
		return findNode(searchValue, root);
	}
	
	/**
	 * Slash separated path from the root to the node with the given value, empty if not found
	 */
	public T getPath(T value) {
		String path = "";
		TreeNode<T> node = this.find(value);
		if(node == null)
			return (T)path;
		// For a node c under b under a, the values are a, b, c. The loop builds "/a/b/c/", and the
		// trailing slash is then cut to give "/a/b/c". An unknown value gives an empty string.
		List<T> values = this.getValuePath(node);
		path = "/";
		for ( T part : values ) {
	            path += part;
	            path += "/";
	     }
		path = path.substring(0, path.length()-1);
		return (T)path;
	}
	
	/**
	 * Returns the chain from the top node down to leaf, leaf included, by following parent links
	 * and then reversing the list.
	 */
	public List<TreeNode<T>> getAncestors(TreeNode<T> leaf) {
		List<TreeNode<T>> list = new ArrayList<TreeNode<T>>();
		TreeNode<T> current = leaf;
		while( current != null ) {
			list.add(current);
			current = current.getParent();
		}
		Collections.reverse(list);
		return list;
	}
	
	private List<T> getValuePath(TreeNode<T> leaf) {
		List<T> list = new ArrayList<T>();
		TreeNode<T> current = leaf;
		while( current != null ) {
			list.add(current.value);
			current = current.getParent();
		}
		Collections.reverse(list);
		return list;
	}
	
	/**
	 * Load xml document
	 */
	public void load(String path) throws Exception {
		
		// External general and parameter entities are turned off before building. The
		// try-with-resources block closes the stream even if parsing fails.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc;
		try (FileInputStream in = new FileInputStream(path)) {
			doc = builder.build(in);
		}
		//Build root
		TreeNode<T> root = new TreeNode<>((T)doc.getRootElement().getName());
		// Only the values "repeat" and "condition" set a flag; a missing or different od value
		// leaves both flags false.
		String od = doc.getRootElement().getAttributeValue("od");
		if(od != null && od.equals("repeat")) {
			root.setRepeat(true);
		}
		if(od != null && od.equals("condition")) {
			root.setCondition(true);
		}
		setRoot(root);
		//Build child nodes
		List<Element> children = doc.getRootElement().getChildren();
		for (Element child : children) {
			TreeNode<T> childNode = new TreeNode<T>((T)child.getName());
			od = child.getAttributeValue("od");
			if(od != null && od.equals("repeat")) {
				childNode.setRepeat(true);
			}
			if(od != null && od.equals("condition")) {
				childNode.setCondition(true);
			}
			// The root's direct children are built here and deeper levels recursively in
			// buildChildren. Each node gets both the child link and the parent link that getPath
			// and getAncestors follow.
			this.getRoot().addChild(childNode);
			childNode.setParent(this.getRoot());
			if(child.getChildren().size() > 0)
				buildChildren(childNode, child);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void buildChildren(TreeNode<T> parent, Element parentElement) {
		List<Element> children = parentElement.getChildren();
		for (Element child : children) {
			TreeNode<T> childNode = new TreeNode<T>((T)child.getName());
			String od = child.getAttributeValue("od");
			if(od != null && od.equals("repeat")) {
				childNode.setRepeat(true);
			}
			if(od != null && od.equals("condition")) {
				childNode.setCondition(true);
			}
			parent.addChild(childNode);
			childNode.setParent(parent);
			if(child.getChildren().size() > 0)
				buildChildren(childNode, child);
		}
	}
	
}

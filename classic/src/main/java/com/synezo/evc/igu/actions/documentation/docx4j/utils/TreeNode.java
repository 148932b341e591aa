/*
 * A generic tree node holding a value, a parent link, a child list created on the first addChild,
 * and repeat and condition flags that XmlTree.load sets from an od attribute. Adding a child does
 * not set that child's parent; callers set it separately.
 */
package com.synezo.evc.igu.actions.documentation.docx4j.utils;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T> {

	public T value;
	public TreeNode<T> parent;
	public List<TreeNode<T>> children;
	public Boolean repeat = false;
	public Boolean condition = false;

	
	public TreeNode() {
		
	}
	
	public TreeNode(T value) {
		this();
		setValue(value);
	}

	/**
	 * With no children a new empty list is returned, so adding to that list does not attach
	 * anything to this node.
	 */
	public List<TreeNode<T>> getChildren() {
		if(this.children == null)
			return new ArrayList<>();
		return this.children;
	}

	public void setChildren(List<TreeNode<T>> children) {
		this.children = children;
	}

	public int childCount() {
		if (children == null)
			return 0;
		return children.size();
	}

	public void addChild(TreeNode<T> child) {
		if (children == null)
			children = new ArrayList<TreeNode<T>>();

		children.add(child);
	}

	public void insertChild(int index, TreeNode<T> child) throws IndexOutOfBoundsException {
		// An index equal to the child count appends; any smaller index inserts the child there and
		// shifts later children to the right.
		if (index == childCount()) {
			// this is really an append
			addChild(child);
			return;
		} else {
			// Select the node at the index position
			TreeNode<T> node = children.get(index);
			// Add the new child
			children.add(index, child);
		}
	}

	public void removeChild(int index) throws IndexOutOfBoundsException {
		TreeNode<T> child = children.remove(index);
	}

	public T getValue() {
		return this.value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public TreeNode<T> getParent() {
		return this.parent;
	}

	public void setParent(TreeNode<T> parent) {
		this.parent = parent;
	}

	public Boolean getRepeat() {
		return repeat;
	}

	public void setRepeat(Boolean repeat) {
		this.repeat = repeat;
	}

	public boolean isCondition() {
		return this.condition;
	}

	public void setCondition(Boolean condition) {
		this.condition = condition;
	}

	@Override
	public String toString() {
		StringBuilder output = new StringBuilder();
		// Prints the value followed by the values of direct children only, for example {a,[b,c]}.
		output.append("{").append(this.getValue().toString()).append(",[");
		int i = 0;
		for (TreeNode<T> child : this.getChildren()) {
			if (i > 0) 
				output.append(",");
			output.append(child.getValue().toString());
			i++;
		}
		output.append("]")
				.append("}");
		return output.toString();
	}

}

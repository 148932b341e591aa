package com.synezo.util.tree.adjacencytree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Holds the roots in a list and maps every node to its direct children. The map keeps insertion
 * order.
 */
public class AdjacencyTree<T extends IAdjacencyTreeNode> {

	protected List<T> tree = new ArrayList<T>();
	protected LinkedHashMap<T, List<T>> branches = new LinkedHashMap<T, List<T>>();

    public AdjacencyTree() {
    }

    public AdjacencyTree(List<T> nodes) {
	    this();
		buildAdjacencyTree(nodes);
    }
	
	// convert a list of nodes into adjacency list
	public void buildAdjacencyTree(List<T> nodes) {
		for (T node : nodes) {
			addNode(node);
		}
	}
	
	// walk the list and create adjacency tree
	public void addNode(T node) {
		// A non-null parent uuid must match a node already added. Only existing keys are scanned,
		// so parents go in before their children.
		String parentCode = node.getParentUuid();
		if (!branches.containsKey(node)) branches.put(node, new ArrayList<T>());
		
		if (parentCode != null) {
			T parent = null;
			for (T parentNode : branches.keySet()) {
				if(parentCode.equals(parentNode.getUuid())){
					parent = parentNode;
					break;
				}				
			}
			List<T> children = branches.get(parent);
			children.add(node);		
		} else {
            tree.add(node);
		}
	}
	
	// obtain root node
	public List<T> getRootNodes() {
		return tree;
	}

	// obtain all nodes of the tree
	public Set<T> getBranchNodes() {
		return branches.keySet();
	}
	
	// find a node identified by its code
	public T findNode(String code) {
		for (T node : branches.keySet()) {
			if (node.getUuid().equals(code)) return node;
		}
		return null;
	}
	
	// find all children of any node
	public List<T> getChildren(T node) {
		return branches.get(node);
	}

    public void removeAll() {
        tree.clear();
        branches.clear();
    }

    /**
     * Removing a root also removes all its descendants. A non-root is only detached from its
     * parent's child list.
     */
    public void remove(T node) {
		if(tree.contains(node)){
			tree.remove(node);
			// Iterates over a copy because the recursive call changes the tree while looping.
			for (T childNode : new ArrayList<T>(getChildren(node))) {
				removeDescendants(childNode);
				remove(childNode);
				branches.remove(childNode);
			}
		} else {
			for (T branchNode : branches.keySet()) {
				if(branchNode.getUuid().equals(node.getParentUuid())) {
					branches.get(branchNode).remove(node);
				}
			}
		}
		branches.remove(node);
	}

	// drop every descendant of the node from the child map
	private void removeDescendants(T node) {
		for (T childNode : new ArrayList<T>(getChildren(node))) {
			removeDescendants(childNode);
			branches.remove(childNode);
		}
	}
	
	/**
	 * Only a root passes the deleted flag down to its children. A non-root marks just itself.
	 */
	public void markToRemove(T node) {
		node.setDeleted(true);
		
		if(tree.contains(node)){
			for (T childNode : new ArrayList<T>(getChildren(node))) {
				markToRemove(childNode);
			}
		}
	}

	/**
	 * Only the root order is reversed. Children still follow insertion order.
	 */
	public List<T> preOrderTraversal(boolean reverseRoots) {
		if (reverseRoots) {
			List<T> nodes = new ArrayList<T>();
			List<T> rootNodes = new ArrayList<T>(tree);
			Collections.reverse(rootNodes);
			for (T node : rootNodes) walk(node, nodes);
			return nodes;
		}
		return preOrderTraversal();
	}
	
	// walk the hierarchy and collect results in pre-order
	public List<T> preOrderTraversal() {
		List<T> nodes = new ArrayList<T>();
		for (T node : tree) walk(node, nodes);
		return nodes;
	}
	
	// walk the hierarchy with array ensuring root of tree is first in list
	private void walk(T node, List<T> list) {
		list.add(node);
		for (T data : branches.get(node)) walk(data, list);
	}
	
	/**
	 * Imported roots go after the existing ones. A node present in both trees takes the imported
	 * child list.
	 */
	public void addTree(AdjacencyTree<T> importedTree) {
		tree.addAll(importedTree.tree);
		branches.putAll(importedTree.branches);
	}
}

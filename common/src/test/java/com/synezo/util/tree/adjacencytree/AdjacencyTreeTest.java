/*
 * Builds an AdjacencyTree from a flat list of nodes that name their parent by uuid. It checks
 * roots, children, pre-order walks, lookup by uuid, removal, delete-marking and appending a second
 * tree. The fixture is a forest: r1 with children a (which has child a1) and b, plus r2 with child
 * c.
 */
package com.synezo.util.tree.adjacencytree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class AdjacencyTreeTest {

	/** Test data: a node known by uuid, as the model's tree nodes are. */
	static class Node implements IAdjacencyTreeNode {
		final String uuid;
		final String parent;
		/**
		 * A Boolean object, starting false, which markToRemove sets on the nodes it marks.
		 */
		Boolean deleted = false;

		Node(String uuid, String parent) {
			this.uuid = uuid;
			this.parent = parent;
		}

		public String getUuid() { return uuid; }
		public String getParentUuid() { return parent; }
		public void setDeleted(Boolean deleted) { this.deleted = deleted; }
		public Boolean isDeleted() { return deleted; }
	}

	/**
	 * These are instance fields, and JUnit makes a new test instance per method, so delete marks
	 * from one test never reach another.
	 */
	private final Node r1 = new Node("r1", null), a = new Node("a", "r1"), a1 = new Node("a1", "a"),
			b = new Node("b", "r1"), r2 = new Node("r2", null), c = new Node("c", "r2");

	private AdjacencyTree<Node> tree() {
		// The list order sets the sibling order, so a comes before b under r1.
		return new AdjacencyTree<>(List.of(r1, a, a1, b, r2, c));
	}

	private static String ids(List<Node> nodes) {
		return nodes.stream().map(Node::getUuid).collect(Collectors.joining(","));
	}

	@Test
	void buildsFromAListAndWalksInPreOrder() {
		AdjacencyTree<Node> tree = tree();

		assertEquals("r1,r2", ids(tree.getRootNodes()));
		assertEquals("a,b", ids(tree.getChildren(r1)));
		assertEquals("r1,a,a1,b,r2,c", ids(tree.preOrderTraversal()));
		// Only the roots are reversed.
		assertEquals("r2,c,r1,a,a1,b", ids(tree.preOrderTraversal(true)));
		assertEquals(a1, tree.findNode("a1"));
		assertNull(tree.findNode("zz"));
	}

	@Test
	void removingARootTakesItsSubtreeAndRemovingABranchDetachesIt() {
		AdjacencyTree<Node> tree = tree();

		// a is a branch; after its removal neither a nor its child a1 is reached in the walk.
		tree.remove(a);
		assertEquals("r1,b,r2,c", ids(tree.preOrderTraversal()));

		tree.remove(r2);
		assertEquals("r1,b", ids(tree.preOrderTraversal()));
		// Removing the root r2 also removes its child c from the branch nodes.
		assertFalse(tree.getBranchNodes().contains(c));
	}

	@Test
	void markingARootMarksItsSubtreeButABranchOnlyItself() {
		AdjacencyTree<Node> tree = tree();

		// A branch is marked alone: its child a1 stays unmarked.
		tree.markToRemove(a);
		assertTrue(a.isDeleted());
		assertFalse(a1.isDeleted());

		// Marking the root r1 marks its subtree, here b as well, but not the other root r2.
		tree.markToRemove(r1);
		assertTrue(r1.isDeleted() && b.isDeleted());
		assertFalse(r2.isDeleted());
	}

	@Test
	void addTreeAppendsTheImportedRoots() {
		AdjacencyTree<Node> tree = new AdjacencyTree<>(List.of(r1, a));
		Node x = new Node("x", null), y = new Node("y", "x");

		// The imported roots and their children follow the existing ones in the walk.
		tree.addTree(new AdjacencyTree<>(List.of(x, y)));

		assertEquals("r1,a,x,y", ids(tree.preOrderTraversal()));
	}
}

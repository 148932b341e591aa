package com.synezo.siteXmlDef.Igu.model.comments;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.siteXmlDef.model.ManagedLookElement;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.CommentStore;
import com.synezo.util.tree.adjacencytree.AdjacencyTree;

import java.util.ArrayList;
import java.util.List;

/**
 * Root component of a tree that holds multiple comments structured as a tree. This class provides the main infrastructure
 * for managing comments and replies.
 */
public final class CommentCollection extends ModelElement implements TeamworkItem, ProjectElement {

	///--------------------------------------------------------------------------------------------------
	/// Members
	///--------------------------------------------------------------------------------------------------
	/** Unit name of this element */
	public static final String UNIT_NAME = "Comments";
	/** Highest comment code known so far; incremented by nextCode. */
	private static Long codeCounter = 0L;
	private static String currentPath = "";
	/** Reference to the project this element belongs to */
	private EVCProjectModel project;
	/** Tree struct that has the top-level comments as the roots. */
	private AdjacencyTree<Comment> tree;
	/** Revision number */
	private Long revision;


	public CommentCollection(EVCProjectModel project) {
		this.project = project;
		this.tree = new AdjacencyTree<Comment>();
		this.revision = 0L;
	}

	 /* Saving methods */

	public void addComment(Comment comment) {
		putComment(comment, false);
	}

	public void putComment(Comment comment, Boolean allowUpdate) {
		Long code = comment.getCode();
		// The counter is static, so it is shared by every collection in the JVM. Loading raises it
		// to the highest code seen. Example: loading codes 3, 7 and 5 leaves it at 7, so nextCode
		// returns 8. The code must be non-null.
		if (code > codeCounter) {
			codeCounter = code;
		}
		String uuid = comment.getUuid();
		// allowUpdate must be non-null. When true, an existing node with the same uuid is taken
		// out of the tree and the index before the new one is added.
		if (allowUpdate) {
			Comment prevComment = tree.findNode(uuid);
			if (prevComment != null) {
				tree.remove(prevComment);
				project.getCommentIndex().unindexComment(prevComment);
			}
		}
		tree.addNode(comment);
		project.getCommentIndex().indexComment(comment);
	}

	public void restoreComment(Comment comment) {
		String uuid = comment.getUuid();
		Comment prevVersion = tree.findNode(uuid);
		// If the node is still in the tree (marked, not removed), only its deleted flag is
		// cleared. The index receives the passed comment in either case.
		if (prevVersion != null) {
			prevVersion.setDeleted(false);
		} else {
			tree.addNode(comment);
		}
		project.getCommentIndex().indexComment(comment);
	}

	/**
	 * Return a specific comment from the tree.
	 *
	 * @param uuid Unique id associated to the comment to find.
	 * @return Comment with the given uuid, or null if no comment has that uuid.
	 */
	public Comment findComment(String uuid) {
		return tree.findNode(uuid);
	}


	/**
	 * Removes any instance of the received comment from the binding and the comment tree.
	 *
	 * @param comment The comment to remove.
	 */
	public void removeComment(Comment comment, boolean deleteAll) {
		CommentStore binding = comment.getBinding();
		if (binding != null) {
			// The binding is detached first. unindexComment below finds the group through
			// getBinding, so the comment must still report its binding then.
			binding.removeComment(comment);
		}
		if (deleteAll) {
			tree.remove(comment);
		} else {
			// Marked nodes stay in the tree, which lets restoreComment find and reuse them.
			// deleteAll removes the node outright.
			tree.markToRemove(comment);
		}
		project.getCommentIndex().unindexComment(comment);
	}

	/**
	 * Gets every comment that doesn't have a parent.
	 *
	 * @return List of comments that are root elements of the tree.
	 */
	public List<ComponentComment> getRootComments() {
		List<Comment> roots = tree.getRootNodes();
		List<ComponentComment> rootComponent = new ArrayList<ComponentComment>();
		for (Comment comment : roots) {
			// Every root node must be a ComponentComment, or this cast throws.
			rootComponent.add((ComponentComment) comment);
		}
		return rootComponent;
	}

	public List<Comment> getAllComments() {
		return tree.preOrderTraversal();
	}

	/**
	 * Finds a comment node by its uuid.
	 *
	 * @param uuid - Unique id of the comment
	 * @return - The comment node if it finds it. Null if not.
	 */
	public Comment findCommentByUuid(String uuid) {
		return tree.findNode(uuid);
	}

    /**
     * Adds an entire tree of comments to this one.
     *
     * @param tree - to restore.
     */
	public void addTree(AdjacencyTree<Comment> tree) {
		this.tree.addTree(tree);
	}

	public void buildTree(List<Comment> nodes) {
		// Adds to the current tree without clearing it. reloadTree clears first.
		this.tree.buildAdjacencyTree(nodes);
	}

	@Override
	public String getId() {
		return null;
	}

	/**
	 * Increments by one the codeCounter and returns it.
	 *
	 * @return A new code for a comment.
	 */
	public static Long nextCode() {
		// Shares the static counter with putComment and setCodeCounter and is not synchronized.
		codeCounter++;
		return codeCounter;
	}

	public EVCProjectModel getProjectModel() {
		return project;
	}

	public void clearTree() {
		this.tree.removeAll();
	}

	/**
	 * Provides a way to reload a tree with all the rootComments given as parameter.
	 *
	 * @param rootComments - root node list to rebuild the tree.
	 */
	public void reloadTree(List<Comment> rootComments) {
		this.clearTree();
		this.tree.buildAdjacencyTree(rootComments);
	}



	public static Long getCodeCounter() {
		return CommentCollection.codeCounter;
	}

	public static void setCodeCounter(Long codeCounter) {
		CommentCollection.codeCounter = codeCounter;
	}

	public static String getCurrentPath() {
		return currentPath;
	}

	public static void setCurrentPath(String currentPath) {
		CommentCollection.currentPath = currentPath;
	}

	public static String formatCommentCode(Comment comment){
		Long code = comment.getCode();
		String formatedCode;
		// Pads to at least four digits. Example: 7 gives COM_0007, 42 gives COM_0042, 12345 gives
		// COM_12345.
		if (code < 10) {
			formatedCode = "COM_000" + code;
		} else if (code < 100) {
			formatedCode = "COM_00" + code;
		} else if (code < 1000) {
			formatedCode = "COM_0" + code;
		} else {
			formatedCode = "COM_" + code;
		}
		return formatedCode;
	}

	///////////////////////////////////////////////////////////////////////////
    //// METHODS IMPLEMENTED AS TEAMWORK ITEM
    //////////////////////////////////////////////////////////////////////////
	/**
	 * Returns the reference to identify this node in the tree.
	 *
	 * @return the reference to identify this node in the tree.
	 */
	@Override
	public String getKey() {
		//Root always have same key.
		return "annotations";
	}

	/**
	 * Returns the unit name of this element.
	 *
	 * @return the unit name
	 */
	@Override
	public String getName() {
		return UNIT_NAME;
	}

	/**
	 * Teamwork unit type
	 *
	 * @return <code>TeamworkUnitType</code>
	 * @see TeamworkUnitType
	 */
	@Override
	public TeamworkUnitType getUnitType() {
		return TeamworkUnitType.COMMENTS;
	}

	/**
	 * Method to get only the children of this node.
	 *
	 * @param unitsList        Used to not get same unit twice
	 * @param resolvedChildren Children, use for recursion purposes
	 * @return A list with the units of the elements the comments are bound to, followed by this unit.
	 */
	@Override
	public List<TeamworkItem> mergeChildren(List<TeamworkItem> unitsList, List<TeamworkItem> resolvedChildren) {
		List<TeamworkItem> children = new ArrayList<TeamworkItem>();
		//First of all, we check if it already is in the list
		if (resolvedChildren.contains(this)) {
			return children;
		}

		resolvedChildren.add(this);

		// If this unit was not requested, it is still marked resolved, but nothing is returned.
		if (unitsList.contains(this)) {

			List<Comment> comments = getAllComments();

			for (Comment comment : comments) {
				if (comment.getBinding() != null && comment.getBinding().getOwner() != null) {
					ManagedLookElement owner = comment.getBinding().getOwner();
					if (owner instanceof TeamworkItem) {
						List<TeamworkItem> subTeamworkChildren = ((TeamworkItem) owner).mergeChildren(unitsList, resolvedChildren);
						children.addAll(subTeamworkChildren);
					} else if (owner instanceof CanvasComponentModel) {
						//get canvas
						AbstractCanvas parentCanvas = ((CanvasComponentModel) owner).getCanvas();
						if (parentCanvas instanceof TeamworkItem) {
							List<TeamworkItem> subTeamworkChildren = ((TeamworkItem) parentCanvas).mergeChildren(unitsList, resolvedChildren);
							children.addAll(subTeamworkChildren);
						}
					}
				}
			}
			// The owners' units are listed before this unit.
			children.add(this);
		}
		return children;
	}

	public String getParentKey(Comment comment) {
		return "0";
	}

	/**
	 * Getter function to get project revision.
	 *
	 * @return Revision object
	 */
	public Long getRevision() {
		return this.revision;
	}

	/**
	 * Setter function to update project revision.
	 *
	 */
	public void setRevision(Long revision) {
		this.revision = revision;
	}

	/////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////


	/**
	 * Returns all the nodes that are root elements of the tree. (forefathers)
	 *
	 * @return roots
	 */
	public List<Comment> getRootCommentNodes() {
		return tree.getRootNodes();
	}

	/** When the comments were last restored, in epoch milliseconds. */
	private long restoreDate;

	public void setRestoreDate(long restoreDate) {
		this.restoreDate = restoreDate;
	}
}

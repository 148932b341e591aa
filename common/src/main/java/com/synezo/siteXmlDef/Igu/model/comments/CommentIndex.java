/*
 * Numbers the elements that carry comments by grouping ComponentComment objects under the owner of
 * their binding, ordering the groups, and handing out 1-based group positions. Groups are ordered
 * by the creation date of their oldest comment, then by that comment's code. indexComment,
 * unindexComment, moveComment and rebuild change the groups and set the dirty flag. getTargetIndex
 * and getCommentIndex redo the ordering and the position map when the flag is set, and otherwise
 * read the cached results.
 */
package com.synezo.siteXmlDef.Igu.model.comments;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.model.ManagedLookElement;
import com.synezo.siteXmlDef.model.CommentStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class CommentIndex {

	/**
	 * Owner to its comments; a group whose list empties is removed, so every list here holds at
	 * least one comment.
	 */
	LinkedHashMap<ManagedLookElement, List<Comment>> commentsByTarget;
	/**
	 * Sorted copy of the entries above, refilled from commentsByTarget only when a lookup finds
	 * the index dirty.
	 */
	SortedSet<Map.Entry<ManagedLookElement, List<Comment>>> sortedEntries;
	/**
	 * Owner to its 1-based group position, filled during a reordering; getGroupCount reads its
	 * size, so it reflects the groups as of the last reordering.
	 */
	HashMap<ManagedLookElement, Integer> positionIndex;
	EVCProjectModel project;

	public class ByDateComparator implements Comparator<Comment> {
		@Override
		public int compare(Comment comment, Comment comment2) {
			if (comment.getCreationDate().getTime() < comment2.getCreationDate().getTime()) {
				return -1;
			}
			if (comment.getCreationDate().getTime() > comment2.getCreationDate().getTime()) {
				return 1;
			}
			return 0;
		}
	}


	/**
	 * Set whenever a group gains or loses a comment; cleared once the order and positions are
	 * recomputed.
	 */
	boolean dirty = false;

	public CommentIndex(EVCProjectModel project) {
		this.project = project;
		commentsByTarget = new LinkedHashMap<ManagedLookElement, List<Comment>>();
		positionIndex = new HashMap<ManagedLookElement, Integer>();
		// Targets are ordered by the creation date of their oldest comment, then by its code
		sortedEntries = new TreeSet<Map.Entry<ManagedLookElement, List<Comment>>>(
				new Comparator<Map.Entry<ManagedLookElement, List<Comment>>>() {
					@Override
					public int compare(Map.Entry<ManagedLookElement, List<Comment>> left, Map.Entry<ManagedLookElement, List<Comment>> right) {
						// Sorting each list in place by date puts its oldest comment at index 0,
						// which the next lines compare, and leaves the lists in that order
						// afterward.
						Collections.sort(left.getValue(), new ByDateComparator());
						Collections.sort(right.getValue(), new ByDateComparator());
						Comment commentLeft = left.getValue().get(0);
						Comment commentRight = right.getValue().get(0);
						if (commentLeft.getCreationDate().getTime() < commentRight.getCreationDate().getTime()) {
							return -1;
						}

						if (commentLeft.getCreationDate().getTime() > commentRight.getCreationDate().getTime()) {
							return 1;
						}

						// Equal dates fall back to the code; for example, oldest comments both at
						// time 100 with codes 3 and 7 put the code-3 group first.
						return (commentLeft.getCode() > commentRight.getCode()) ? 1 : -1;
					}
				}
		);
	}

	public void indexComment(Comment comment) {
		// Only comments that are ComponentComment and have a binding are grouped, so a reply is
		// never indexed on its own.
		if (comment.getBinding() != null && comment instanceof ComponentComment) {
			if (comment.getBinding() != null) {
				addToIndex(comment.getBinding().getOwner(), comment);
			}

		}
	}
	public void unindexComment(Comment comment) {
		if (comment.getBinding() != null && comment.getBinding().getOwner() instanceof ManagedLookElement) {

			if (commentsByTarget.get(comment.getBinding().getOwner()) != null) {
				List<Comment> comments = commentsByTarget.get(comment.getBinding().getOwner());
				comments.remove(comment);
				if (comments.size() <= 0) {
					commentsByTarget.remove(comment.getBinding().getOwner());
				}
				dirty = true;
			}
		}

	}

	private void addToIndex(ManagedLookElement target, Comment comment) {
		if (commentsByTarget.get(target) != null) {
			// Adding to an existing group can change its oldest comment, so positions are recomputed.
			commentsByTarget.get(target).add(comment);
			dirty = true;
		} else {
			List<Comment> comments = new ArrayList<Comment>();
			comments.add(comment);
			commentsByTarget.put(target, comments);
			dirty = true;
		}
	}

	/**
	 * Returns 0 when the target has no group; after a reorder, for example with groups sorted A,
	 * B, C, target B gets 2.
	 */
	public int getTargetIndex(ManagedLookElement target) {
		if (dirty) {
			positionIndex.clear();
			sortedEntries.clear();
			sortedEntries.addAll(commentsByTarget.entrySet());
			dirty = false;
			int counter = 1;
			int index = 0;
			for (Map.Entry<ManagedLookElement, List<Comment>> entry : sortedEntries) {
				ManagedLookElement currentTarget = entry.getKey();
				positionIndex.put(currentTarget, counter);
				if (currentTarget.equals(target)) {
					index = counter;
				}
				counter++;
			}
			return index;
		} else {
			if(positionIndex.get(target) != null) {
				return positionIndex.get(target);
			} else {
				return 0;
			}
		}
	}

	/**
	 * All comments in one group share the group's number; Comment.matchesFilter compares this
	 * number, as text, with the code filter.
	 */
	public int getCommentIndex(Comment comment) {
		if (dirty) {
			positionIndex.clear();
			sortedEntries.clear();
			sortedEntries.addAll(commentsByTarget.entrySet());
			dirty = false;
			int counter = 1;
			int index = 0;

			for (Map.Entry<ManagedLookElement, List<Comment>> entry : sortedEntries) {
				List<Comment> comments = entry.getValue();
				ManagedLookElement currentTarget = entry.getKey();
				positionIndex.put(currentTarget, counter);
				for (Comment currentComment : comments) {
					if (currentComment.equals(comment)) {
						index = counter;
					}
				}
				counter++;
			}
			return index;
		} else {
			// The clean path scans the cached sorted set, because positionIndex is keyed by owner,
			// not by comment.
			int counter = 1;
			for (Map.Entry<ManagedLookElement, List<Comment>> entry : sortedEntries) {
				List<Comment> comments = entry.getValue();
				for (Comment currentComment : comments) {
					if (currentComment.equals(comment)) {
						return counter;
					}
				}
				counter++;
			}
			return 0;
		}
	}

	/**
	 * Either store may be null, as ComponentComment.setBinding passes its old and new bindings;
	 * the comment leaves the old owner's group and joins the new one's.
	 */
	public void moveComment(CommentStore previousComment, CommentStore newComment, Comment newComment1) {
		if (previousComment != null && previousComment.getOwner() instanceof ManagedLookElement && commentsByTarget.get(previousComment.getOwner()) != null) {
			List<Comment> comments = commentsByTarget.get(previousComment.getOwner());
			comments.remove(newComment1);
			if (comments.size() <= 0) {
				commentsByTarget.remove(previousComment.getOwner());
			}
			dirty = true;
		}
		if (newComment != null && newComment != null && newComment.getOwner() instanceof ManagedLookElement) {
			addToIndex(newComment.getOwner(), newComment1);
		}
	}

	public int getGroupCount() {
		return positionIndex.size();
	}

	/**
	 * Regroups every comment in the collection; dirty stays true, so the next lookup reorders.
	 */
	public void rebuild() {
		dirty = true;
		positionIndex.clear();
		commentsByTarget.clear();
		sortedEntries.clear();
		List<Comment> allComments = project.getCommentCollection().getAllComments();
		for (Comment comment : allComments) {
			indexComment(comment);
		}
	}
}

/*
 * Keeps one element's comments and requirements in three tables keyed by code; versions go in
 * lists under their requirement's code. Each add or remove is sent through the owning item's
 * firePropertyChange. The getAll methods walk the item's commentable children recursively and
 * merge their tables into new ones, so they never change this element's tables.
 */
package com.synezo.siteXmlDef.Igu.model;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The comments and requirements of one commentable model element; requirement versions are
 * kept under the code of their requirement. Each change is told to the
 * element's listeners as "_name", the event the views refresh their comment and requirement marks
 * on.
 */
public class CommentableElement implements ICommentable {

	private final AbstractCommentableModel item;
	private final Hashtable<Long, Comment> comments = new Hashtable<Long, Comment>();
	private final Hashtable<String, RequirementModel> requirements = new Hashtable<String, RequirementModel>();
	private final Hashtable<String, List<RequirementVersionModel>> versions = new Hashtable<String, List<RequirementVersionModel>>();

	public CommentableElement(AbstractCommentableModel item) {
		this.item = item;
	}

	@Override
	public AbstractCommentableModel getItem() {
		return item;
	}

	@Override
	public String getClassName() {
		return item.getClassName();
	}

	@Override
	public void addComment(Comment comment) {
		// A comment whose code is already present replaces the old one, and the change is still
		// fired.
		comments.put(comment.getCode(), comment);
		item.firePropertyChange("_name", null, null);
	}

	@Override
	public void removeComment(Comment comment) {
		// Fires only when a comment with that code was actually held.
		if (comments.remove(comment.getCode()) != null) {
			item.firePropertyChange("_name", null, null);
		}
	}

	@Override
	public void addRequirement(RequirementModel requirement) {
		requirements.put(requirement.getCode(), requirement);
		item.firePropertyChange("_name", null, null);
	}

	@Override
	public void removeRequirement(RequirementModel requirement) {
		requirements.remove(requirement.getCode());
		// Removing a requirement also drops every version stored under its code, so no orphan
		// versions stay behind.
		versions.remove(requirement.getCode());
		item.firePropertyChange("_name", null, null);
	}

	@Override
	public void addRequirementVersion(RequirementVersionModel version) {
		// The list is created on the first version of a requirement; adding the same version twice
		// stores it twice.
		versions.computeIfAbsent(version.getRequirement().getCode(), k -> new ArrayList<RequirementVersionModel>()).add(version);
		item.firePropertyChange("_name", null, null);
	}

	@Override
	public void removeRequirementVersion(RequirementVersionModel version) {
		String key = version.getRequirement().getCode();
		List<RequirementVersionModel> list = versions.get(key);
		// An emptied list is dropped so that hasRequirements does not count a requirement with no
		// versions left.
		if (list != null && list.remove(version) && list.isEmpty()) {
			versions.remove(key);
		}
		item.firePropertyChange("_name", null, null);
	}

	@Override
	public Hashtable<Long, Comment> getComments() {
		return comments;
	}

	@Override
	public Hashtable<String, RequirementModel> getRequirements() {
		return requirements;
	}

	@Override
	public Hashtable<String, List<RequirementVersionModel>> getRequirementVersions() {
		return versions;
	}

	@Override
	public Hashtable<String, RequirementModel> getAllRequirements() {
		// Starts from a copy; a child entry with the same code overwrites this element's entry in
		// the result.
		Hashtable<String, RequirementModel> ret = new Hashtable<String, RequirementModel>(requirements);
		for (AbstractCommentableModel child : item.getCommentableChildren()) {
			ret.putAll(child.getCommentable().getAllRequirements());
		}
		return ret;
	}

	@Override
	public Hashtable<Long, Comment> getAllComments() {
		Hashtable<Long, Comment> ret = new Hashtable<Long, Comment>(comments);
		for (AbstractCommentableModel child : item.getCommentableChildren()) {
			ret.putAll(child.getCommentable().getAllComments());
		}
		return ret;
	}

	@Override
	public Hashtable<String, List<RequirementVersionModel>> getAllRequirementVersions() {
		Hashtable<String, List<RequirementVersionModel>> ret = new Hashtable<String, List<RequirementVersionModel>>();
		for (String key : versions.keySet()) {
			// Each list is copied because the children's versions are appended below; appending to
			// the stored lists would change this element's own data.
			ret.put(key, new ArrayList<RequirementVersionModel>(versions.get(key)));
		}
		for (AbstractCommentableModel child : item.getCommentableChildren()) {
			Hashtable<String, List<RequirementVersionModel>> sub = child.getCommentable().getAllRequirementVersions();
			for (String key : sub.keySet()) {
				// Lists under the same code are joined: "R1"→[v1] here and "R1"→[v2] in a child
				// give "R1"→[v1, v2].
				ret.computeIfAbsent(key, k -> new ArrayList<RequirementVersionModel>()).addAll(sub.get(key));
			}
		}
		return ret;
	}

	@Override
	public boolean hasComments() {
		return !comments.isEmpty();
	}

	@Override
	public boolean hasRequirements() {
		// True when versions alone are held, even with no requirement entry.
		return !requirements.isEmpty() || !versions.isEmpty();
	}

	@Override
	public void clear() {
		// Unlike the add and remove methods, clearing fires no change.
		comments.clear();
		requirements.clear();
		versions.clear();
	}
}

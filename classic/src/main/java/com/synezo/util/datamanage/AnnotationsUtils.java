package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICommentable;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import java.util.List;

/**
 * The comments and requirements related to model elements, copied from an element to its clone
 * and from an element to the project it is imported into.
 */
public class AnnotationsUtils {

	/**
	 * Relates to each look of the clone the comments, requirements and requirement versions of
	 * the original look at the same place.
	 */
	public static void cloneAssociatedAnnotations(GraphicalLook original, GraphicalLook clone) {
		List<GraphicalLook> originals = Utils.getGraphicalLookList(original, false);
		List<GraphicalLook> clones = Utils.getGraphicalLookList(clone, false);
		for (int i = 0; i < originals.size() && i < clones.size(); i++) {
			ICommentable from = originals.get(i).getCommentable();
			ICommentable to = clones.get(i).getCommentable();
			for (Comment comment : from.getComments().values()) {
				to.addComment(comment);
			}
			for (RequirementModel requirement : from.getRequirements().values()) {
				to.addRequirement(requirement);
			}
			for (List<RequirementVersionModel> versions : from.getRequirementVersions().values()) {
				for (RequirementVersionModel version : versions) {
					to.addRequirementVersion(version);
				}
			}
		}
	}

	/**
	 * As cloneAssociatedAnnotations(original, clone), and adds the clone's comments and
	 * requirements to the project it goes into.
	 */
	public static void cloneAssociatedAnnotations(AbstractCanvas original, AbstractCanvas clone, EVCProjectModel project) {
		cloneAssociatedAnnotations(original, clone);
		addAssociatedCommentsToProject(clone, project, false);
		addAssociatedRequirementsToProject(clone, project, false);
	}

	/**
	 * Copies the project's own annotations into the exported project: the comments related to no
	 * element and the requirements.
	 */
	public static void cloneGeneralAnnotations(EVCProjectModel project, EVCProjectModel exportedProject) {
		for (Comment comment : project.getComments_manager().getAllComments()) {
			if (comment.getComponent() == null) {
				exportedProject.getComments_manager().addComment(comment);
			}
		}
		for (RequirementModel requirement : project.getRequirements_manager().getAllRequirements().values()) {
			exportedProject.getRequirements_manager().addRequirement(requirement);
		}
	}

	/** Whether the canvas or a look inside it has comments. */
	public static boolean hasComments(AbstractCanvas canvas) {
		return !canvas.getCommentable().getAllComments().isEmpty();
	}

	/** Whether requirements are related to the canvas or a look inside it. */
	public static boolean hasRequirements(AbstractCanvas canvas) {
		return !canvas.getCommentable().getAllRequirements().isEmpty()
				|| !canvas.getCommentable().getAllRequirementVersions().isEmpty();
	}

	/**
	 * Adds the comments of the canvas and its looks to the project; an updated element's comments
	 * overwrite those already there.
	 */
	public static void addAssociatedCommentsToProject(AbstractCanvas canvas, EVCProjectModel project, boolean existsElement) {
		for (Comment comment : canvas.getCommentable().getAllComments().values()) {
			project.getComments_manager().addComment(comment, existsElement);
		}
	}

	/** Adds the requirements related to the canvas and its looks to the project. */
	public static void addAssociatedRequirementsToProject(AbstractCanvas canvas, EVCProjectModel project, boolean existsElement) {
		for (RequirementModel requirement : canvas.getCommentable().getAllRequirements().values()) {
			if (existsElement || project.getRequirements_manager().getRequirement(requirement.getCode()) == null) {
				project.getRequirements_manager().addRequirement(requirement);
			}
		}
		for (List<RequirementVersionModel> versions : canvas.getCommentable().getAllRequirementVersions().values()) {
			for (RequirementVersionModel version : versions) {
				RequirementModel requirement = version.getRequirement();
				if (project.getRequirements_manager().getRequirement(requirement.getCode()) == null) {
					project.getRequirements_manager().addRequirement(requirement);
				}
			}
		}
	}
}

package com.synezo.util.comment;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;

/**
 * The name under which the comments manager looks up a comment's canvas; the lookup is
 * {@link CommentUtils#findCanvas}.
 */
public class CommentUtil {

	/**
	 * @see CommentUtils#findCanvas(EVCProjectModel, String, String)
	 */
	public static AbstractCanvas getCanvas(EVCProjectModel project, String canvasId, String elementId) {
		return CommentUtils.findCanvas(project, canvasId, elementId);
	}
}

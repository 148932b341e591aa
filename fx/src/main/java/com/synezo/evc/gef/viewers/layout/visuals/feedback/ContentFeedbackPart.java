/*
 * Base for geometry-anchored feedback drawn in a StackPane and tied to one content part, which
 * setContentPart stores for subclasses to read.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.synezo.evc.gef.viewers.layout.parts.GeometryAnchoredPart;

import javafx.scene.layout.StackPane;

import org.eclipse.gef.mvc.fx.parts.IContentPart;

public abstract class ContentFeedbackPart extends GeometryAnchoredPart<StackPane> implements VisibilityFeedbackHelper{

	/**
	 * Null until setContentPart is called; a subclass may reset it to null.
	 */
	protected IContentPart<?> contentPart;

	public ContentFeedbackPart() {
		super();
	}

	/**
	 * @return the contentPart
	 */
	public IContentPart<?> getContentPart() {

		return contentPart;
	}

	/**
	 * @param contentPart
	 *            the contentPart to set
	 */
	public void setContentPart(IContentPart<?> contentPart) {
		this.contentPart = contentPart;
	}

}

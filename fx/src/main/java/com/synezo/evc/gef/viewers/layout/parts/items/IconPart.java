/*
 * Shows a website item as a file figure whose content is set from the item's index path. Each
 * refresh runs the inherited styling first and then sets the figure content. The figure's inner
 * pane takes the background and its outer pane takes the margins.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerBoundComposite;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.visuals.FileWebFigure;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.layout.Region;

public class IconPart extends StyledVisualPart<FileWebFigure> implements ViewerBoundComposite {

	@Override
	protected FileWebFigure doCreateVisual() {
		return new FileWebFigure();
	}

	@Override
	public WebsiteItem getTargetTransform() {
		return (WebsiteItem) super.getTargetTransform();
	}

	@Override
	public Region getBackgroundRegion() {
		return getVisual().getInnerPane();
	}

	@Override
	public Region getMarginRegion() {
		return getVisual().getOuterPane();
	}

	@Override
	protected void doRefreshVisual(FileWebFigure figure) {
		super.doRefreshVisual(figure);
		// Only the index path is supplied; the second argument is always null here.
		figure.setContent(getTargetTransform().getIndexPath(), null);	
	}

	@Override
	public Object getContent() {
		return getTargetTransform();
	}

	@Override
	public ModelElement getTransform() {
		return getTargetTransform();
	}
}

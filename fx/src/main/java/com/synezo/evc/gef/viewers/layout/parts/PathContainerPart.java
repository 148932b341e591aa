/*
 * Shows a path model as a pane holding a single Group for child visuals, sized to the bounds of
 * all path elements on each refresh and offset by the path's position relative to its owning
 * instance. The pane can look up the first SelectablePath among the group's children.
 */
package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.gef.viewers.layout.visuals.SelectablePath;
import com.synezo.evc.model.actions.PathAnchor;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

public class PathContainerPart extends GroupedPart<Pane> {

	@Override
	protected Pane doCreateVisual() {
		// The lookup reads contentGroup when called, so it sees the group assigned below; it
		// returns the first SelectablePath in child order, or null when none is present.
		Pane dynamicPane = new PathContainerPart.ChildLookupPane() {

			@Override
			public SelectablePath findPathChild() {
				for(Node child : PathContainerPart.this.contentGroup.getChildren()) {
					if (child instanceof SelectablePath) {
						return (SelectablePath) child;
					}
				}
				return null;
			}
			
		};
		
		// With picking on bounds off, empty areas of the pane do not capture mouse events; only
		// its drawn children do.
		dynamicPane.setPickOnBounds(false);
		contentGroup = new Group();
		dynamicPane.getChildren().add(contentGroup);
		
		return dynamicPane;
	}
	
	@Override
	protected Point computeLocalOffset(Size layoutPreferredSize) {
		Point offset = new Point();
		Point objectPosition = getPathModel().getPosition();
		// The offset is taken from the instance's position. A path at (120, 80) in an instance at
		// (100, 50) gives (20, 30).
		Point parentPosition = getInstanceModel().getCustomComponent().getPosition();
		offset.x = objectPosition.x - parentPosition.x; 
		offset.y = objectPosition.y - parentPosition.y;
		return offset;
	}

	/**
	 * Requires the instance model to be a PathAnchor.
	 */
	public PathModel getPathModel() {
		return ((PathAnchor) getInstanceModel()).getTypedModel();
	}
	
	@Override
	protected void doRefreshVisual(Pane visual) {
		Bounds b2 = PathUtils.getElementBounds(getPathModel().getAllElements());
		// The preferred size comes from the bounds of all path elements and is set before the base
		// refresh runs.
		getVisual().setPrefSize(b2.width, b2.height);
		
		super.doRefreshVisual(visual);
	
	}

	public static abstract class ChildLookupPane extends Pane {
		public abstract SelectablePath findPathChild();
	}
	
	@Override
	public AbstractStyledComponent getModel() {
		return getPathModel();
	}
	
}

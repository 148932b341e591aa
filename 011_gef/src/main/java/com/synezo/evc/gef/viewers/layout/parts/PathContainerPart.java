package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.gef.viewers.layout.visuals.SelectablePath;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.PathAction2;
import com.synezo.evc.model.Bounds2;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.ModelPoint;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

public class PathContainerPart extends GroupedPart<Pane> {

	@Override
	protected Pane doCreateVisual() {
		// The lookup returns the first SelectablePath in contentGroup, or null if there is none.
		// It reads the field at call time.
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
		
		// Only the drawn shapes pick events, not the pane's empty area.
		dynamicPane.setPickOnBounds(false);
		contentGroup = new Group();
		dynamicPane.getChildren().add(contentGroup);
		
		return dynamicPane;
	}
	
	@Override
	protected ModelPoint computeLocalOffset(Size layoutPreferredSize) {
		ModelPoint offset = new ModelPoint();
		ModelPoint objectPosition = getPathModel().getPosition();
		// The offset is taken from the grandparent's origin. A path at (120, 80) with origin (100,
		// 50) gives (20, 30).
		ModelPoint parentPosition = getTargetTransform().getParent().getParent().getOrigin();
		offset.x = objectPosition.x - parentPosition.x; 
		offset.y = objectPosition.y - parentPosition.y;
		return offset;
	}

	public PathAction2 getPathModel() {
		return (PathAction2) super.getModel();
	}
	
	@Override
	protected void doRefreshVisual(Pane visual) {
		// The pref size follows the bounds of the path points before the superclass refresh.
		Bounds2 b2 = PathUtils.computeBounds(getPathModel().getPoints());
		((Pane)getVisual()).setPrefSize(b2.width, b2.height);
		
		super.doRefreshVisual(visual);
	
	}

	public static abstract class ChildLookupPane extends Pane {
		public abstract SelectablePath findPathChild();
	}
	
	@Override
	public ModelElement getModel() {
		return getPathModel();
	}
	
}

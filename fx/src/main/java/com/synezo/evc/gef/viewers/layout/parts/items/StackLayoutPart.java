/*
 * Lays out a navigation menu's visible items in a switchable pane and keeps the children's sizes
 * tied to the stack's size along its axis. Content children are the menu items visible in this
 * viewer. Each one gets propertyListener, which re-fires its dimension-style change on the menu
 * model. Listeners are tracked in registeredActions and detached both when the content children
 * are rebuilt and on deactivation. Dimension, border and margin changes reapply the preferred
 * size, which resizes every SizedNavigationPart child. Add and remove events rebuild the parts and
 * the visual, and "newItem" starts a text edit on the last part.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.interfaces.ViewerBoundElement;
import com.synezo.evc.gef.interfaces.VisualPartsProvider;
import com.synezo.evc.gef.interfaces.ViewerBoundRegion;
import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.TextStylePart;
import com.synezo.evc.gef.viewers.layout.visuals.SwitchablePaneVisual;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.layout.Region;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class StackLayoutPart extends StyledVisualPart<SwitchablePaneVisual> implements ViewerBoundElement, ViewerBoundRegion, ViewerAware, VisualPartsProvider {
	/**
	 * Items that currently carry propertyListener, kept so the listener can be removed again.
	 */
	private ArrayList<ActionComponent> registeredActions = new ArrayList<>();
	/**
	 * Largest child visual width; it is never negative and is shared as the target width in
	 * vertical menus.
	 */
	private double maxExtent = 0d;
	private PropertyChangeListener propertyListener = new PropertyChangeListener() {
		@Override
		public void handleChange(PropertyChangeEvent event) {
			if (event.getPropertyName().equals(CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
				// The old and new values are null; the event only signals that some item's
				// dimension changed.
				getTargetTransform().firePropertyChange(CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null);
			}
		};
	};

	@Override
	protected SwitchablePaneVisual doCreateVisual() {
		return new SwitchablePaneVisual();
	}

	@Override
	public void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
		this.getVisual().insertPart(child, index);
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
	public void onPropertyChange(PropertyChangeEvent event){
		super.onPropertyChange(event);
		if (event.getPropertyName().equals(CssStylePropertyType.P_DIMENSION_STYLE.getName()) || 
				event.getPropertyName().equals(CssStylePropertyType.P_BORDER_STYLE.getName()) ||
				event.getPropertyName().equals(CssStylePropertyType.P_MARGIN_STYLE.getName())) {
			// Dimension, border and margin all change the space left for children, so the children
			// are resized as well.
			applyPreferredSize(getVisual());
			if (event.getPropertyName().equals(CssStylePropertyType.P_BORDER_STYLE.getName())) {
				//force refresh on the clip when the border style is modified
				getVisual().refreshClip();
			}
		} else if (event.getPropertyName().equals("_refresh_properties")) {
			// The event source must be the NavigationMenu for this property name.
			this.getVisual().setHorizontal(((NavigationMenu) event.getSource()).isHorizontal());
			// Because maxExtent is never negative, 0 never exceeds it, so this call forces a full
			// recompute from the children's widths.
			updateExtent(0d);
		} else if (event.getPropertyName().equals("add child") ||
				event.getPropertyName().equals("remove child")) {
			refreshContentChildren();
			setRefreshVisual(true);
			refreshVisual();
			if (event.getPropertyName().equals("add child")) {
				// Only on add are the navigation children sized to the stacking axis here.
				getVisualParts().stream().filter(aux -> aux instanceof SizedNavigationPart).forEach(aux -> layoutChild((SizedNavigationPart) aux));
			}
		} else if (event.getPropertyName().equals("newItem")) {
			// The last visual part is taken to be the new item and must be a TextStylePart;
			// editing starts at its origin.
			TextEditSession.getInstance().startEdit((TextStylePart) getVisualParts().get(getVisualParts().size() - 1),
					new Point2D(0, 0), true);
		}
	}
	
	@Override
	protected void doDeactivate() {
		detachActions();
		super.doDeactivate();
	}
	
	private void detachActions() {
		registeredActions.forEach(k -> {k.removeListener(propertyListener);});
		registeredActions.clear();
	}
	
	@Override
	protected List<? extends Object> doGetContentChildren() {
		//re-register the dimension listener on every visible item
		detachActions();
		List<Object> ret = new ArrayList<>();
		for (ActionComponent k:((NavigationMenu) getTargetTransform()).getItems()) {
			if(isVisibleForViewer(k)) {
				if(!registeredActions.contains(k)) {
					k.addListener(propertyListener);
					registeredActions.add(k);
				}
				
				ret.add(k);
			}
		}
		return ret;
	}

	@Override
	public void addChild(IVisualPart<? extends Node> child, int index) {
		// A child that is already present is ignored, so repeated adds do not duplicate it. Its
		// parent is set and its visual inserted before activation, which happens only while this
		// part is active.
		if (!getVisualParts().contains(child)) {
			getVisualParts().add(index, child);
			child.setParent(this);
			this.doAddChildVisual(child, index);
			if (isActive()) {
				child.activate();
			}
		}
	}

	private void layoutChild(SizedNavigationPart pp) {		
		Size preferedStackSize = getPreferredBounds();
		Size marginSize = pp.getMarginStart().add(pp.getMarginEnd());
		
		if(((NavigationMenu) getTargetTransform()).isHorizontal()) {
			// Only the stacking-axis dimension is written. For example, in a horizontal menu with
			// preferred width 300, stack margins 10 and 10, and child margins 5 and 5, the child
			// width becomes 300-10-10-10 = 270.
			pp.getLayoutModel().getStyle().getDimensionStyle().setWidth(preferedStackSize.width - getMarginStart().width - getMarginEnd().width - marginSize.width);
		}
		else {			
			pp.getLayoutModel().getStyle().getDimensionStyle().setHeight(preferedStackSize.height - getMarginStart().height - getMarginEnd().height - marginSize.height);			
		}
		// The child's layout is updated at once from the style just written.
		pp.updateLayout(pp.getVisual());
		
	}
	
	
	@Override
	protected void applyPreferredSize(SwitchablePaneVisual panel) {
		super.applyPreferredSize(panel);
		// Children are re-laid out against the stack's newly applied preferred size.
		layoutChildren();
	}

	private void layoutChildren() {
		getVisualParts().stream().filter(aux -> aux instanceof SizedNavigationPart).forEach(aux -> layoutChild((SizedNavigationPart) aux));
	}
	
	@Override
	protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
		this.getVisual().removePart(child, index);
	}

	@Override
	public void clampSize(Point d, Size finalSize) {
		super.clampSize(d, finalSize);
		// Without a final size only the base clamp runs. Otherwise each navigation child's
		// preferred bounds take the final size minus the stack margins on the stacking axis, with
		// child margins not subtracted, and the child is clamped to that.
		if (finalSize != null) {
			getVisualParts().stream().filter(aux -> aux instanceof SizedNavigationPart).forEach(aux -> {
				Size newSize = ((SizedNavigationPart) aux).getPreferredBounds();
				if(((NavigationMenu) getTargetTransform()).isHorizontal()) {
					newSize.width = finalSize.width - getMarginStart().width - getMarginEnd().width;
				}
				else {
					newSize.height = finalSize.height - getMarginStart().height - getMarginEnd().height;
				}
				((SizedNavigationPart) aux).clampSize(new Point(), newSize);
			});

		}
	}

	/**
	 * A value above the current maximum simply raises it. Any other value recomputes the maximum
	 * as the largest SizedNavigationPart visual width, or 0 if there is none. For example, child
	 * widths 80 and 120 with a call of 50 give 120.
	 */
	public void updateExtent(double newExtent) {
		if(newExtent > maxExtent) {
			maxExtent = newExtent;
		}else {
			maxExtent = 0;
			for(IVisualPart aux : getVisualParts()) {
				if(aux instanceof SizedNavigationPart && ((SizedNavigationPart)aux).getVisualWidth() > maxExtent) {
					maxExtent = ((SizedNavigationPart)aux).getVisualWidth();
				}
			}
		}
		
		// In a vertical menu every navigation child gets the shared maximum as its target width;
		// in a horizontal menu each child's target is reset to 0.
		if(!((NavigationMenu) getTargetTransform()).isHorizontal()) {
			for(IVisualPart aux : getVisualParts()) {
				if(aux instanceof SizedNavigationPart) {
					((SizedNavigationPart)aux).setTargetWidth(maxExtent);
				}
			}
		}else {
			for(IVisualPart aux : getVisualParts()) {
				if(aux instanceof SizedNavigationPart) {
					((SizedNavigationPart)aux).setTargetWidth(0);				
				}
			}
		}
	}
}

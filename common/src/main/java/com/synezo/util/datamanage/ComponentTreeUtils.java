package com.synezo.util.datamanage;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IDataView;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the tree of components of a screen: parents (as the canvas tree sees them, skipping the
 * item groups that only wrap an item), children and descendants.
 */
public class ComponentTreeUtils {

	/** The component's parent in the canvas tree; null at the top. */
	public static ContainerComponent getParent(CanvasComponentModel component) {
		return component.getEffectiveParent();
	}

	/**
	 * The size available inside the parent: the parent's computed size less its borders and
	 * margins, or the active project's default size for a component with no parent component.
	 */
	public static Size getParentContentSize(CanvasComponentModel component) {
		CanvasComponentModel parent = component.getParentComponent();
		if (parent == null) {
			Size size = EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject().getDefaultSize();
			return new Size(size.width, size.height);
		}
		return parent.computeDimension(null, null).subtract(parent.getCssSize());
	}

	/** The component's direct children; none for a component that holds none. */
	public static List<CanvasComponentModel> getChildren(CanvasComponentModel component) {
		if (component instanceof ChildCollector) {
			return ((ChildCollector) component).getSiteComponentsShallow(false);
		}
		return new ArrayList<CanvasComponentModel>();
	}

	/**
	 * The root and every component below it; with visibleOnly, hidden components and what they
	 * hold are left out.
	 */
	public static List<CanvasComponentModel> getDescendants(ChildCollector root, boolean visibleOnly) {
		return visibleOnly ? root.getVisibleSiteComponents(true) : root.getSiteComponentsDeep(true);
	}

	/** Every component of the screen. */
	public static List<CanvasComponentModel> getScreenComponents(ActionWrapper screen) {
		List<CanvasComponentModel> ret = screen.getSiteComponentsDeep(false);
		ret.remove(screen.getDelegate());
		return ret;
	}

	/** The nearest component above this one that is of the given type; null when there is none. */
	@SuppressWarnings("unchecked")
	public static <T> T findAncestor(ICanvasComponent component, Class<T> type) {
		Object current = component instanceof CanvasComponentModel ? getParent((CanvasComponentModel) component) : null;
		while (current != null) {
			if (type.isInstance(current)) {
				return (T) current;
			}
			current = current instanceof CanvasComponentModel ? getParent((CanvasComponentModel) current) : null;
		}
		return null;
	}

	public static <T> T findParentOfType(ICanvasComponent component, Class<T> type) {
		return findAncestor(component, type);
	}

	/** Whether the component's x is pinned to its parent, so it does not move with the others. */
	public static boolean hasFixedX(CanvasComponentModel component) {
		return component.getStyle().getPinLayout().horizontalPin != PositioningStyle.PinType.NONE;
	}

	/** Whether the component's y is pinned to its parent, so it does not move with the others. */
	public static boolean hasFixedY(CanvasComponentModel component) {
		return component.getStyle().getPinLayout().verticalPin != PositioningStyle.PinType.NONE;
	}

	/**
	 * Whether the generated CSS and scripts select the component by class instead of id: a
	 * component inside a data grid or list is repeated in every row, so its id is not unique.
	 */
	public static boolean usesClassSelector(ICanvasComponent component) {
		return findAncestor(component, IDataView.class) != null;
	}
}

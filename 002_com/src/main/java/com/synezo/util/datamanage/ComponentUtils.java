package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.TableCell;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.model.actions.RowCellInstance;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.BackgroundImage.BackgroundImageType;
import com.synezo.evc.model.lookAndFeel.PositioningStyle.PinType;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.Igu.model.ModelElement;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Groups together static methods for working with component models in back-end.
 */
public class ComponentUtils {
	/**
	 * Returns the project model of the given action component.
	 */
	public static EVCProjectModel getProjectModel(ActionComponent actionComponent) {
		// Returns null when there is no action type or no canvas, instead of failing.
		if (actionComponent.getActionType() == null) {
			return null;
		}
		AbstractCanvas canvas = actionComponent.getActionType().getCanvas();
		if (canvas != null) {
			return canvas.getProject();
		} else {
			return null;
		}
	}

	/**
	 * Returns the project model of the given model element.
	 */
	public static EVCProjectModel getProjectModel(ModelElement modelElement) {
		// The order of these checks matters when an element matches several types, since the first
		// match wins. A comment has no owner link and takes the active project. A null element
		// falls through to null.
		if (modelElement instanceof GraphAware) {
			return ((GraphAware) modelElement).getProject();
		} else if (modelElement instanceof ActionComponent) {
			return getProjectModel(((ActionComponent) modelElement));
		} else if (modelElement instanceof CanvasComponentModel) {
			return getProjectModel(((CanvasComponentModel) modelElement));
		} else if (modelElement instanceof AbstractFolder) {
			return ((AbstractFolder) modelElement).getProject();
		} else if (modelElement instanceof Comment) {
			return EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject();
		} else {
			return null;
		}
	}

	/**
	 * Returns the project model of the given canvas component.
	 */
	public static EVCProjectModel getProjectModel(CanvasComponentModel canvasComponentModel) {
		return canvasComponentModel.getProject();
	}

	/**
	 * Checks if a model element has a hierarchy that contains an instance of a
	 * certain class.
	 *
	 * @param component
	 *            the element to be checked
	 * @param containerClass
	 *            the class we want to find in the hierarchy
	 * @return true if there is a hierarchy that contains an instance of a certain class.
	 */
	public static <T extends ModelElement> boolean containsInstanceOf(final ModelElement component, final Class<T> containerClass) {
	    if (component == null) {
	        return false;
	    }
		// Only ancestors are checked, not the element itself. Subclasses match because
		// isAssignableFrom is used.
		List<ModelElement> list = getParentChain(component);
		for (ModelElement container : list) {
			if (containerClass.isAssignableFrom(container.getClass())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if a model element has a hierarchy that contains a certain element.
	 *
	 * @param component
	 *            the element to be checked
	 * @param desiredComponent
	 *            the element we want to find in the hierarchy
	 * @return true if there is a hierarchy that contains a certain element.
	 */
	public static <T extends ModelElement> boolean containsComponent(final ModelElement component, final ModelElement desiredComponent) {
		if (component == null) {
			return false;
		}
		// The element itself is never compared, only its ancestors.
		List<ModelElement> list = getParentChain(component);
		for (ModelElement container : list) {
			if (container.equals(desiredComponent)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isDataRowOrGridCellOwner(final ModelElement component) {
		// Matches the exact Row class only. Returns true only when the nearest Row is its table's
		// data row.
		Row row = (Row) getSelfOrAncestorOfClass(component, Row.class);
		return (row != null && row.getTable().getDataRow().equals(row));
	}

	/**
	 * Returns all elements of a certain class that are part of the model element's
	 * hierarchy.
	 *
	 * @param component
	 *            the element to be checked
	 * @param containerClass
	 *            the class to look for
	 * @return the hierarchy of elements that are of a certain class
	 */
	public static <T extends ModelElement> List<T> findAllOfType(final ModelElement component, final Class<T> containerClass) {
		List<T> list = new ArrayList<T>();
		// A null class yields an empty list. Results are ordered nearest ancestor first.
		if (containerClass != null) {
			List<ModelElement> hierarchy = getParentChain(component);
			for (ModelElement container : hierarchy) {
				if (container != null && containerClass.isAssignableFrom(container.getClass())) {
					list.add((T) container);
				}
			}
		}
		return list;
	}

	/**
	 * Retrieves all the ancestors in the model element's hierarchy, up to the canvas.
	 * The element itself is not included.
	 *
	 * @param node
	 *            the element from which to retrieve the hierarchy
	 * @return a list with all the ancestors of the model element
	 */
	public static List<ModelElement> getParentChain(final ModelElement node) {
		final List<ModelElement> chain = new ArrayList<ModelElement>();
		ModelElement elem = node;

		boolean findingParent = true;
		while (findingParent) {
			if (elem instanceof AbstractCanvas) {
				// ActionWrapper is tested before ActionComponent, so a wrapper follows its own
				// parent link. A wrapper type not listed here ends the chain instead of falling
				// back to getActionType.
				findingParent = false;
			} else if (elem instanceof ActionWrapper) {
				if (elem instanceof TableCell) {
					elem = ((TableCell) elem).getParent();
				} else if (elem instanceof RowCell) {
					elem = ((RowCell) elem).getRow();
				} else if (elem instanceof RowCellInstance) {
					elem = ((RowCellInstance) elem).getRowContainer();
				} else if (elem instanceof TabbedBox) {
					elem = ((TabbedBox) elem).getActionType();
				} else if (elem instanceof ContainerInstance) {
					elem = ((ContainerInstance) elem).getSource();
				} else if (elem instanceof GridCell) {
					elem = ((GridCell) elem).getGrid();
				} else if (elem instanceof Slice) {
					elem = ((Slice) elem).getActionType();
				} else if (elem instanceof CustomComponentItem) {
					elem = ((CustomComponentItem) elem).getActionType();
				} else {
					findingParent = false;
				}
			} else if (elem instanceof ItemGroup) {
				elem = ((ItemGroup) elem).getItem();
			} else if (elem instanceof NavigationComponent) {
				elem = (ModelElement) ((NavigationComponent) elem).getParent();
			} else if (elem instanceof TabPanel) {
				elem = ((TabPanel) elem).getOwner();
			} else if (elem instanceof Row) {
				elem = ((Row) elem).getTable();
			} else if (elem instanceof RowInstance) {
				elem = ((RowInstance) elem).getOwner();
			} else if (elem instanceof TextCell) {
				elem = ((TextCell) elem).getOwner();
			} else if (elem instanceof ActionComponent) {
				elem = ((ActionComponent) elem).getActionType();
			} else if (elem instanceof TableLine) {
				elem = ((TableLine) elem).getTable();
			} else {
				findingParent = false;
			}

			// A null parent ends the walk and is never added. When a canvas is reached, it is
			// still added before the loop stops on the next pass.
			if (elem == null) {
				findingParent = false;
			}

			if (findingParent) {
				chain.add(elem);
			}
		}
		return chain;
	}

	/**
	 * Gets the first parent of the element that has a certain class.
	 *
	 * @param elem
	 *            the element for which to find the ancestor
	 * @param clazz
	 *            the class the ancestor must have
	 * @return the model element of class <code>clazz</code>
	 */
	public static ModelElement findAncestorOfClass(final ModelElement elem, @SuppressWarnings("rawtypes") final Class clazz) {
		List<ModelElement> chain = new ArrayList<ModelElement>();

		chain = getParentChain(elem);
		ModelElement cursor;
		for (int i = 0; i < chain.size(); i++) {
			// Exact class equality, so subclasses of clazz are not matched. The nearest ancestor
			// wins.
			if (chain.get(i) != null && chain.get(i).getClass().equals(clazz)) {
				cursor = chain.get(i);
				return cursor;
			}
		}
		return null;
	}

	/**
	 * Gets the data view that owns the first row or grid cell among the element's parents.
	 *
	 * @param elem
	 *            the element for which to find the data view
	 * @return the data view, or null if no parent is a row or a grid cell
	 */
	public static AbstractDataView findNavigationTarget(final ModelElement elem) {
		List<ModelElement> chain = new ArrayList<ModelElement>();
		chain = getParentChain(elem);
		ModelElement cursor;
		for (int i = 0; i < chain.size(); i++) {
			if ((chain.get(i) != null)) {
				// Exact classes only. The nearest row or grid cell decides the result.
				if (chain.get(i).getClass().equals(Row.class) || (chain.get(i).getClass().equals(GridCell.class))) {
					if (chain.get(i) instanceof Row) {
						return ((Row) chain.get(i)).getTable();
					} else {
						return ((GridCell) chain.get(i)).getGrid();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Searches in the custom component it's hierarchy of parents or tries to find out
	 * the custom component the element belongs to. Returns the custom
	 * component or null, if it does not belong to any custom component.
	 */
	public static CustomComponentItem findCustomComponent(final ModelElement canvasComponentModel) {
		List<ModelElement> chain = new ArrayList<ModelElement>();
		chain = getParentChain(canvasComponentModel);
		ModelElement cursor;
		for (int i = 0; i < chain.size(); i++) {
			if (chain.get(i) != null && chain.get(i).getClass().equals(CustomComponentItem.class)) {
				cursor = chain.get(i);
				return (CustomComponentItem) cursor;
			}
		}
		return null;
	}

	public static ModelElement getSelfOrAncestorOfClass(final ModelElement elem, @SuppressWarnings("rawtypes") final Class clazz) {
		// elem must not be null. Like the ancestor search, this uses exact class equality.
		if (elem.getClass().equals(clazz)) {
			return elem;
		} else {
			return findAncestorOfClass(elem, clazz);
		}
	}

	/**
	 * Checks whether tiling an image of the given size over the given area needs at most 90000 tiles.
	 * Images without area and images that are not repeated are always accepted.
	 */
	public static boolean isTiledImageSizeAllowed(double width, double height, BackgroundImageType type, double areaWidth,
			double areaHeight) {
		// Example: a 10x10 image repeated over 3000x3000 needs 9,000,000 / 100 = 90,000 tiles and
		// is still accepted, because only more than 90,000 is rejected. Written as negated
		// comparisons, so a zero, negative or NaN product also counts as allowed.
		return !(width * height > 0.0) || type != BackgroundImageType.REPEAT
				|| !(areaWidth * areaHeight / (width * height) > 90000.0);
	}

	/**
	 * Returns the smallest rectangle that contains all the children of the container.
	 * The result might be (0, 0) if all children have an horizontal or vertical pin.
	 *
	 * For containers which might contain groups, {@link #computeBounds} should be used instead.
	 */
	public static Bounds getBounds(ComponentContainer container) {
		return computeBounds(container, false);
	}

	/**
	 * @param container
	 * @param includeGroupChildren whether the bounds of a group's internal children should be computed.
	 * @return the smallest rectangle that contains the component.
	 */
	public static Bounds computeBounds(ComponentContainer container, boolean includeGroupChildren) {
		double maxX = 0;
		double maxY = 0;
		double minX = Integer.MAX_VALUE;
		double minY = Integer.MAX_VALUE;

		List<?> children = container.getChildren();

		for (int i = 0; i < children.size(); i++) {
			// When groups are included they must fall through to the recursive branch below.
			// Otherwise a group is measured as a single component.
			if (children.get(i) instanceof CanvasComponentModel
					&& !(children.get(i) instanceof GroupContainer && includeGroupChildren)) {
				CanvasComponentModel ccm = ((CanvasComponentModel) children.get(i));

				Bounds bounds = ccm.getBounds(false);
				Pins pins = ccm.getStyle().getPins();

				// A pinned component is left out on the axis it is pinned on.
				if (pins.horizontalPin == PinType.NONE && bounds.x + bounds.width > maxX) {
					maxX = bounds.x + bounds.width;
				}

				if (pins.verticalPin == PinType.NONE && bounds.y + bounds.height > maxY) {
					maxY = bounds.y + bounds.height;
				}

				if (pins.horizontalPin == PinType.NONE && bounds.x < minX) {
					minX = bounds.x;
				}

				if (pins.verticalPin == PinType.NONE && bounds.y < minY) {
					minY = bounds.y;
				}
			} else if (children.get(i) instanceof ClippingMask && includeGroupChildren) {
				ClippingMask clippingMask = (ClippingMask) children.get(i);
				Bounds bounds = clippingMask.computeClipBounds();
				minX = Math.min(minX, bounds.x);
				minY = Math.min(minY, bounds.y);
				maxX = Math.max(maxX, bounds.width);
				maxY = Math.max(maxY, bounds.height);
			} else if (children.get(i) instanceof GroupContainer && includeGroupChildren) {
				GroupContainer childContainer = (GroupContainer) children.get(i);
				Bounds bounds = computeBounds(childContainer, true);
				Point position = childContainer.getPosition();

				// Recursive bounds are relative to the group, so they are shifted by the group's
				// position. Example: a group at (100, 50) with inner bounds (10, 20, 60, 80)
				// contributes min (110, 70) and max (160, 130). A zero extent on an axis is
				// skipped so that an empty group does not pull the minimum toward 0.
				if (bounds.width != 0) {
					minX = Math.min(minX, bounds.x + position.x);
					maxX = Math.max(maxX, bounds.width + position.x);
				}

				if (bounds.height != 0) {
					minY = Math.min(minY, bounds.y + position.y);
					maxY = Math.max(maxY, bounds.height + position.y);
				}
			}
		}

		// No child contributed on this axis, for example because every child is pinned. The
		// sentinel is reset so the result starts at 0 instead of Integer.MAX_VALUE.
		if (minX == Integer.MAX_VALUE) {
			minX = 0;
		}

		if (minY == Integer.MAX_VALUE) {
			minY = 0;
		}

		// The width and height fields hold the maximum x and y coordinates, not extents. The group
		// branch relies on this when it reads bounds.width as the child's right edge.
		return new Bounds(minX, minY, maxX, maxY);
	}

	/**
	 * @param component
	 * @return true if the component has an horizontal pin.
	 */
	public static boolean hasHorizontalPin(CanvasComponentModel component) {
		return component.getStyle().getPins().horizontalPin != PinType.NONE;
	}

	/**
	 * @param component
	 * @return true if the component has a vertical pin.
	 */
	public static boolean hasVerticalPin(CanvasComponentModel component) {
		return component.getStyle().getPins().verticalPin != PinType.NONE;
	}

	/**
	 * Resolves the item group that holds the container, walking up through nested group
	 * containers and adding their offsets to <code>absolutePosition</code>.
	 *
	 * If there is no such container, returns null.
	 */
	public static ItemGroup resolveContainer(final ComponentContainer container, final Point absolutePosition) {
		if (container instanceof GroupContainer) {
			// A group with no parent container cannot resolve to an item group.
			if (container.getParentContainer() == null) {
				return null;
			}
			Bounds bounds = getBounds((GroupContainer) container);

			Bounds containerBounds = ((GroupContainer) container).getBounds(true);
			// The extent from the children's bounds replaces the group's own width and height
			// before the position is computed.
			containerBounds.width = bounds.width;
			containerBounds.height = bounds.height;

			// The parent's offset is collected in a fresh point first. absolutePosition is only
			// changed once a parent item group is found, and then receives both the pin position
			// and the parent offset.
			Point parentAbsolutePosition = new Point(0.0, 0.0);

			ItemGroup parentContainer = resolveContainer(container.getParentContainer(), parentAbsolutePosition);

			if (parentContainer != null) {
				Point pinPosition = computePosition(containerBounds, ((GroupContainer) container),
						parentContainer.getItem(), parentAbsolutePosition);
				absolutePosition.translate(pinPosition);
				absolutePosition.translate(parentAbsolutePosition);
				return parentContainer;
			} else {
				return null;
			}
		} else if (container instanceof ItemGroup) {
			return (ItemGroup) container;
		} else {
			return null;
		}
	}

	/**
	 * Returns the flattened list of children of the container. Flattened meaning that if there's a group,
	 * then the group's children are returned inline.
	 */
	public static List<CanvasComponentModel> getFlattenedChildren(ComponentContainer container) {
		List<CanvasComponentModel> children = new ArrayList<>();

		List<?> directChildren = container.getChildren();

		// Clipping masks stay as direct children even though they are group containers. Every kept
		// child must be a CanvasComponentModel or the cast throws.
		List<CanvasComponentModel> directModelChildren = directChildren.stream()
				.filter(element -> !(element instanceof GroupContainer) || element instanceof ClippingMask)
				.map(CanvasComponentModel.class::cast).collect(Collectors.toList());

		children.addAll(directModelChildren);

		// Group members are appended after all direct children, so sibling order is not preserved.
		// Only one level is flattened, so a nested group inside a member stays as one entry.
		List<CanvasComponentModel> groupChildrenFlat = directChildren.stream()
				.filter(element -> (element instanceof GroupContainer) && !(element instanceof ClippingMask))
				.flatMap(group -> ((GroupContainer) group).getMembers().stream()).map(CanvasComponentModel.class::cast)
				.collect(Collectors.toList());

		children.addAll(groupChildrenFlat);

		return children;
	}
}

/*
 * Static helpers over the editor's component model. They walk an element's ancestry, work out
 * positions and bounds with pins, groups and rotation taken into account, collect descendants and
 * linked items, resolve navigation targets, and turn look-and-feel styles into CSS style
 * properties. getParentChain is the shared backbone: the ancestry tests, offset accumulation and
 * data-view lookups all read the list it builds, nearest ancestor first. Positioning runs from
 * resolveContainer through computePosition to computeAlignedPosition, and getCanvasDimensions
 * supplies the parent size when the parent is a canvas. Style conversion has two paths:
 * buildStyleProperties takes an optional filter list, while buildStyles and convertStyle convert
 * border, padding and margin first so that the dimension conversion can subtract them. The one
 * piece of static state the methods read is the lazily built pin-type table.
 */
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
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.model.actions.navigationComponents.NavigationContainer;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.WidgetCanvasAction;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.model.actions.DataBoundBox;
import com.synezo.evc.model.actions.GridTable;
import com.synezo.evc.model.actions.LegendableCanvas;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.projects.modelManagers.ScenarioManager;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.evc.model.actions.interfaces.ILinkedElement;
import com.synezo.evc.model.actions.interfaces.ITargetElement;
import com.synezo.evc.model.actions.interfaces.IContainerElement;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.actions.navigationComponents.NavigationPanel;
import com.synezo.evc.model.actions.AbstractContainer;
import com.synezo.evc.model.actions.ElementTarget;
import com.synezo.evc.model.actions.ItemReference;
import com.synezo.evc.model.actions.ScreenContainer;
import com.synezo.evc.model.actions.TemplateContainer;
import com.synezo.evc.model.actions.ContentTarget;
import com.synezo.evc.model.actions.SourceReference;
import com.synezo.evc.model.actions.ScopeTarget;
import com.synezo.evc.model.actions.AbstractMatrix;
import com.synezo.evc.model.actions.Matrix;
import com.synezo.evc.model.actions.DynamicMatrix;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IDataGridCell;
import com.synezo.prototyper.api.ui.component.IDataRow;
import com.synezo.prototyper.api.ui.component.INavigationNode;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.component.IDataView;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.lookAndFeel.effects.EffectCss;
import com.synezo.evc.model.lookAndFeel.effects.EffectsExporter;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.ModifiableBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.util.Pair;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TextRangeStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.actions.MapComponent;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.siteXmlDef.Igu.model.Stencil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.EnumSet;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Groups together static methods for working with component models in back-end.
 * <p>
 * Utility methods for components.
 * <p>
 * Utility methods for working with ICanvasComponent instances
 * <p>
 * Converts model look-and-feel styles into CSS style properties. addStyleProperty gets the filter
 * list, while direct add calls write their values whatever the filter holds.
 * <p>
 * Static provider of some utility methods for manage components.
 */
public class ComponentUtils {
	/**
	 * Returns the project model of the given action component.
	 */
	public static EVCProjectModel getProjectModel(ActionComponent actionComponent) {
		// Without an action type the component hangs off no canvas, so null comes back instead of
		// an exception.
		if (actionComponent.getActionType() == null) {
			return null;
		}
		// The project is reached through the canvas of the action type. An action type that has no
		// canvas also yields null.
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
		// The tests run in this order, so an element that is both GraphAware and an
		// ActionComponent takes its project from GraphAware. Comments are reached through no
		// canvas here and take the active project of the global project manager. Any other kind
		// gives null.
		if (modelElement instanceof GraphAware) {
			return ((GraphAware) modelElement).getProject();
		} else if (modelElement instanceof ActionComponent) {
			return getProjectModel(((ActionComponent) modelElement));
		} else if (modelElement instanceof CanvasComponentModel) {
			return getProjectModel(((CanvasComponentModel) modelElement));
		} else if (modelElement instanceof AbstractFolder) {
			return ((AbstractFolder) modelElement).getProjectModel();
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
		// No null check is made, so a null model throws NullPointerException.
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
	    // A null element yields false before any chain is built. Only ancestors are tested, never
	    // the element itself. isAssignableFrom lets subclasses match, unlike findAncestorOfClass,
	    // which needs the exact class.
	    if (component == null) {
	        return false;
	    }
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
		// Ancestors are compared with equals, so an element never counts as containing itself.
		// Under the usual equals contract, a null desiredComponent matches nothing.
		List<ModelElement> list = getParentChain(component);
		for (ModelElement container : list) {
			if (container.equals(desiredComponent)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the element itself or its nearest ancestor whose class is exactly Row. The result is
	 * true only when that row is the data row of its own table, and false when no such row exists.
	 * A null component throws in getSelfOrAncestorOfClass.
	 */
	public static boolean isDataRowOrGridCellOwner(final ModelElement component) {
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
		// Results keep the chain order, nearest ancestor first, and never include the element
		// itself. A null class gives an empty list without walking the chain. isAssignableFrom
		// lets subclasses match.
		List<T> list = new ArrayList<T>();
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
		// Each pass maps elem to its parent by kind and appends it, so the list runs from the
		// nearest ancestor outward. The walk ends at a canvas, at a null parent, or at a kind with
		// no rule here. A canvas that ends the walk is appended before the next pass stops, while
		// the start element is never appended. Example: a RowCell gives its Row, then that row's
		// table, and so on up to the canvas, so the list is [row, table, …, canvas].
		final List<ModelElement> chain = new ArrayList<ModelElement>();
		ModelElement elem = node;

		boolean findingParent = true;
		while (findingParent) {
			// If the start element is itself a canvas, the loop stops on the first pass and the
			// chain is empty.
			if (elem instanceof AbstractCanvas) {
				findingParent = false;
			} else if (elem instanceof ActionWrapper) {
				// Wrappers are tested before the general ActionComponent rule below. A wrapper of
				// a kind not listed in this branch therefore ends the chain instead of following
				// its action type.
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
				// An item group climbs to the item it belongs to rather than to an action type.
				elem = ((ItemGroup) elem).getItem();
			} else if (elem instanceof NavigationComponent) {
				// The navigation parent is cast to ModelElement; a parent of any other type would
				// throw ClassCastException here.
				elem = (ModelElement) ((NavigationComponent) elem).getParent();
			} else if (elem instanceof TabPanel) {
				elem = ((TabPanel) elem).getDynamicPanel();
			} else if (elem instanceof Row) {
				elem = ((Row) elem).getTable();
			} else if (elem instanceof RowInstance) {
				elem = ((RowInstance) elem).getTable();
			} else if (elem instanceof TextCell) {
				elem = ((TextCell) elem).getParent();
			} else if (elem instanceof ActionComponent) {
				// This general rule comes after the specific kinds above, so a class that is both
				// one of those kinds and an action component follows the specific rule.
				elem = ((ActionComponent) elem).getActionType();
			} else if (elem instanceof TableLine) {
				elem = ((TableLine) elem).getTable();
			} else {
				findingParent = false;
			}

			// A null parent stops the walk without being appended, so the returned list never
			// holds null.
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
		// Only an exact class match counts (getClass().equals), so an ancestor whose class is a
		// subclass of clazz is passed over. The nearest match wins because the chain runs
		// innermost first. The element itself is never considered; getSelfOrAncestorOfClass adds
		// that check.
		List<ModelElement> chain = new ArrayList<ModelElement>();

		chain = getParentChain(elem);
		ModelElement cursor;
		for (int i = 0; i < chain.size(); i++) {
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
		// Only ancestors whose class is exactly Row or exactly GridCell are matched, so subclasses
		// are passed over. The nearest one decides: a row gives its table and a grid cell gives
		// its grid. The element itself is not checked.
		List<ModelElement> chain = new ArrayList<ModelElement>();
		chain = getParentChain(elem);
		ModelElement cursor;
		for (int i = 0; i < chain.size(); i++) {
			if ((chain.get(i) != null)) {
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
		// Exact class match on CustomComponentItem, nearest ancestor first. The element is not
		// returned even when it is itself a custom component item.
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
		// Exact class comparison, as in the ancestor search. A null elem throws here.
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
		// The tile count is the area divided by the image area. A 10×10 image over 1000×1000 needs
		// 10,000 tiles and passes; over 4000×3000 it needs 120,000 and fails. Writing the tests as
		// negations makes a NaN product, whether from the image or from the area, count as
		// allowed.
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
		// Group containers are measured as single boxes here because includeGroupChildren is
		// false. The result's width and height fields hold the right and bottom edges, not
		// extents; computeBounds explains how.
		return computeBounds(container, false);
	}

	/**
	 * @param container
	 * @param includeGroupChildren whether the bounds of a group's internal children should be computed.
	 * @return the smallest rectangle that contains the component.
	 */
	public static Bounds computeBounds(ComponentContainer container, boolean includeGroupChildren) {
		// minX and minY start at Integer.MAX_VALUE as a marker for nothing measured and are reset
		// to 0 at the end. maxX and maxY start at 0, so the right and bottom edges never fall
		// below 0. The returned Bounds carries (minX, minY, maxX, maxY): its width and height
		// fields are edge coordinates, which is how the group branch reads them when recursing.
		// Example: unpinned children at (10, 20, 30×40) and (50, 5, 10×10) give (10, 5, 60, 60).
		double maxX = 0;
		double maxY = 0;
		double minX = Integer.MAX_VALUE;
		double minY = Integer.MAX_VALUE;

		List<?> children = container.getChildren();

		for (int i = 0; i < children.size(); i++) {
			// When includeGroupChildren is set, groups skip this branch and are measured through
			// their own children further down. Otherwise a group counts as one box like any other
			// child.
			if (children.get(i) instanceof CanvasComponentModel
					&& !(children.get(i) instanceof GroupContainer && includeGroupChildren)) {
				CanvasComponentModel ccm = ((CanvasComponentModel) children.get(i));

				Bounds bounds = ccm.getEffectiveSize(false);
				Pins pins = ccm.getStyle().getPinLayout();

				// Each axis only counts children that are not pinned on it, because a pinned
				// child's place follows its parent. If every child is pinned horizontally, minX
				// stays at the marker, later 0, and maxX stays 0.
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
				// The clipping-mask test comes before the group test, so a child that is both is
				// measured by its clip bounds and not by its children. The clip bounds' width and
				// height are taken as right and bottom edges.
				ClippingMask clippingMask = (ClippingMask) children.get(i);
				Bounds bounds = clippingMask.computeClipBounds();
				minX = Math.min(minX, bounds.x);
				minY = Math.min(minY, bounds.y);
				maxX = Math.max(maxX, bounds.width);
				maxY = Math.max(maxY, bounds.height);
			} else if (children.get(i) instanceof GroupContainer && includeGroupChildren) {
				// Nested groups are measured recursively in their own coordinates and then shifted
				// by the group's position. An axis whose recursive maximum is 0 counts as empty
				// and is ignored. Example: inner bounds (5, 5, 25, 25) in a group at (100, 50)
				// widen the range to x 105–125 and y 55–75.
				GroupContainer childContainer = (GroupContainer) children.get(i);
				Bounds bounds = computeBounds(childContainer, true);
				Point position = childContainer.getPosition();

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

		// No child was counted on this axis, so 0 replaces the marker.
		if (minX == Integer.MAX_VALUE) {
			minX = 0;
		}

		if (minY == Integer.MAX_VALUE) {
			minY = 0;
		}

		return new Bounds(minX, minY, maxX, maxY);
	}

	/**
	 * @param component
	 * @return true if the component has an horizontal pin.
	 */
	public static boolean hasHorizontalPin(CanvasComponentModel component) {
		// Any pin type other than NONE counts, CENTER and END included.
		return component.getStyle().getPinLayout().horizontalPin != PinType.NONE;
	}

	/**
	 * @param component
	 * @return true if the component has a vertical pin.
	 */
	public static boolean hasVerticalPin(CanvasComponentModel component) {
		return component.getStyle().getPinLayout().verticalPin != PinType.NONE;
	}

	/**
	 * Resolves the item group that holds the container, walking up through nested group
	 * containers and adding their offsets to <code>absolutePosition</code>.
	 *
	 * If there is no such container, returns null.
	 */
	public static ItemGroup resolveContainer(final ComponentContainer container, final Point absolutePosition) {
		// Only group containers and item groups resolve. Anything else, or a group chain that tops
		// out without a parent container, gives null and leaves absolutePosition unchanged. For a
		// group, both the group's own pinned position inside the parent item and the parent's
		// accumulated offset are added to absolutePosition, so nested groups add up level by level
		// through the recursion.
		if (container instanceof GroupContainer) {
			// A group with no parent container cannot be placed, so the search stops with null.
			if (container.getParentContainer() == null) {
				return null;
			}
			// The group's effective box keeps its position but takes its width and height from
			// getBounds. Those are the children's right and bottom edges, so centering and end
			// pins use the content extent measured from the group's origin.
			Bounds bounds = getBounds((GroupContainer) container);

			Bounds containerBounds = ((GroupContainer) container).getEffectiveSize(true);
			containerBounds.width = bounds.width;
			containerBounds.height = bounds.height;

			// The parent level gets a fresh point, so its offset can be added after this group's
			// own pin position rather than mixed into it.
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
			// An item group ends the search and adds nothing to absolutePosition.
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
		// Only one level is flattened: a group's children that are groups themselves stay as
		// single entries. Direct non-group children, clipping masks included, come first in their
		// order, followed by each group's children group by group, so the original interleaving is
		// lost. Example: [a, G(b, c), d] gives [a, d, b, c]. Every entry must be a
		// CanvasComponentModel, or the cast in the stream throws ClassCastException.
		List<CanvasComponentModel> children = new ArrayList<>();

		List<?> directChildren = container.getChildren();

		List<CanvasComponentModel> directModelChildren = directChildren.stream()
				.filter(element -> !(element instanceof GroupContainer) || element instanceof ClippingMask)
				.map(CanvasComponentModel.class::cast).collect(Collectors.toList());

		children.addAll(directModelChildren);

		List<CanvasComponentModel> groupChildrenFlat = directChildren.stream()
				.filter(element -> (element instanceof GroupContainer) && !(element instanceof ClippingMask))
				.flatMap(group -> ((List<?>) ((GroupContainer) group).getChildren()).stream()).map(CanvasComponentModel.class::cast)
				.collect(Collectors.toList());

		children.addAll(groupChildrenFlat);

		return children;
	}

    /**
     * Computes size of a screen.
     *
     * @param canvas screen
     * @return canvas' size (swapped in landscape orientation) or free extent, depending on the kind of screen
     */
    public static Size getCanvasDimensions(AbstractCanvas canvas) {
        // Custom components and widget canvases use their canvas size as it is. Screens, templates
        // and mobile canvases swap width and height when in landscape: a 320×480 size becomes 480
        // wide and 320 high. The swap is done on the Size object getCanvasSize returned. Every
        // other canvas uses computeFreeExtent.
        if (canvas instanceof CustomComponent || canvas instanceof WidgetCanvasAction) {
            return canvas.getCanvasSize();
        } else if (canvas instanceof ScreenAction || canvas instanceof TemplateAction
            || canvas.isMobileDevice()) {
            final Size ext = canvas.getCanvasSize();
            if (canvas.getOrientation2().equals(AbstractCanvas.Orientation.LANDSCAPE)) {
                final double temp = ext.height;
                ext.height = ext.width;
                ext.width = temp;
            }

            return ext;
        } else {
            return canvas.computeFreeExtent();
        }
    }

    /**
     * Computes the offset of a component. When the component belongs to an item group, the position is
     * computed in respect to the group's item, taking the pins of the component into account.
     *
     * @param cur component
     * @return offset point
     */
    public static Point getComponentOffset(final CanvasComponentModel cur) {
        // resolveContainer fills offset with the accumulated group positions. When the component
        // sits in an item group, its pin-aware position is computed against the group's item with
        // that offset subtracted. Outside item groups, the stored positioning layout is returned
        // unchanged.
        final Point offset = new Point();
        final ItemGroup grp = resolveContainer(cur.getActionType(), offset);
        if (grp != null) {
            final Bounds b = new Bounds(cur.getPosition(), cur.getSize());
            return computePosition(b, cur, grp.getItem(), offset);
        }

        return cur.getStyle().getPositioningLayout();
    }

    /**
     * Computes the new position for an element to be placed onto another element. Just makes a call to
     * {@link #computeAlignedPosition} specifying it to align throughout the placement.
     *
     * @param b bounds of pasted element
     * @param cur new element to be pasted
     * @param parentElem element to paste to
     * @param offset offset for actual position
     * @return new position
     */
    public static Point computePosition(final Bounds b, final CanvasComponentModel cur,
                                        final ActionWrapper parentElem, final Point offset) {
        // Rotation alignment is always on here. Callers that need the raw pinned position call
        // computeAlignedPosition with align false.
        return computeAlignedPosition(b, cur, parentElem, offset, true);
    }

    /**
     * Computes the new position for an element to be placed onto another element.
     *
     * @param b bounds of pasted element
     * @param cur new element to be pasted
     * @param parentElem element to paste to
     * @param offset offset for actual position
     * @param align should align the resulting position considering the rotation angle of the element
     * @return new position
     */
    public static Point computeAlignedPosition(final Bounds b, final CanvasComponentModel cur,
                                               final ActionWrapper parentElem, final Point offset,
                                               final boolean align) {
        // The anchor bounds pair the element's position with its anchor size, and they, not b,
        // drive the pinned axes. b only supplies the coordinate of an axis with no pin.
        final Point p = new Point();
        final Pins pins = cur.getStyle().getPinLayout();
        final Bounds anchorBounds = new Bounds(cur.getPosition(), cur.getAnchor());
        // With no pin on either axis the given bounds are used directly and the parent is never
        // measured.
        if (pins.horizontalPin == PositioningStyle.PinType.NONE
            && pins.verticalPin == PositioningStyle.PinType.NONE) {
            p.x = b.x;
            p.y = b.y;
        } else {
            // Canvas parents are measured with getCanvasDimensions and sit at the origin; other
            // parents use computeDimension and their own position. parentPos is a Size whose width
            // and height carry the parent's x and y.
            final Size parentSize;
            final boolean isCanvasParent = parentElem instanceof AbstractCanvas;
            if (isCanvasParent) {
                parentSize = getCanvasDimensions((AbstractCanvas) parentElem);
            } else {
                parentSize = parentElem.computeDimension((DimensionStyle) null, (Size) null);
            }
            final Size parentPos = isCanvasParent
                ? new Size(0.0, 0.0)
                : new Size(parentElem.getPosition2().x, parentElem.getPosition2().y);
            // The switch table maps pin types to cases: 1 keeps the given position, 2 pins to the start,
            // 3 centers and 4 pins to the end of the parent.
            switch (pinTypeSwitchTable()[pins.horizontalPin.ordinal()]) {
                case 1:
                    p.x = b.x;
                    break;
                case 2:
                    // Example: a parent at x 100 with width 400, an anchor x of 10, an anchor
                    // width of 50 and offset 0. The start case gives 110, the center case 200 +
                    // 100 − 25 + 10 = 285, and the end case 400 + 100 − 10 − 50 = 440. In the end
                    // case the anchor x acts as the gap from the parent's right edge.
                    p.x = parentPos.width + anchorBounds.x - offset.x;
                    break;
                case 3:
                    p.x = parentSize.width / 2.0 + parentPos.width - anchorBounds.width / 2.0 + anchorBounds.x
                        - offset.x;
                    break;
                case 4:
                    p.x = parentSize.width + parentPos.width - anchorBounds.x - anchorBounds.width - offset.x;
                    break;
                // A pin type whose ordinal is not set in the table maps to 0 and lands here,
                // leaving that coordinate at 0.
                default:
                    break;
            }
            switch (pinTypeSwitchTable()[pins.verticalPin.ordinal()]) {
                case 1:
                    p.y = b.y;
                    break;
                case 2:
                    // The vertical axis repeats the same formulas with heights and y values. Each
                    // axis is chosen on its own, so a component pinned on one axis keeps b's
                    // coordinate on the other.
                    p.y = parentPos.height + anchorBounds.y - offset.y;
                    break;
                case 3:
                    p.y = parentSize.height / 2.0 + parentPos.height - anchorBounds.height / 2.0 + anchorBounds.y
                        - offset.y;
                    break;
                case 4:
                    p.y = parentSize.height + parentPos.height - anchorBounds.y - anchorBounds.height - offset
                        .y;
                    break;
                default:
                    break;
            }
        }
        // Pinned components that can be rotated get their position re-aligned to their rotated bounds.
        if (align) {
            final boolean alignVertical = hasVerticalPin(cur);
            final boolean alignHorizontal = hasHorizontalPin(cur);
            if (cur.isRotationApplicable() && (alignVertical || alignHorizontal)) {
                // A throwaway positioning style holding the computed top-left is passed to
                // computeBounds with the element's own dimension and rotation. Only the pinned
                // axes take the result, so an unpinned axis keeps its unrotated value.
                final PositioningStyle stubPosition = new PositioningStyle();
                stubPosition.setTop(p.y);
                stubPosition.setLeft(p.x);
                final Bounds boundsAligned = cur.computeBounds(stubPosition, cur.getStyle().getDimensionStyle(),
                    cur.getStyle().getRotationStyle(), false);
                if (alignVertical) {
                    p.y = boundsAligned.y;
                }
                if (alignHorizontal) {
                    p.x = boundsAligned.x;
                }
            }
        }

        return p;
    }

    /**
     * Accumulates offsets calculated from the point of some element to the point
     * of some other element in its predecessor line.
     *
     * @param p initial point at the element
     * @param p0 original element
     * @param p1 parent element
     */
    public static void accumulateOffsetBetween(Point p, ModelElement p0, ModelElement p1) {
        // Pins are not followed here, so offsets are always added. The walk stops before p1, so
        // only ancestors strictly between p0 and p1 contribute; if p1 is not in p0's chain, the
        // whole chain up to the canvas is added.
        accumulateOffsets(p, p0, p1, false, true);
    }

    /**
     * Accumulates offset calculated from the point of some element to the point of
     * its parent element in its predecessor line.
     *
     * @param p initial point at the element
     * @param e original element
     */
    public static void accumulateParentOffset(final Point p, final ModelElement e) {
        accumulateOffsetWithPins(p, e, true);
    }

    /**
     * Accumulates offset calculated from the point of some element to the point of
     * its parent element in its predecessor line.
     *
     * @param p initial point at the element
     * @param e original element
     * @param includePins should consider pins at elements
     */
    public static void accumulateOffsetWithPins(final Point p, final ModelElement e,
                                                final boolean includePins) {
        // No stop element is given, so the whole chain up to the canvas contributes whenever
        // offsets apply.
        accumulateOffsets(p, e, null, includePins, true);
    }

    @SuppressWarnings("OverlyLongMethod")
    private static void accumulateOffsets(final Point p, final ModelElement e,
                                          final ModelElement prevElem, final boolean followPins,
                                          boolean borderAlwaysAccountsAsOffset) {
        // e must be an AbstractStyledComponent or the cast throws. Its effective top-left is
        // compared with p to decide whether p still sits at the element's own origin.
        final Point curSize = ((AbstractStyledComponent) e).getEffectiveSize(false).getTopLeft();
        boolean shouldAddPinnedParentOffset = true;
        // Elements that are not canvas component models have no pins. A tab panel takes the pins
        // of its parent component instead of its own.
        Pins pins = new Pins(PositioningStyle.PinType.NONE, PositioningStyle.PinType.NONE);
        if (e instanceof CanvasComponentModel) {
            if (e instanceof TabPanel) {
                pins = ((TabPanel) e).getParentComponent().getStyle().getPinLayout();
            } else {
                pins = ((CanvasComponentModel) e).getStyle().getPinLayout();
            }
        }
        // a point that differs from the element's location on an axis without a pin takes no parent offsets
        if (followPins) {
            // Differences under 0.0001 count as equal, to absorb rounding. The y test is only
            // reached when x matches or is pinned, so one mismatch on an unpinned axis is enough
            // to skip all offsets.
            if (!(Math.abs(curSize.x - p.x) < 0.0001)
                && pins.horizontalPin == PositioningStyle.PinType.NONE) {
                shouldAddPinnedParentOffset = false;
            } else if (!(Math.abs(curSize.y - p.y) < 0.0001)
                && pins.verticalPin == PositioningStyle.PinType.NONE) {
                shouldAddPinnedParentOffset = false;
            }
        }
        if (shouldAddPinnedParentOffset) {
            final List<ModelElement> all = getParentChain(e);
            // The chain is walked innermost first and stops at prevElem, matched by identity,
            // without adding it.
            for (int i = 0; i < all.size(); i++) {
                if (prevElem != null && all.get(i) == prevElem) {
                    break;
                }
                // A wrapper is also a CanvasComponentModel, as the getComponentOffset(wrapper)
                // call shows. This branch must therefore come before the generic branch at the
                // end, which would otherwise take wrappers without their border.
                if (all.get(i) instanceof ActionWrapper && !(all.get(i) instanceof AbstractCanvas)) {
                    if (all.get(i) instanceof TableCell) {
                        // a table cell at the start of the chain adds no offset
                        if (i > 0) {
                            final Point cellOffset = ((TableCell) all.get(i)).getPosition();
                            p.x += cellOffset.x;
                            p.y += cellOffset.y;
                        }
                        continue;
                    }
                    // The offset is computed before the skips below but is only added when none of
                    // them applies.
                    final ActionWrapper wrapper = (ActionWrapper) all.get(i);
                    final Point wrapperOffset = getComponentOffset(wrapper);
                    // A container instance adds nothing itself. getParentChain follows it with its
                    // source, which is handled on the next pass.
                    if (wrapper instanceof ContainerInstance) {
                        continue;
                    }
                    // A tabbed box adds nothing for one of its own tab panels, nor for an item
                    // group whose container-instance item has this box as parent component. In
                    // those cases the box's offset is not added for that content.
                    if (wrapper instanceof TabbedBox && e instanceof TabPanel
                        && ((TabbedBox) wrapper).getTabs().contains(e)) {
                        continue;
                    }
                    if (wrapper instanceof TabbedBox && e instanceof ItemGroup
                        && ((ItemGroup) e).getItem() instanceof ContainerInstance
                        && ((ContainerInstance) ((ItemGroup) e).getItem()).getParentComponent()
                            .equals(wrapper)) {
                        continue;
                    }
                    // compute offset within the wrapper + expand by its border
                    p.x += wrapperOffset.x;
                    p.y += wrapperOffset.y;
                    // Every caller here passes true, so an enabled border's left and top widths
                    // always add to the offset.
                    if (borderAlwaysAccountsAsOffset) {
                        final BorderStyle border = wrapper.getStyle().getBorderStyle();
                        if (border != null && border.isEnabled()) {
                            p.x += border.getLeftWidth();
                            p.y += border.getTopWidth();
                        }
                    }
                } else if (all.get(i) instanceof NavigationContainer
                    && !(all.get(i) instanceof NavigationComponent)
                    && e.getClass().equals(NavigationComponent.class)
                    && !((NavigationComponent) e).getNavigationParent().getClass()
                        .equals(NavigationComponent.class)) {
                    // Only an element of exact class NavigationComponent whose navigation parent
                    // is not itself exactly a NavigationComponent reaches here. It takes the
                    // offset of the enclosing navigation container; nested navigation items get
                    // none from it.
                    final Point tempOffset = getComponentOffset((NavigationContainer) all.get(i));
                    p.x += tempOffset.x;
                    p.y += tempOffset.y;
                } else if (all.get(i) instanceof DataGridComponent) {
                    // Data grids add their offset plus their left and top padding.
                    final DataGridComponent dataGrid = (DataGridComponent) all.get(i);
                    final Point tempOffset = getComponentOffset(dataGrid);
                    p.x = p.x + tempOffset.x + dataGrid.getStyle().getPaddingStyle().getLeft();
                    p.y = p.y + tempOffset.y + dataGrid.getStyle().getPaddingStyle().getTop();
                } else if (all.get(i) instanceof ItemGroup
                    && ((ItemGroup) all.get(i)).getItem() instanceof AbstractCanvas) {
                    // An item group whose item is a canvas adds nothing.
                    continue;
                } else if (all.get(i) instanceof CanvasComponentModel
                    && !(all.get(i) instanceof ItemGroup)
                    && !(all.get(i) instanceof GroupContainer)
                    && !(all.get(i) instanceof TabPanel)) {
                    // Any other canvas model adds its offset; item groups, group containers and
                    // tab panels add nothing.
                    final Point tempOffset = getComponentOffset((CanvasComponentModel) all.get(i));
                    p.x += tempOffset.x;
                    p.y += tempOffset.y;
                }
            }
        }
    }

    /**
     * Enum from string.
     *
     * @param <E> type argument
     *
     * @param enumType enum type
     * @param str string
     *
     * @return resulting Enum
     */
    public static <E extends Enum<E>> E enumFromString(final Class<E> enumType,
            final String str) {
        // Matching uses toString exactly and case-sensitively, not name(). No match, null text
        // included, throws IllegalArgumentException naming the enum and the text. parseEnum and
        // create return null instead.
        final EnumSet<E> allOf = EnumSet.allOf(enumType);
        for (final E e : allOf) {
            if (e.toString().equals(str)) {
                return e;
            }
        }
        throw new IllegalArgumentException(
            "Unknown enum string for " + enumType.getName() + ": " + str);
    }

	private static volatile int[] switchTable;
	private static volatile int[] secondarySwitchTable;
	private static volatile int[] tertiarySwitchTable;

	/**
	 * The case each pin type takes in computeAlignedPosition's switches: 1 none (the given
	 * position), 2 beginning, 3 center, 4 end; built once.
	 */
	private static int[] pinTypeSwitchTable() {
		// The field is read once into a local, so the rest of the call works on a single array.
		// Concurrent first calls may each build a table, but all of them hold the same four
		// entries. Ordinals not set here stay 0.
		int[] table = switchTable;
		if (table != null) {
			return table;
		}
		table = new int[PositioningStyle.PinType.values().length];
		table[PositioningStyle.PinType.NONE.ordinal()] = 1;
		table[PositioningStyle.PinType.BEGINNING.ordinal()] = 2;
		table[PositioningStyle.PinType.CENTER.ordinal()] = 3;
		table[PositioningStyle.PinType.END.ordinal()] = 4;
		// The volatile field is only written after all entries are filled.
		switchTable = table;
		return table;
	}

	/**
	 * The element's direct children (its getChildren()); an empty list when it has none.
	 */
	public static List<ModelElement> getChildren(ModelElement element) {
		// The result is a new ArrayList, so callers may change it without touching the element.
		// element.getChildren declares the reflective exceptions caught here, and either of them
		// gives an empty list. A null element throws NullPointerException.
		try {
			return new ArrayList<ModelElement>(element.getChildren());
		} catch (SecurityException | NoSuchMethodException e) {
			return new ArrayList<ModelElement>();
		}
	}

	public static Hashtable<String, List<Requirement2>> groupRequirementsByKey(ComponentContainer c) {
		// Only components for which isDeleted2 holds contribute. Requirements are grouped under
		// the code of their parent, and each component's requirement map is copied into a new
		// Hashtable before it is enumerated. Example: r1 and r2 under a parent coded A and r3
		// under B give {A: [r1, r2], B: [r3]}. Order within a key follows the enumeration order of
		// the copied maps. A null code makes the Hashtable throw NullPointerException.
		Hashtable<String, List<Requirement2>> finalReq = new Hashtable<String, List<Requirement2>>();
		for(CanvasComponentModel component: c.getDefaultSiteComponents())
			if(component.isDeleted2()) {
				Enumeration<List<Requirement2>> reqsets = new Hashtable<String, List<Requirement2>>(component.getRequirements().getRequirementsMap()).elements();
				while(reqsets.hasMoreElements())
					for(Requirement2 r: reqsets.nextElement())
						if(finalReq.containsKey(r.getParent().getCode()))
							finalReq.get(r.getParent().getCode()).add(r);
						else {
							List<Requirement2> reqs = new ArrayList<Requirement2>();
							reqs.add(r);
							finalReq.put(r.getParent().getCode(), reqs);
						}
			}
		return finalReq;
	}

	public static Hashtable<String, Comment> collectComments(ComponentContainer c) {
		// Comments are merged by key from each component for which isDeleted2 holds. A later
		// component's comment replaces an earlier one under the same key.
		Hashtable<String, Comment> finalC = new Hashtable<String, Comment>();
		for(CanvasComponentModel component: c.getDefaultSiteComponents())
			if(component.isDeleted2())
				finalC.putAll(component.getRequirements().getAllComments());
		return finalC;
	}

	public static ContainerComponent unwrapSourceContainer(ActionComponent comp) {
		// When the action type is an item group over a container component, the group is kept if
		// it is a canvas group and is replaced by its item otherwise. Any other action type is
		// returned as it is.
		ContainerComponent source = comp.getActionType();
		if(source instanceof ItemGroup && ((ItemGroup)source).getItem() instanceof ContainerComponent)
			if(((ItemGroup)source).isCanvas())
				source = (ItemGroup)source;
			else
				source = ((ItemGroup)source).getItem();
		return source;
	}

	public static ComponentContainer findDivergingAncestor(ComponentContainer sourcComp) {
		// Lists sourcComp and its containers up toward the canvas, then reverses the list so it
		// runs outermost first. It walks down, looking for each next container among the current
		// one's children: as a wrapper's delegate, as an item group in a grid table's contents, or
		// as a group container. The first container whose children do not lead to the next entry
		// is returned. When the whole path is found, sourcComp comes back. Every ancestor reached
		// must be a group container or an item group, or the cast to ItemGroup throws.
		List<ComponentContainer> sourceAnchestors = new ArrayList<ComponentContainer>();
		sourceAnchestors.add(sourcComp);
		ActionWrapper current = null;
		ComponentContainer parent = null;
		// For an item group the climb starts at its item's action type. A group container starts
		// from itself, so it is listed twice and current stays null until an item group is met.
		if(sourcComp instanceof ItemGroup) {
			current = ((ItemGroup)sourcComp).getItem();
			parent = current.getActionType();
		} else if(sourcComp instanceof GroupContainer) {
			parent = (GroupContainer)sourcComp;
		}
		// The loop stops once the item just reached is a canvas. The outermost entry is therefore
		// the item group whose item is the canvas; the canvas's own action type is not added.
		while(!(current instanceof AbstractCanvas)) {
			sourceAnchestors.add(parent);
			if(parent instanceof GroupContainer) {
				parent = ((GroupContainer) parent).getActionType();
			} else {
				current = ((ItemGroup)parent).getItem();
				parent = current.getActionType();
			}

		}
		Collections.reverse(sourceAnchestors);
		ComponentContainer divergingComp = null;
		// the index only advances when the next ancestor is found among the children
		for(int i=0;i<sourceAnchestors.size();) {
			divergingComp = sourceAnchestors.get(i);
			if(divergingComp.equals(sourcComp))
				return sourcComp;
			else {
				boolean foundAnchestor = false;
				for(ActionComponent child: divergingComp.getChildren2()){
					// i + 1 stays within the list because the last entry is sourcComp, which
					// returns before any child is searched.
					if(child instanceof ActionWrapper && ((ActionWrapper)child).getDelegate().equals(sourceAnchestors.get(i+1))){
						foundAnchestor = true;
						i++;
					} else if(child instanceof GridTable){
						for(ItemGroup its: ((GridTable)child).getContents()) {
							if(its.equals(sourceAnchestors.get(i+1))) {
								foundAnchestor = true;
								i++;
								break;
							}
						}
					} else if(child instanceof GroupContainer && child.equals(sourceAnchestors.get(i+1))) {
						foundAnchestor = true;
						i++;
					}
					// The first match ends the child scan, so i advances by exactly one per level.
					if(foundAnchestor) break;
				}
				if(!foundAnchestor)	return divergingComp;
			}
		}
		return null;
	}

	public static ContainerComponent resolveTarget(CanvasComponentModel element) {
		// Custom component items are followed by default.
		return resolveTargetFollowing(element, true);
	}

	public static ContainerComponent resolveTargetFollowing(CanvasComponentModel element, boolean followCustomLink) {
		// Group containers, and custom component items when followCustomLink is set, are climbed.
		// The recursive calls go through resolveTarget, so the flag only governs the first step;
		// custom items higher up are always followed. The first parent of any other kind is the
		// result.
		ContainerComponent target = element.getEffectiveParent();
		if(target instanceof GroupContainer)
			return resolveTarget(((GroupContainer)target));
		else if(followCustomLink && target instanceof CustomComponentItem)
			return resolveTarget(((CustomComponentItem)target));
		return target;
	}

	public static Size getResolvedBounds(CanvasComponentModel element) {
		// The resolved target must be a CanvasComponentModel or the cast throws. Without a target,
		// an empty Size comes back. Otherwise the result is the computed dimension minus the CSS
		// size.
		CanvasComponentModel link = (CanvasComponentModel)resolveTarget(element);
		if(link == null)
			return new Size();
		return link.computeDimension((DimensionStyle) null, (Size) null).subtract(link.getCssSize());
	}

	public static void remapLinkTargets(CanvasComponentModel source, CanvasComponentModel copy) {
		// Both subtrees are flattened the same way, so entries at the same index are taken as
		// original and copy. The copy must have the same shape or the indexes will not line up.
		remapLinkTargetsInList(listElementWithChildren(source, false), listElementWithChildren(copy, false));
	}

	public static void remapLinkTargetsInList(List<CanvasComponentModel> sourceElements, List<CanvasComponentModel> targetList) {
		// Only data views inside the copied subtree are remapped; a box bound to a view outside it
		// keeps whatever the copy holds. Example: source [panel, view, box bound to view] makes
		// copy[2] point at copy[1]. indexOf uses equals, so the first equal entry is taken.
		for(CanvasComponentModel sourceElement: sourceElements) {
			if(sourceElement instanceof DataBoundBox && ((DataBoundBox)sourceElement).getDataView() != null &&
					sourceElements.contains(((DataBoundBox)sourceElement).getDataView())) {
				int idx = sourceElements.indexOf(((DataBoundBox)sourceElement).getDataView());
				((DataBoundBox)targetList.get(sourceElements.indexOf(sourceElement))).setDataView((AbstractDataView)targetList.get(idx));
			}
		}
	}

	public static boolean isValueEditable(ModelElement element) {
		// Value editing needs a property holder that has a VALUE property. Pagination summaries
		// and grid cells are refused even when they have one.
		if(!(element instanceof PropertyHolder))
			return false;
		if( !((PropertyHolder)element).hasProperty(MutablePropertyType.VALUE) )
			return false;
		if(element instanceof PaginationSummary)
			return false;
		if(element instanceof GridCell)
			return false;
		return true;
	}

	public static List<ScenarioNode> collectScenarioSteps(EVCProjectModel model) {
		List<ScenarioNode> nodes = new ArrayList<ScenarioNode>();
		// Scenario nodes among every scenario's descendants, scenario by scenario. Descendants of
		// other kinds are dropped.
		for (Scenario scenario : model.getScenarioManager().getAll())
			for (ActionComponent node2 : scenario.getAllDescendants())
				if(node2 instanceof ScenarioNode){
					nodes.add((ScenarioNode)node2);
				}
		return nodes;
	}

	public static List<CanvasComponentModel> collectTopLevelElements(EVCProjectModel model) {
		List<CanvasComponentModel> nodes = new ArrayList<CanvasComponentModel>();
		// Each canvas contributes getSiteComponentsDeep(false), not only its direct children, in
		// canvas order.
		for(AbstractCanvas canvas : model.getCanvasObjects())
			for (CanvasComponentModel node2 : canvas.getSiteComponentsDeep(false))
				nodes.add(node2);
		return nodes;
	}

	public static List<CanvasComponentModel> collectAllElements(CanvasComponentModel source) {
		List<CanvasComponentModel> nodes = new ArrayList<CanvasComponentModel>();
		// The deep listing follows master references. Each element is followed at once by its text
		// ranges when it is rich text, or by its row lines and then its column lines when it is a
		// resizable table.
		for(CanvasComponentModel model: listElementWithChildren(source, true)){
			nodes.add(model);
			if(model instanceof RichTextModel)
				nodes.addAll(((RichTextModel)model).getRanges());
			else if(model instanceof ResizableTable) {
				nodes.addAll(((ResizableTable)model).getRowLines());
				nodes.addAll(((ResizableTable)model).getColumnLines());
			}
		}
		return nodes;
	}

	public static List<CanvasComponentModel> listElementWithChildren(CanvasComponentModel element, boolean lookupMasterReferenece) {
		List<CanvasComponentModel> cs = new ArrayList<CanvasComponentModel>();
		// The element always comes first. Only a ChildCollector adds more: its deep components,
		// with master references followed when lookupMasterReferenece is set.
		if(element instanceof ChildCollector) {
			cs.add(element);
			cs.addAll(((ChildCollector)element).getSiteComponentsDeep(lookupMasterReferenece));
		} else {
			cs.add(element);
		}
		return cs;
	}

	public static List<CanvasComponentModel> listElementWithGroupedChildren(
			CanvasComponentModel element, boolean lookupMasterReferenece) {
		List<CanvasComponentModel> cs = new ArrayList<CanvasComponentModel>();
		// Like listElementWithChildren, but a ChildCollector contributes its shallow components
		// instead of its deep ones.
		if(element instanceof ChildCollector) {
			cs.add(element);
			cs.addAll(((ChildCollector)element).getSiteComponentsShallow(lookupMasterReferenece));
		} else {
			cs.add(element);
		}
		return cs;
	}

	public static List<CanvasComponentModel> listElementWithLinkedChildren(
			CanvasComponentModel element, boolean lookupMasterReferenece) {
		List<CanvasComponentModel> cs = new ArrayList<CanvasComponentModel>();
		// Like listElementWithChildren, but a ChildCollector contributes what
		// collectSiteComponents returns.
		if(element instanceof ChildCollector) {
			cs.add(element);
			cs.addAll(((ChildCollector)element).collectSiteComponents(lookupMasterReferenece));
		} else {
			cs.add(element);
		}
		return cs;
	}

	public static HashMap<CanvasComponentModel, List<Property<?>>> mapElementStyleProperties(
			CanvasComponentModel model, boolean loadCustomDeep) {
		// Rich text ranges are added after their element so they get entries of their own. Each
		// element maps to the value references of all its style layers, in layer order. An element
		// listed twice keeps a single entry.
		HashMap<CanvasComponentModel, List<Property<?>>> stylePropsMap = new HashMap<>();
		List<CanvasComponentModel> allElements = new ArrayList<>();
		for(CanvasComponentModel element: listElementWithChildren(model, loadCustomDeep)) {
			allElements.add(element);
			if(element instanceof RichTextModel)
				allElements.addAll(((RichTextModel)element).getRanges());
		}
		for(CanvasComponentModel element: allElements) {
			stylePropsMap.put(element, element.getStyle().getStyles().stream()
					.flatMap(layer -> layer.getValueReferences().stream())
					.collect(Collectors.toList()));
		}
		return stylePropsMap;
	}

	public static Point computeContentBounds(CustomComponent ccItem) {
		// Returns the smallest top-left over the custom component's content, a point rather than
		// bounds. With no content, both coordinates are 0.
		Point nestedOffset = new Point();
		double minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		// The raw cast lets the flattened canvas models be walked as action components. Only one
		// level of groups is flattened, so the loop below adds the positions of any groups still
		// above each node.
		List<ActionComponent> allns = (List<ActionComponent>) (List) getFlattenedChildren(ccItem.getDelegate());
		for(int i=0; i<allns.size(); i++) {
			ActionComponent node = allns.get(i);
			Bounds b = new Bounds();
			if(node instanceof CanvasComponentModel) {
				CanvasComponentModel c = (CanvasComponentModel)node;
				b = c.getRotatedBounds();
				// A path is placed at its pinned position plus the gap between its style bounds
				// and its stored position, then rotated with degrees turned into radians. Example:
				// style bounds at (40, 30), a stored position of (35, 25) and a pinned position of
				// (100, 200) give x 105 and y 205.
				if(node instanceof PathModel) {
					Bounds pathBounds = ((PathModel)node).getStyle3();
					Point pinnedPos = ((PathModel)node).getPinnedPosition();
					Size size = pathBounds.getSize();
					double xPos = pinnedPos.x + ( pathBounds.x - ((PathModel)node).getPosition3().x );
					double yPos = pinnedPos.y + ( pathBounds.y - ((PathModel)node).getPosition3().y );
					b.x = xPos;
					b.y = yPos;
					b.width = size.width;
					b.height = size.height;
					if(((PathModel)node).getRotation() != 0) {
						b = b.rotate(((PathModel)node).getRotation()*Math.PI/180);
					}
				}
				// Each enclosing group container adds its effective position, so the minimum ends
				// up in the custom component's coordinates.
				while(c.getActionType() instanceof GroupContainer) {
					c = (CanvasComponentModel)c.getActionType();
					Bounds bb = c.getEffectiveSize(false);
					b.x += bb.x;
					b.y += bb.y;
				}
			}
			if(b.x < minX) minX = b.x;
			if(b.y < minY) minY = b.y;
		}
		nestedOffset.x = minX == Integer.MAX_VALUE ? 0 : minX;
		nestedOffset.y = minY == Integer.MAX_VALUE ? 0 : minY;
		return nestedOffset;
	}

	/**
	 * Acts only when a tabbed box is among the element's ancestors. Outer panels are activated
	 * first by recursing on the panel's tabbed box; then this panel becomes the active tab and its
	 * box is notified with _activatePanel and null old and new values. The panel search uses the
	 * exact TabPanel class.
	 */
	public static void refreshActivePanel(ModelElement element) {
		if(containsInstanceOf(element, TabbedBox.class)) {
			ModelElement panel = element instanceof TabPanel ? element : findAncestorOfClass(element, TabPanel.class);
			if(panel != null) {
				refreshActivePanel((ModelElement) ((TabPanel)panel).getDynamicPanel());
				((TabPanel)panel).getDynamicPanel().setActiveTab(((TabPanel)panel));
				((TabPanel)panel).getDynamicPanel().notifyChange("_activatePanel", (Object) null, (Object) null);
			}
		}
	}

    private static volatile int[] primaryIndexes;
    private static volatile int[] secondaryIndexes;
    private static volatile int[] tertiaryIndexes;

    /**
     * Lista todos os componentes de todos os ecrãs e templates do protótipo.
     */
    public static <T extends ICanvasComponent> List<ICanvasComponent> collectAllComponents(IPrototype apiPrototype) {
        // Screens come first, then templates. Each root's descendants at every depth are listed,
        // with no type filter, but the roots themselves are not. The screen list is cast without a
        // check.
        List<ICanvasComponent> items = new ArrayList<>();
        for (IScreen scr : (List<IScreen>) (List) apiPrototype.getApiScreens()) {
            items.addAll(collectDescendants(scr.getApiRoot(), null, null, false));
        }

        for (Object template : apiPrototype.getApiTemplates()) {
            items.addAll(collectDescendants(((ITemplate) template).getApiRoot(), null, null, false));
        }
        return items;
    }
    
    /**
     * Lista todos os descendentes, de qualquer nível.
     */
    public static <T extends ICanvasComponent> List<ICanvasComponent> getAllDescendants(ICanvasComponent ancestor) {
        // The ancestor itself is not included.
        return collectDescendants(ancestor, null, null, false);
    }

    /**
     * Lista todos os descendentes, de qualquer nível que sejam das classes de item escolhidas.
     */
    public static <T extends ICanvasComponent> List<T> getDescendantsOfTypes(ICanvasComponent ancestor, List<Class<T>> types) {
        // A descendant is added for the first type it matches, and the break keeps one that
        // matches several types from being added twice. Subclasses match.
        List<T> items = new ArrayList<>();
        List<ICanvasComponent> children = getAllDescendants(ancestor);
        for (ICanvasComponent child : children) {
            for (Class type : types) {
                if (type.isAssignableFrom(child.getClass())) {
                    items.add((T) child);
                    break;
                }
            }
        }
        return items;
    }

    /**
     * Lista todos os descendentes, de qualquer nível, que não sejam das classes de item indicadas.
     */
    public static <T extends ICanvasComponent> List<ICanvasComponent> getDescendantsUntilType(ICanvasComponent ancestor, List<Class<T>> types) {
        // bounded is false here, so excluded descendants are left out, but the walk still enters
        // them and lists their own descendants.
        return collectDescendantsBounded(ancestor, types, false);
    }

    /**
     * Lista os descendentes que não sejam dos tipos excluídos; se bounded, não desce nos descendentes excluídos.
     */
    public static <T extends ICanvasComponent> List<ICanvasComponent> collectDescendantsBounded(ICanvasComponent root, List<Class<T>> exclusions, boolean bounded) {
        return collectDescendants(root, null, exclusions, bounded);
    }

    public static <I extends ICanvasComponent, E extends ICanvasComponent> List<ICanvasComponent> collectDescendants(ICanvasComponent root,
            List<Class<I>> inclusions, List<Class<E>> exclusions, boolean bounded) {
        // A null inclusion list means everything not excluded. A non-null list keeps only matches,
        // whether or not they are also excluded.
        List<ICanvasComponent> result = new ArrayList<>();
        return collectDescendantsInto(root, inclusions, exclusions, bounded, result);
    }

    /**
     *
     * @param bounded se é verdadeiro, não desce nos descendentes que parecem com os elementos de exclusão
     * @param result recebe os descendentes
     */
    private static <I extends ICanvasComponent, E extends ICanvasComponent> List<ICanvasComponent> collectDescendantsInto(ICanvasComponent root,
            List<Class<I>> inclusions, List<Class<E>> exclusions, boolean bounded, List<ICanvasComponent> result) {
        List<? extends ICanvasComponent> children;
        
        // Os nós de navegação expõem os seus itens de navegação em vez dos filhos.
        if (root instanceof INavigationNode) {
            children = ((INavigationNode) root).getApiNavigationItems();
        } else {
            children = root.getApiChildren();
        }

        // Depth-first pre-order: a child is listed before its own descendants, and siblings keep
        // their order.
        for (ICanvasComponent child : children) {
            boolean isExclusion = false;
            if (exclusions != null) {
                for (Class exclusion : exclusions) {
                    if (exclusion.isAssignableFrom(child.getClass())) {
                        isExclusion = true;
                        break;
                    }
                }
            }

            // With no inclusion list a child counts unless it is excluded. With one, it counts
            // only when a type below matches, so an exclusion never removes an explicitly included
            // child. Example: inclusions [A] with exclusions [A] still lists every A, though with
            // bounded set its descendants are not visited.
            boolean isInclusion = inclusions == null ? (isExclusion ? false : true) : false;
            if (inclusions != null) {
                for (Class inclusion : inclusions) {
                    if (inclusion.isAssignableFrom(child.getClass())) {
                        isInclusion = true;
                        break;
                    }
                }
            }

            if (isInclusion) {
                result.add(child);
            }

            /**
             * Se é uma exclusion e estamos num mandato "until" (bounded), parte a iteração neste child
             */
            if (isExclusion && bounded) {
                continue;
            }
            collectDescendantsInto(child, inclusions, exclusions, bounded, result);
        }

        return result;
    }

    /**
     * Lista os subitens de um item: itens de navegação, linhas e células de tabela com os seus conteúdos, separadores
     * e raízes.
     */
    public static List<CanvasComponentModel> collectSubItems(CanvasComponentModel item) {
        // Lists direct structure one level down; callers recurse themselves. The AbstractItem test
        // comes first, so an item that is also a wrapper follows the item rules.
        List<CanvasComponentModel> subItems = new ArrayList<>();
        if (item instanceof AbstractItem) {
            if (item instanceof NavigationMenu) {
                subItems.addAll(((AbstractNavigationComponent) item).getNavigationItems());
            } else if(item instanceof NavigationPanel) {
                subItems.addAll(((NavigationPanel) item).getItems());
            } else if (item instanceof AbstractDataView) {
                // A data list gives its header row and data row, then each header cell followed by
                // its delegate, then each data-row cell followed by its delegate. A data grid adds
                // its cell, and a view that is both gets both.
                if (item instanceof DataListComponent) {
                    DataListComponent table = (DataListComponent) item;
                    Row header = table.getHeader();
                    Row row = table.getDataRow();
                    subItems.add(header);
                    subItems.add(row);
                    
                    for (RowCell cell : header.getCells()) {
                        subItems.add(cell);
                        subItems.add(cell.getDelegate());
                    }
                    for (RowCell cell : row.getCells()) {
                        subItems.add(cell);
                        subItems.add(cell.getDelegate());
                    }
                }
                if(item instanceof DataGridComponent) {
                    subItems.add(((DataGridComponent) item).getCell());
                }
            } else if (item instanceof Matrix || item instanceof DynamicMatrix) {
                AbstractMatrix m = (AbstractMatrix) item;
                // Matrix cells are deduplicated with contains, keeping the order of first
                // occurrence.
                for (Object cell : m.getTableCells()) {
                    if (!subItems.contains((CanvasComponentModel) cell)) {
                        subItems.add((CanvasComponentModel) cell);
                    }
                }
            }
        } else if (item instanceof Row) {
            Row p = (Row) item;
            for (RowCell cell : p.getCells()) {
                subItems.add(cell);
                subItems.add(cell.getDelegate());
            }
        } else if (item instanceof ActionWrapper){
            if(item instanceof TabbedBox) {
                // Each tab contributes the tab, its panel content and that content's delegate, in
                // that order.
                TabbedBox table = (TabbedBox) item;
                for(TabPanel tab : table.getTabs()) {
                    subItems.add(tab);
                    subItems.add(tab.getPanelContent());
                    subItems.add(tab.getPanelContent().getDelegate());
                }
            } else {
                // Other wrappers expose only their delegate.
                subItems.add(((ActionWrapper) item).getDelegate());
            }
        } else if (item instanceof ScreenContainer) {
            subItems.add(((ScreenContainer) item).getRoot());
        } else if (item instanceof TemplateContainer) {
            subItems.add(((TemplateContainer) item).getRoot());
        } else if (item instanceof TabPanel) {
            subItems.add(((TabPanel) item).getPanelContent());
            subItems.add(((TabPanel) item).getPanelContent().getDelegate());
        }
        return subItems;
    }

    /**
     * Lista os elementos ligados diretamente a um item: filhos, linhas, células e separadores.
     */
    public static List<CanvasComponentModel> collectLinkedItems(CanvasComponentModel item) {
        // Unlike collectSubItems, data lists give only their header and data row, without cells,
        // and custom component items expose their master's delegate children. Structural kinds go
        // straight into subItems. The rest fill children, which is cast element by element at the
        // end, so each of them must be a CanvasComponentModel.
        List<CanvasComponentModel> subItems = new ArrayList<>();
        // children starts as a fresh list so the tabbed box and tab panel branches can add to it.
        // The other branches replace it with the list the model returns, which is only read here.
        List<ILinkedElement> children = new ArrayList<>();
        if (item instanceof IContainerElement) {
            if (item instanceof AbstractItem) {
                if (item instanceof NavigationMenu) {
                    children = ((AbstractNavigationComponent) item).getNavigationItems();
                } else if (item instanceof CustomComponentItem) {
                    children = ((CustomComponentItem) item).getMaster().getDelegate().getChildren();
                } else if (item instanceof AbstractDataView) {
                    if (item instanceof DataListComponent) {
                        DataListComponent table = (DataListComponent) item;
                        Row header = table.getHeader();
                        Row row = table.getDataRow();
                        subItems.add(header);
                        subItems.add(row);
                    }
                    if(item instanceof DataGridComponent) {
                        subItems.add(((DataGridComponent) item).getCell());
                    }
                } else if (item instanceof Matrix || item instanceof DynamicMatrix) {
                    AbstractMatrix m = (AbstractMatrix) item;
                    for (Object cell : m.getTableCells()) {
                        if (!subItems.contains((CanvasComponentModel) cell)) {
                            subItems.add((CanvasComponentModel) cell);
                        }
                    }
                }
            } else if (item instanceof Row) {
                Row p = (Row) item;
                for (RowCell cell : p.getCells()) {
                    subItems.add((CanvasComponentModel) cell);
                }
            } else if (item instanceof AbstractContainer) {
                children = ((AbstractContainer) item).getChildren();
            } else if (item instanceof ActionWrapper) {
                if (item instanceof TabbedBox) {
                    TabbedBox m = (TabbedBox) item;
                    for (TabPanel t : m.getTabs()) {
                        children.add(t);
                    }
                } else {
                    children = ((ActionWrapper) item).getDelegate().getChildren();
                }
            } else if (item instanceof ScreenContainer) {
                // Screen and template containers recurse into their root, so their result is the
                // root's linked items, not the root itself.
                subItems.addAll(collectLinkedItems(((ScreenContainer) item).getRoot()));
            } else if (item instanceof TemplateContainer) {
                subItems.addAll(collectLinkedItems(((TemplateContainer) item).getRoot()));
            }
        } else if (item instanceof TabPanel) {
            // Tab panels and navigation panels are only reached when the item is not a container
            // element.
            children.addAll(((TabPanel) item).getPanelContent().getChildren());
        } else if (item instanceof NavigationPanel) {
            children = ((NavigationPanel) item).getItems();
        }
        for (ILinkedElement element : children) {
            subItems.add((CanvasComponentModel) element);
        }
        return subItems;
    }

    /**
     * Resolve uma lista de alvos de navegação em elementos.
     */
    public static List<ITarget> resolveTargets(List<ITarget> targets) {
        // One result per input, in the same order.
        List<ITarget> elementTargets = new ArrayList<ITarget>();
        for (ITarget target : targets) {
            elementTargets.add(resolveTarget(target));
        }
        return elementTargets;
    }

    /**
     * The name the event actions use for resolveTargets (their targets are model elements, each
     * an ITarget).
     */
    @SuppressWarnings("unchecked")
    public static List<ITarget> toApiTargets(List<?> targets) {
        // The cast is unchecked: an element that is not an ITarget throws ClassCastException once
        // the loop reads it.
        return resolveTargets((List<ITarget>) targets);
    }

    /**
     * Resolve um alvo de navegação em elemento.
     */
    public static ITarget resolveTarget(ITarget target) {
        // Only ITargetElement targets are rewritten; anything else comes back unchanged. Element
        // targets return at once. Item references resolve their item, canvases give their API
        // root, and source references give their source. Content targets, table cells, scope
        // targets and tabbed boxes are kept as they are.
        if (target instanceof ITargetElement) {
            if (target instanceof ElementTarget) {
                return (ElementTarget) target;
            }
            if (target instanceof ItemReference) {
                ItemReference action = (ItemReference) target;
                // The referenced item is cast to ITarget and resolved again, so chains of
                // references unwind to the final target.
                target = resolveTarget((ITarget) action.getItem());
            } else if (target instanceof AbstractCanvas) {
                ICanvas canvas = (ICanvas) target;
                target = canvas.getApiRoot();
            } else if (target instanceof ContentTarget) {
                target = (ContentTarget) target;
            } else if (target instanceof SourceReference) {
                SourceReference table = (SourceReference) target;
                target = table.getSource();
            } else if (target instanceof TableCell) {
                target = (TableCell) target;
            } else if (target instanceof ScopeTarget) {
                target = (ScopeTarget) target;
            } else if (target instanceof TabbedBox) {
                target = (TabbedBox) target;
            }
        }
        return target;
    }

    /**
     * Se o elemento, ou algum elemento da sua cadeia de pais, é a linha de dados ou a célula de grelha do seu pai.
     */
    public static boolean isDataRowOrGridCellOwner(ICanvasComponent target) {
        // The element itself is tested first, then every ancestor from the nearest outward. A
        // match means the row or cell is the one its parent view uses as data row or grid cell.
        // target must also be a ModelElement for the chain cast.
        if (IDataRow.class.isAssignableFrom(target.getClass())) {
            if (((IDataRow) target).getApiParent().getApiDataRow().equals(target)) {
                return true;
            }
        }
        if (IDataGridCell.class.isAssignableFrom(target.getClass())) {
            if (((IDataGridCell) target).getApiParent().getApiGridCell().equals(target)) {
                return true;
            }
        }
        for (ModelElement parent : getParentChain((ModelElement) target)) {
            if (IDataRow.class.isAssignableFrom(parent.getClass())) {
                if (((IDataRow) parent).getApiParent().getApiDataRow().equals(parent)) {
                    return true;
                }
            }
            if (IDataGridCell.class.isAssignableFrom(parent.getClass())) {
                if (((IDataGridCell) parent).getApiParent().getApiGridCell().equals(parent)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the data view whose data row or grid cell is component, or else the first one found
     * in the parent chain of component; data views for which isSelfLinked holds are skipped.
     * @param component
     * @return the data view, or null if none is found
     */
    
    /** A view is self-linked when its interactions group is its own, i.e. it is a master and no instance of another one. */
    private static boolean isSelfLinked(ModelElement view) {
        // Compared by identity. A view without an interactions group is not self-linked.
        return view instanceof CanvasComponentModel && ((CanvasComponentModel) view).getInteractions() != null
                && ((CanvasComponentModel) view).getInteractions().getSource() == view;
    }

    /**
     * Walks the same path as isDataRowOrGridCellOwner: the element itself, then its ancestors
     * nearest first. The first data row or grid cell that is its parent's own, and whose parent is
     * not self-linked, gives that parent. A self-linked match does not stop the search, so a view
     * further out can still be returned.
     */
    public static IDataView findDataView(ICanvasComponent component)
    {
        if ( IDataRow.class.isAssignableFrom( component.getClass() ) )
        {

            if ( ( ( (IDataRow) component ).getApiParent().getApiDataRow() ).equals(component) && !isSelfLinked( (ModelElement) ( (IDataRow) component ).getApiParent() ) )
            {
                return ( (IDataRow) component ).getApiParent();
            }
        }

        if ( IDataGridCell.class.isAssignableFrom( component.getClass() ) )
        {
            if ( ( ( ( (IDataGridCell) component ).getApiParent() ).getApiGridCell() ).equals(component)
                    && !isSelfLinked( (ModelElement) ( (IDataGridCell) component ).getApiParent() ) )
            {
                return ( (IDataGridCell) component ).getApiParent();
            }
        }

        for ( ModelElement c : getParentChain( (ModelElement) component ) )
        {
            if ( IDataRow.class.isAssignableFrom( c.getClass() ) )
            {

                if ( ( (IDataRow) c ).getApiParent().getApiDataRow().equals(c) && !isSelfLinked( (ModelElement) ( (IDataRow) c ).getApiParent() ) )
                {
                    return ( (IDataRow) c ).getApiParent();
                }
            }

            if ( IDataGridCell.class.isAssignableFrom( c.getClass() ) )
            {
                if ( ( (IDataGridCell) c ).getApiParent().getApiGridCell().equals(c) && !isSelfLinked( (ModelElement) ( (IDataGridCell) c ).getApiParent() ) )
                {
                    return ( (IDataGridCell) c ).getApiParent();
                }
            }
        }
    
        return null;
    }

    /**
     * Returns true if the parent chain of ICanvasComponent component contains an element of type childType
     * @param component
     * @param childType
     * @return
     */
    
    public static <T extends ICanvasComponent> Boolean containsChildOfType(ICanvasComponent component, Class<T> childType)
    {
        // Only ancestors are searched, not the component itself. The result is a boxed true or
        // false, never null.
        for ( ModelElement child : getParentChain( (ModelElement) component ) )
        {
            if ( childType.isAssignableFrom( child.getClass() ) )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first element of type childType from the parent chain of ICanvasComponent component
     * @param component
     * @param childType
     * @return
     */
    
    public static <T extends ICanvasComponent> T findChildOfType(ICanvasComponent component, Class<T> childType)
    {
        // Returns the nearest ancestor assignable to childType. The cast to T is unchecked.
        for ( ModelElement child : getParentChain( (ModelElement) component ) )
        {
            if ( childType.isAssignableFrom( child.getClass() ) )
            {
                return (T) child;
            }
        }

        return null;
    }

    /**
     * Returns all elements of the parent chain of ICanvasComponent component whose class extends any of childTypes
     * @param component
     * @param childTypes
     * @return
     */
    
    public static <T extends ICanvasComponent> List<T> findChildrenOfTypes(ICanvasComponent component, List<Class< ? extends T>> childTypes)
    {
        List<T> matchingChildren = new ArrayList<T>();
        // Chain order is kept, and the break adds each ancestor at most once even when it matches
        // several types.
        for ( ModelElement child : getParentChain( (ModelElement) component ) )
        {
            for ( Class< ? extends ICanvasComponent> childType : childTypes )
            {
                if ( childType.isAssignableFrom( child.getClass() ) )
                {
                    matchingChildren.add( (T) child );
                    break;
                }
            }
        }

        return matchingChildren;
    }

    /**
     * Returns true if any of components has an element of type childType in its parent chain
     * @param childType
     * @param components
     * @return
     */
    
    public static <T extends ICanvasComponent> boolean allChildrenMatchType(Class<T> childType, List<ModelElement> components)
    {
        // Stops at the first component that has a match. An empty list gives false.
        for ( ModelElement component : components )
        {
            if ( hasChildOfType( childType, component ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if component is an ICanvasComponent whose parent chain contains an element of type childType
     * @param childType
     * @param component
     * @return
     */
    
    public static <T extends ICanvasComponent> boolean hasChildOfType(Class<T> childType, ModelElement component)
    {
        // A component that is not an ICanvasComponent gives false without walking any chain.
        if ( !(component instanceof ICanvasComponent))
        {
            return false;
        }        
        
        ICanvasComponent match = findChildOfType( (ICanvasComponent) component, childType );
        if ( match == null )
        {
            return false;
        }
        else
        {
            return true;
        }
        
    }

    /**
     * Returns all master instances found under the root of the screen and under the root of its template.
     * @param component
     * @return
     */
    
    public static List<IMasterInstance> getMasterInstances(IScreen component)
    {
        // Instances under the screen's root come first, then those under its template's root, with
        // no deduplication. The screen must have a template or the second lookup throws.
        List masterType = Arrays.asList( new Class[] { IMasterInstance.class } );
        
        List<IMasterInstance> allMastersRoot = getDescendantsOfTypes(component.getApiRoot(), masterType);
        List<IMasterInstance> allMastersTemplate = getDescendantsOfTypes(component.getApiTemplate().getApiRoot(), masterType);
        
        allMastersRoot.addAll(allMastersTemplate);
        
        return allMastersRoot;
    }
    
    public static Set<IMaster> getMasters(IScreen component)
    {
        Set<IMaster> masters = new HashSet<IMaster>();
        // Sources are collected in a HashSet, so a master used by several instances appears once
        // and no order is kept.
        for ( IMasterInstance master : ComponentUtils.getMasterInstances( component ) )
        {
            masters.add( master.getApiSource() );
        }
    
        return masters;
    }
    
    /**
     * Builds a Styles element for a screen node by merging the style properties built for each of styles
     * @param screen
     * @param styles
     * @param screenStyleProperties
     * @param project
     * @return
     */
    
    public static StyleProperties buildStyles(AbstractStyledComponent screen, List<CssStyle> styles, List<StyleProperty> screenStyleProperties, EVCProjectModel project)
    {
        // Each style is built with the same filter list and copied into the result in list order.
        // BORDER, PADDING and MARGIN builds can append entries to that list, so styles later in
        // the list may see a larger filter.
        StyleProperties buildStyles = new StyleProperties();

        for ( CssStyle style : styles )
        {
            StyleProperties elementStyles = buildStyleProperties( screen, style, screenStyleProperties, project );

            buildStyles.copyFrom( elementStyles );
        }

        return buildStyles;
    }

    private static volatile int[] cachedCounts = null;
    private static volatile int[] blendingModeOrdinals = null;

    /**
     * Builds the CSS style properties of a CssStyle.
     *
     * @param component   The component that owns the style, or null.
     * @param style       The {@link com.synezo.evc.model.lookAndFeel.CssStyle CssStyle}
     * @param stylesenums The properties to include, or null for all of them.
     * @param proj        The project model.
     * @return the built style properties
     */
    public static StyleProperties buildStyleProperties(AbstractStyledComponent component,
                                                       CssStyle style,
                                                       List<StyleProperty> stylesenums,
                                                       EVCProjectModel proj)
    {
        // Each style type writes its own keys. With a filter, the BORDER, PADDING and MARGIN cases
        // append side keys to the caller's list, so that list must accept additions (a list from
        // Arrays.asList would throw UnsupportedOperationException) and still holds those keys
        // after the call. A style type with no case here gives an empty result.
        StyleProperties toReturn = new StyleProperties();
        switch (style.getStyleType())
        {
            case POSITION:
            {
                Point pos = new Point(((PositioningStyle) style).getX(), ((PositioningStyle) style).getY());
                // Position is written whatever the filter holds: always relative, with pixel top
                // and left.
                toReturn.add(StyleProperty.POSITION, "relative");
                toReturn.add(StyleProperty.TOP, pos.y + "px");
                toReturn.add(StyleProperty.LEFT, pos.x + "px");
                break;
            }
            case DIMENSION:
            {
                DimensionStyle dim = (DimensionStyle) style;
                Size size = dim.getSize();

                // Custom component items take their size from bounds computed against the parent
                // size, not from the stored dimension.
                if (component instanceof CustomComponentItem)
                {
                    Size parentSize = component.getParentSize();
                    size = ((CustomComponentItem) component).computeBounds(parentSize, new Point(), true).getSize();
                }

                // Negative sizes are clamped to 0. The number goes under WIDTH and HEIGHT and the
                // unit under its own key: % only for a percentage dimension, px otherwise.
                toReturn.add(StyleProperty.WIDTH, String.valueOf(Math.max(size.width, 0.0)));
                toReturn.add(StyleProperty.WIDTH_UNIT, (!dim.getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE)) ? "px" : "%");
                toReturn.add(StyleProperty.HEIGHT, String.valueOf(Math.max(size.height, 0.0)));
                toReturn.add(StyleProperty.HEIGHT_UNIT, (!dim.getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE)) ? "px" : "%");

                break;
            }
            case BACKGROUND:
            {
                BackgroundStyle bg = (BackgroundStyle) style;
                if (!bg.isImageDisabled())
                {
                    BackgroundImage img = bg.getBackgroundImage();
                    if (img != null)
                    {
                        // SVG images are referenced by their SVG name and other images by file
                        // name. A missing image file gives an empty value.
                        String imageFileProp = (img.getImage() == null) ?
                            "" :
                            ((img.getImage() instanceof SvgImageFile) ? ((SvgImageFile) img.getImage()).getSvgName() : img.getImage().getFileName());
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_IMAGE, imageFileProp, stylesenums);
                        // The full path and the image size are only written when the style has no
                        // owner. hasImagePath then forces the repeat, size and position path keys
                        // to be written too.
                        if (img.getImage() != null && style.getOwner() == null)
                        {
                            toReturn.add(StyleProperty.PATH_BACKGROUND_IMAGE, img.getImage().getFilePath());
                            toReturn.add(StyleProperty.PATH_BACKGROUND_IMAGE_HEIGHT, String.valueOf(img.getImage().imageHeight()));
                            toReturn.add(StyleProperty.PATH_BACKGROUND_IMAGE_WIDTH, String.valueOf(img.getImage().imageWidth()));
                        }
                        boolean hasImagePath = toReturn.getProperty(StyleProperty.PATH_BACKGROUND_IMAGE) != null;
                        // Repeat and size are written when there is no filter, when
                        // BACKGROUND_SIZE is listed, or when a path was written. Stretch maps to
                        // cover, contain to contain, and any other type to auto.
                        if (stylesenums == null || stylesenums.contains(StyleProperty.BACKGROUND_SIZE) || hasImagePath)
                        {
                            toReturn.add(StyleProperty.BACKGROUND_REPEAT,
                                StyleProperties.backgroundRepeatToCss(img));
                            toReturn.add(StyleProperty.BACKGROUND_SIZE, (img.getType2() == BackgroundImage.BackgroundImageType.STRETCH)
                                ? "cover" : (img.getType2() == BackgroundImage.BackgroundImageType.CONTAIN) ? "contain" : "auto");
                            if (hasImagePath)
                                toReturn.add(StyleProperty.PATH_BACKGROUND_SIZE,
                                    toReturn.getProperty(StyleProperty.BACKGROUND_SIZE));
                        }

                        // Horizontal alignment maps beginning, center and anything else to left,
                        // center and right; vertical alignment maps them to top, center and
                        // bottom.
                        String posArrayX = (img.getHorizontalAlignment() == BackgroundImage.BackgroundImageAlignment.BEGINNING)
                            ? "left" : (img.getHorizontalAlignment() == BackgroundImage.BackgroundImageAlignment.CENTER)
                            ? "center" : "right";
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_POSITION_X, posArrayX, stylesenums);
                        if (hasImagePath) toReturn.add(StyleProperty.PATH_BACKGROUND_POSITION_X, posArrayX);
                        String posArrayY = (img.getVerticalAlignment() == BackgroundImage.BackgroundImageAlignment.BEGINNING)
                            ? "top" : (img.getVerticalAlignment() == BackgroundImage.BackgroundImageAlignment.CENTER)
                            ? "center" : "bottom";
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_POSITION_Y, posArrayY, stylesenums);
                        if (hasImagePath) toReturn.add(StyleProperty.PATH_BACKGROUND_POSITION_Y, posArrayY);
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_POSITION, posArrayX + " "
                            + posArrayY, stylesenums);

                        // The image value is a transparency percentage turned into an opacity: 25
                        // gives 0.75.
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_IMAGE_OPACITY, String.valueOf((double) (100 - img.getValue()) / 100), stylesenums);
                        toReturn.add(StyleProperty.BACKGROUND_ATTACHMENT, "scroll");
                    }
                }
                if (!bg.isColorDisabled())
                {
                    // Fill type 0 writes transparent, a colour fill writes its CSS colour, and any
                    // other fill is read as a gradient.
                    if (bg.getFillType() == 0)
                    {
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_COLOR, "transparent", stylesenums);
                    }
                    else if (bg.isColorFill())
                    {
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_COLOR, StyleProperties.colorToCss((EVCColor) bg.getFillValue()), stylesenums);
                    }
                    else
                    {
                        Gradient gradient = (Gradient) bg.getFillValue();
                        // For gradients, the colour is set to transparent and the suffixed
                        // gradient key to an empty value. The gradient's own properties are only
                        // added when the filter is null or lists BACKGROUND_COLOR, and they are
                        // sized to the component with its border when a component is given.
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_COLOR, "transparent", stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_GRADIENT_SUFFIXED, "", stylesenums);

                        if (stylesenums == null || stylesenums.contains(StyleProperty.BACKGROUND_COLOR))
                        {
                            List<Pair<StyleProperty, String>> gradientProps;
                            if (component != null)
                            {
                                Size size = component.getSizeWithBorder();
                                gradientProps = gradient.toStyleProperties(Double.valueOf(size.width), Double.valueOf(size.height));
                            }
                            else
                            {
                                gradientProps = gradient.toStyleProperties(null, null);
                            }

                            for (Pair<StyleProperty, String> gradientProp : gradientProps)
                            {
                                toReturn.add(gradientProp.first, gradientProp.second);
                            }
                        }
                    }
                }
                break;
            }
            case SVG_BACKGROUND:
            {
                SVGBackgroundStyle svg = (SVGBackgroundStyle) style;
                // Both keys depend on SVG_BACKGROUND being allowed by the filter.
                if (stylesenums == null || stylesenums.contains(StyleProperty.SVG_BACKGROUND))
                {
                    toReturn.add(StyleProperty.OVERLAY, StyleProperties.colorToCss(svg.getFill()));
                    toReturn.add(StyleProperty.SVG_BACKGROUND, String.valueOf(svg.hasColor()));
                }
                break;
            }
            case BORDER:
            {
                BorderStyle borderStyles = (BorderStyle) style;
                // When the border is disabled no side keys are written, but the radius block
                // further down still runs.
                if (borderStyles.isEnabled())
                {
                    boolean topVisible = !borderStyles.isTopDisabled();
                    boolean rightVisible = !borderStyles.isRightDisabled();
                    boolean bottomVisible = !borderStyles.isBottomDisabled();
                    boolean leftVisible = !borderStyles.isLeftDisabled();

                    // A group key such as BORDER_WIDTH is expanded by appending its four side keys
                    // to the caller's filter list.
                    boolean selectedAllWidths = (stylesenums != null) && stylesenums.contains(StyleProperty.BORDER_WIDTH);
                    if (selectedAllWidths)
                        stylesenums.addAll(Arrays.asList(new StyleProperty[] { StyleProperty.BORDER_TOP_WIDTH, StyleProperty.BORDER_RIGHT_WIDTH, StyleProperty.BORDER_BOTTOM_WIDTH, StyleProperty.BORDER_LEFT_WIDTH }));

                    boolean selectedAllStyles = (stylesenums != null) && stylesenums.contains(StyleProperty.BORDER_STYLE);
                    if (selectedAllStyles)
                        stylesenums.addAll(Arrays.asList(new StyleProperty[] { StyleProperty.BORDER_TOP_STYLE, StyleProperty.BORDER_RIGHT_STYLE, StyleProperty.BORDER_BOTTOM_STYLE, StyleProperty.BORDER_LEFT_STYLE }));

                    boolean selectedAllColors = (stylesenums != null) && stylesenums.contains(StyleProperty.BORDER_COLOR);
                    if (selectedAllColors)
                        stylesenums.addAll(Arrays.asList(new StyleProperty[] { StyleProperty.BORDER_TOP_COLOR, StyleProperty.BORDER_RIGHT_COLOR, StyleProperty.BORDER_BOTTOM_COLOR, StyleProperty.BORDER_LEFT_COLOR }));

                    // With a property filter the real values are used; without one, hidden sides get empty values
                    if (stylesenums != null)
                    {
                        // Example: with no filter, a hidden top side writes 0px, none and #000000.
                        // With a filter, the real top width, type and colour are written whenever
                        // their keys are listed, visible or not.
                        addStyleProperty(toReturn, StyleProperty.BORDER_TOP_WIDTH, borderStyles.getTopWidth() + "px", stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_TOP_STYLE, StyleProperties.borderStyleToCss(borderStyles.getTopType()), stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_TOP_COLOR, StyleProperties.colorToCss(borderStyles.getTopColorValue()), stylesenums);
                    }
                    else if (topVisible)
                    {
                        toReturn.add(StyleProperty.BORDER_TOP_WIDTH, borderStyles.getTopWidth() + "px");
                        toReturn.add(StyleProperty.BORDER_TOP_STYLE, StyleProperties.borderStyleToCss(borderStyles.getTopType()));
                        toReturn.add(StyleProperty.BORDER_TOP_COLOR, StyleProperties.colorToCss(borderStyles.getTopColorValue()));
                    }
                    else
                    {
                        toReturn.add(StyleProperty.BORDER_TOP_WIDTH, "0px");
                        toReturn.add(StyleProperty.BORDER_TOP_STYLE, "none");
                        toReturn.add(StyleProperty.BORDER_TOP_COLOR, "#000000");
                    }

                    if (stylesenums != null)
                    {
                        addStyleProperty(toReturn, StyleProperty.BORDER_RIGHT_WIDTH, borderStyles.getRightWidth() + "px", stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_RIGHT_STYLE, StyleProperties.borderStyleToCss(borderStyles.getRightType()), stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_RIGHT_COLOR, StyleProperties.colorToCss(borderStyles.getRightColor()), stylesenums);
                    }
                    else if (rightVisible)
                    {
                        toReturn.add(StyleProperty.BORDER_RIGHT_WIDTH, borderStyles.getRightWidth() + "px");
                        toReturn.add(StyleProperty.BORDER_RIGHT_STYLE, StyleProperties.borderStyleToCss(borderStyles.getRightType()));
                        toReturn.add(StyleProperty.BORDER_RIGHT_COLOR, StyleProperties.colorToCss(borderStyles.getRightColor()));
                    }
                    else
                    {
                        toReturn.add(StyleProperty.BORDER_RIGHT_WIDTH, "0px");
                        toReturn.add(StyleProperty.BORDER_RIGHT_STYLE, "none");
                        toReturn.add(StyleProperty.BORDER_RIGHT_COLOR, "#000000");
                    }

                    if (stylesenums != null)
                    {
                        addStyleProperty(toReturn, StyleProperty.BORDER_BOTTOM_WIDTH, borderStyles.getBottomWidth() + "px", stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_BOTTOM_STYLE, StyleProperties.borderStyleToCss(borderStyles.getBottomType()), stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_BOTTOM_COLOR, StyleProperties.colorToCss(borderStyles.getBottomColorValue()), stylesenums);
                    }
                    else if (bottomVisible)
                    {
                        toReturn.add(StyleProperty.BORDER_BOTTOM_WIDTH, borderStyles.getBottomWidth() + "px");
                        toReturn.add(StyleProperty.BORDER_BOTTOM_STYLE, StyleProperties.borderStyleToCss(borderStyles.getBottomType()));
                        toReturn.add(StyleProperty.BORDER_BOTTOM_COLOR, StyleProperties.colorToCss(borderStyles.getBottomColorValue()));
                    }
                    else
                    {
                        toReturn.add(StyleProperty.BORDER_BOTTOM_WIDTH, "0px");
                        toReturn.add(StyleProperty.BORDER_BOTTOM_STYLE, "none");
                        toReturn.add(StyleProperty.BORDER_BOTTOM_COLOR, "#000000");
                    }

                    if (stylesenums != null)
                    {
                        addStyleProperty(toReturn, StyleProperty.BORDER_LEFT_WIDTH, borderStyles.getLeftWidth() + "px", stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_LEFT_STYLE, StyleProperties.borderStyleToCss(borderStyles.getLeftType()), stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_LEFT_COLOR, StyleProperties.colorToCss(borderStyles.getLeftColor()), stylesenums);
                    }
                    else if (leftVisible)
                    {
                        toReturn.add(StyleProperty.BORDER_LEFT_WIDTH, borderStyles.getLeftWidth() + "px");
                        toReturn.add(StyleProperty.BORDER_LEFT_STYLE, StyleProperties.borderStyleToCss(borderStyles.getLeftType()));
                        toReturn.add(StyleProperty.BORDER_LEFT_COLOR, StyleProperties.colorToCss(borderStyles.getLeftColor()));
                    }
                    else
                    {
                        toReturn.add(StyleProperty.BORDER_LEFT_WIDTH, "0px");
                        toReturn.add(StyleProperty.BORDER_LEFT_STYLE, "none");
                        toReturn.add(StyleProperty.BORDER_LEFT_COLOR, "#000000");
                    }

                }

                // Each corner is written under the standard, -moz and -webkit keys when there is
                // no filter, when BORDER_RADIUS is listed, or when that corner's own key is
                // listed.
                if ((stylesenums == null) || stylesenums.contains(StyleProperty.BORDER_RADIUS) || stylesenums.contains(StyleProperty.BORDER_TOP_LEFT_RADIUS))
                {
                    String borderRad = String.valueOf(borderStyles.getTopLeftRadius());
                    toReturn.add(StyleProperty.BORDER_TOP_LEFT_RADIUS, borderRad);
                    toReturn.add(StyleProperty.MOZ_BORDER_RADIUS_TOPLEFT, borderRad);
                    toReturn.add(StyleProperty.WEBKIT_BORDER_TOP_LEFT_RADIUS, borderRad);
                }
                if ((stylesenums == null) || stylesenums.contains(StyleProperty.BORDER_RADIUS) || stylesenums.contains(StyleProperty.BORDER_TOP_RIGHT_RADIUS))
                {
                    String borderRad = String.valueOf(borderStyles.getTopRightRadius());
                    toReturn.add(StyleProperty.BORDER_TOP_RIGHT_RADIUS, borderRad);
                    toReturn.add(StyleProperty.MOZ_BORDER_RADIUS_TOPRIGHT, borderRad);
                    toReturn.add(StyleProperty.WEBKIT_BORDER_TOP_RIGHT_RADIUS, borderRad);
                }
                if ((stylesenums == null) || stylesenums.contains(StyleProperty.BORDER_RADIUS) || stylesenums.contains(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS))
                {
                    String borderRad = String.valueOf(borderStyles.getBottomRightRadius());
                    toReturn.add(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS, borderRad);
                    toReturn.add(StyleProperty.MOZ_BORDER_RADIUS_BOTTOMRIGHT, borderRad);
                    toReturn.add(StyleProperty.WEBKIT_BORDER_BOTTOM_RIGHT_RADIUS, borderRad);
                }
                if ((stylesenums == null) || stylesenums.contains(StyleProperty.BORDER_RADIUS) || stylesenums.contains(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS))
                {
                    String borderRad = String.valueOf(borderStyles.getBottomLeftRadius());
                    toReturn.add(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS, borderRad);
                    toReturn.add(StyleProperty.MOZ_BORDER_RADIUS_BOTTOMLEFT, borderRad);
                    toReturn.add(StyleProperty.WEBKIT_BORDER_BOTTOM_LEFT_RADIUS, borderRad);
                }

                break;
            }

            case TRANSPARENCY:
            {
                // The opacity integer is written as it is, without conversion to a fraction.
                addStyleProperty(toReturn, StyleProperty.OPACITY, Integer.toString(((TransparencyStyle) style).getOpacity()), stylesenums);
                break;
            }
            case TEXT:
            {
                TextStyle textProps = (TextStyle) style;
                addStyleProperty(toReturn, StyleProperty.COLOR, StyleProperties.colorToCss(textProps.getColor().get()), stylesenums);
                addStyleProperty(toReturn, StyleProperty.TEXT_ALIGN, StyleProperties.toHorizontalAlignment(textProps.getHorizontalAlignment()).toString(), stylesenums);
                addStyleProperty(toReturn, StyleProperty.TEXT_DECORATION, StyleProperties.textDecorationToCss(textProps.getTextDecoration()), stylesenums);
                // Line height is written only when positive and letter spacing only when non-zero.
                // The text transform is the lower-cased constant name.
                int lineHeight = textProps.getLineHeight();
                if (lineHeight > 0)
                    addStyleProperty(toReturn, StyleProperty.LINE_HEIGHT, lineHeight + "px", stylesenums);

                double letterSpacing = textProps.getLetterSpacing();
                if (letterSpacing != 0)
                    addStyleProperty(toReturn, StyleProperty.LETTER_SPACING, letterSpacing + "px", stylesenums);

                addStyleProperty(toReturn, StyleProperty.VERTICAL_ALIGN, StyleProperties.toVerticalAlignment(textProps.getVerticalAlignment()).toString(), stylesenums);
                addStyleProperty(toReturn, StyleProperty.TEXT_TRANSFORM, textProps.getTextTransform().name().toLowerCase(), stylesenums);
                break;
            }
            case FONT:
            {
                FontStyle font = (FontStyle) style;

                // Font size is written in points. Style, weight and stretch follow the FONT_FAMILY
                // filter entry, and style and stretch are skipped when they are normal.
                addStyleProperty(toReturn, StyleProperty.FONT_SIZE, font.getFontSize() + "pt", stylesenums);
                addStyleProperty(toReturn, StyleProperty.FONT_FAMILY, font.getFontFace().getFamily(), stylesenums);
                if (stylesenums == null || stylesenums.contains(StyleProperty.FONT_FAMILY))
                {
                    if (!font.getFontFace().isNormalStyle())
                    {
                        toReturn.add(StyleProperty.FONT_STYLE, font.getFontFace().getStyleValue());
                    }
                    toReturn.add(StyleProperty.FONT_WEIGHT, String.valueOf(font.getFontFace().getWeightValue()));
                    if (!font.getFontFace().isNormalStretch())
                    {
                        toReturn.add(StyleProperty.FONT_STRETCH, String.valueOf(font.getFontFace().getStretchValue()));
                    }
                }
                break;

            }
            case PIJAMA:
            {
                PijamaStyle pijama = (PijamaStyle) style;
                BackgroundStyle oddStyle = pijama.getOddBackground();
                ModifiableBackgroundStyle evenStyle = pijama.getEvenBackground();
                // rowBounds stays null unless the component is a data list. The odd and even
                // backgrounds are built recursively with no filter, so each gets every background
                // key, and they are stored as neighbours rather than merged into the result.
                DataListComponent.DataListRowBounds rowBounds = null;
                if (component instanceof DataListComponent)
                    rowBounds = ((DataListComponent) component).getRowBounds();

                if (stylesenums == null || stylesenums.contains(StyleProperty.BACKGROUND_ODD))
                {
                    toReturn.setOddNeighbor(buildStyleProperties(rowBounds, oddStyle, null, proj));
                }

                if (stylesenums == null || stylesenums.contains(StyleProperty.BACKGROUND_EVEN))
                {
                    toReturn.setEvenNeighbor(buildStyleProperties(rowBounds, evenStyle, null, proj));
                }
                break;
            }
            case TABLE:
            {
                TableStyle table = ((TableStyle) style);
                // Horizontal spacing comes first, then vertical, in one value.
                addStyleProperty(toReturn, StyleProperty.BORDER_SPACING, table.getHSpacing() + "px " + table.getVSpacing() + "px", stylesenums);
                break;
            }
            case PADDING:
            {
                PaddingStyle padding = ((PaddingStyle) style);
                // PADDING in the filter is expanded into the four side keys, which are appended to
                // the caller's list.
                boolean selectedAllPaddings = (stylesenums != null) && stylesenums.contains(StyleProperty.PADDING);
                if (selectedAllPaddings)
                    stylesenums.addAll(Arrays.asList(new StyleProperty[] { StyleProperty.PADDING_TOP, StyleProperty.PADDING_RIGHT, StyleProperty.PADDING_BOTTOM, StyleProperty.PADDING_LEFT }));
                addStyleProperty(toReturn, StyleProperty.PADDING_TOP, padding.getTop() + "px", stylesenums);
                addStyleProperty(toReturn, StyleProperty.PADDING_RIGHT, padding.getRight() + "px", stylesenums);
                addStyleProperty(toReturn, StyleProperty.PADDING_BOTTOM, padding.getBottom() + "px", stylesenums);
                addStyleProperty(toReturn, StyleProperty.PADDING_LEFT, padding.getLeft() + "px", stylesenums);
                break;
            }

            case ROTATION:
            {
                RotationStyle rotation = (RotationStyle) style;
                // Rotation is written under four keys whatever the filter holds; the IE key gets
                // the bare angle.
                toReturn.add(StyleProperty.MOZ_ROTATION_ANGLE, "rotate(" + rotation.getAngle() + "deg)");
                toReturn.add(StyleProperty.WEBKIT_ROTATION_ANGLE, "rotate(" + rotation.getAngle() + "deg)");
                toReturn.add(StyleProperty.IE_ROTATION_ANGLE, "" + rotation.getAngle());
                toReturn.add(StyleProperty.ROTATION_ANGLE, "rotate(" + rotation.getAngle() + "deg)");
                break;
            }
            case SPACING:
            {
                SpacingStyle spacing = (SpacingStyle) style;
                addStyleProperty(toReturn, StyleProperty.SPACING_HORIZONTAL, spacing.getHorizontal() + "px", stylesenums);
                addStyleProperty(toReturn, StyleProperty.SPACING_VERTICAL, spacing.getVertical() + "px", stylesenums);
                break;
            }
            case MARGIN:
            {
                MarginStyle margin = (MarginStyle) style;
                // ITEM_MARGIN expands to the four item-margin side keys in the same way.
                boolean itemStyle = (stylesenums != null) && stylesenums.contains(StyleProperty.ITEM_MARGIN);
                if (itemStyle)
                    stylesenums.addAll(Arrays.asList(new StyleProperty[] { StyleProperty.ITEM_MARGIN_TOP, StyleProperty.ITEM_MARGIN_RIGHT, StyleProperty.ITEM_MARGIN_BOTTOM, StyleProperty.ITEM_MARGIN_LEFT }));

                addStyleProperty(toReturn, StyleProperty.ITEM_MARGIN_LEFT, margin.getLeft() + "px", stylesenums);
                addStyleProperty(toReturn, StyleProperty.ITEM_MARGIN_RIGHT, margin.getRight() + "px", stylesenums);
                addStyleProperty(toReturn, StyleProperty.ITEM_MARGIN_TOP, margin.getTop() + "px", stylesenums);
                addStyleProperty(toReturn, StyleProperty.ITEM_MARGIN_BOTTOM, margin.getBottom() + "px", stylesenums);
                break;
            }
            case BLEND:
            {
                BlendingStyle.BlendingMode mode = ((BlendingStyle) style).getMode();
                // A missing or default mode writes nothing.
                if (mode != null && !mode.equals(BlendingStyle.BlendingMode.DEFAULT))
                    addStyleProperty(toReturn, StyleProperty.BLENDING_MODE, mode.getPropertyName(), stylesenums);
                break;
            }

            case EFFECT:
            {
                EffectStyle effectStyle = (EffectStyle) style;
                // With effects present, the CSS filter and any non-empty inner shadow go through
                // the filter. The SVG filter XML is escaped before it is stored: each double quote
                // becomes a backslash followed by a quote, and carriage returns, tabs and newlines
                // are removed.
                if (!effectStyle.getEffects().isEmpty())
                {
                    addStyleProperty(toReturn, StyleProperty.EFFECTS, EffectCss.toCss(effectStyle, proj), stylesenums);
                    String innerShadow = EffectCss.toInnerShadowCss(effectStyle.getEffects(), proj);
                    if (!innerShadow.isEmpty())
                        addStyleProperty(toReturn, StyleProperty.INNER_SHADOW, innerShadow, stylesenums);

                    if (stylesenums == null || stylesenums.contains(StyleProperty.EFFECTS))
                    {
                        String svgFilter = EffectsExporter.buildFilterXml(effectStyle, proj);
                        String filterProperty = svgFilter.replaceAll("\"", "\\\\\"");
                        filterProperty = filterProperty.replaceAll("[\r\t\n]*", "");
                        toReturn.add(StyleProperty.PATH_EFFECTS, filterProperty);
                    }
                }
                else if (style.getOwner() == null)
                {
                    // Without effects, an owner-less style writes none under both effect keys; a
                    // style with an owner writes nothing.
                    toReturn.add(StyleProperty.EFFECTS, "none");
                    toReturn.add(StyleProperty.PATH_EFFECTS, "none");
                }
                break;
            }
            default:
                break;
        }

        return toReturn;
    }

    public static BlendingStyle.BlendingMode parseBlendingMode(String value) {
        // Names match exactly and case-sensitively; normal and any unknown name give DEFAULT. A
        // null value throws NullPointerException, as any switch on a null String does.
        // formatBlendingMode is its inverse, so color-dodge and COLOR_DODGE map both ways.
        switch (value) {
            case "multiply":
                return BlendingStyle.BlendingMode.MULTIPLY;
            case "screen":
                return BlendingStyle.BlendingMode.SCREEN;
            case "overlay":
                return BlendingStyle.BlendingMode.OVERLAY;
            case "darken":
                return BlendingStyle.BlendingMode.DARKEN;
            case "lighten":
                return BlendingStyle.BlendingMode.LIGHTEN;
            case "color-dodge":
                return BlendingStyle.BlendingMode.COLOR_DODGE;
            case "color-burn":
                return BlendingStyle.BlendingMode.COLOR_BURN;
            case "difference":
                return BlendingStyle.BlendingMode.DIFFERENCE;
            case "exclusion":
                return BlendingStyle.BlendingMode.EXCLUSION;
            case "hue":
                return BlendingStyle.BlendingMode.HUE;
            case "saturation":
                return BlendingStyle.BlendingMode.SATURATION;
            case "color":
                return BlendingStyle.BlendingMode.COLOR;
            case "luminosity":
                return BlendingStyle.BlendingMode.LUMINOSITY;
            case "normal":
            default:
                return BlendingStyle.BlendingMode.DEFAULT;
        }
    }


    public static String formatBlendingMode(BlendingStyle.BlendingMode mode) {
        // DEFAULT, and any constant without a case of its own, gives normal. A null mode throws
        // NullPointerException.
        switch (mode) {
            case MULTIPLY:
                return "multiply";
            case SCREEN:
                return "screen";
            case OVERLAY:
                return "overlay";
            case DARKEN:
                return "darken";
            case LIGHTEN:
                return "lighten";
            case COLOR_DODGE:
                return "color-dodge";
            case COLOR_BURN:
                return "color-burn";
            case DIFFERENCE:
                return "difference";
            case EXCLUSION:
                return "exclusion";
            case HUE:
                return "hue";
            case SATURATION:
                return "saturation";
            case COLOR:
                return "color";
            case LUMINOSITY:
                return "luminosity";
            case DEFAULT:
            default:
                return "normal";
        }
    }

    private static void addStyleProperty(StyleProperties styleProperties, StyleProperty styleProperty, String value, List<StyleProperty> properties) {
        // A null list means no filter, so every property is written; otherwise only the listed
        // ones are.
        if (properties != null) {
            if (properties.contains(styleProperty)) {
                styleProperties.add(styleProperty, value);
            }
        } else {
            styleProperties.add(styleProperty, value);
        }
    }

    public static StyleProperties buildStyles(ElementLookAndFeel lookAndFeel, CanvasComponentModel component) {
        // Border, padding and margin are each converted against the properties gathered so far and
        // then added to lastStyleProperties, which every later conversion receives. The dimension
        // conversion uses it to subtract border, padding and margin from the size.
        StyleProperties styleProperties = new StyleProperties();

        /*
        Border, padding and margin are converted first so the later conversions can see them
         */
        StyleProperties borderStyle = null;
        StyleProperties paddingStyle = null;
        StyleProperties marginStyle = null;
        StyleProperties lastStyleProperties = new StyleProperties();
        if (lookAndFeel.getBorderStyle() != null) {
            borderStyle = convertStyle(lookAndFeel.getBorderStyle(), lastStyleProperties, component);
            lastStyleProperties.copyFrom(borderStyle);
        }
        if (lookAndFeel.getPaddingStyle() != null) {
            paddingStyle = convertStyle(lookAndFeel.getPaddingStyle(), lastStyleProperties, component);
            lastStyleProperties.copyFrom(paddingStyle);
        }
        if (lookAndFeel.getMarginStyle() != null) {
            marginStyle = convertStyle(lookAndFeel.getMarginStyle(), lastStyleProperties, component);
            lastStyleProperties.copyFrom(marginStyle);
        }

        /*
        Now, we can get the rest of the styles
         */
        if (lookAndFeel.getDimensionStyle() != null && !(lookAndFeel instanceof TextRangeStyle)) {
            // Text range styles get no dimension.
            styleProperties.copyFrom(convertStyle(lookAndFeel.getDimensionStyle(), lastStyleProperties, component));
        }

        if (lookAndFeel.getTransparencyStyle() != null) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getTransparencyStyle(), lastStyleProperties, component));
        }

        if (lookAndFeel.getFontStyle() != null) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getFontStyle(), lastStyleProperties, component));
        }

        if (lookAndFeel.getTextStyle() != null) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getTextStyle(), lastStyleProperties, component));
        }

        if (lookAndFeel.getBackgroundStyle() != null) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getBackgroundStyle(), lastStyleProperties, component));
        }

        // The border, padding and margin results are copied in after the background. The output
        // order is dimension, transparency, font, text, background, border, padding, margin,
        // layout, blending, then effects.
        if (borderStyle != null) {
            styleProperties.copyFrom(borderStyle);
        }
        if (paddingStyle != null) {
            styleProperties.copyFrom(paddingStyle);
        }
        if (marginStyle != null) {
            styleProperties.copyFrom(marginStyle);
        }

        // Layout padding is copied after the padding style and under the same padding keys.
        if (lookAndFeel.getLayoutStyle() != null) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getLayoutStyle(), lastStyleProperties, component));
        }

        if (lookAndFeel.getBlendingStyle() != null) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getBlendingStyle(), lastStyleProperties, component));
        }

        if (lookAndFeel.getEffectStyle() != null) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getEffectStyle(), lastStyleProperties, component));
        }

        return styleProperties;
    }

    public static StyleProperties convertStyle(CssStyle style, StyleProperties props, CanvasComponentModel base) {
        // base must not be null, since its project is read first. props carries the properties
        // converted earlier and is only read, by the dimension case.
        EVCProjectModel project = base.getProject();
        StyleProperties properties = new StyleProperties();
        switch (style.getStyleType()) {
        case BACKGROUND:
            BackgroundStyle backgroundStyle = (BackgroundStyle) style;
            // Colour is written only when the fill type is not 0, a fill exists and colour is
            // enabled. A non-colour fill is read as a gradient sized to base with its border.
            if (backgroundStyle.getFillType() != 0) {
                if (backgroundStyle.hasFill()) {
                    if (!backgroundStyle.isColorDisabled()) {
                        if (backgroundStyle.getFill() instanceof EVCColor) {
                            properties.add(StyleProperty.BACKGROUND_COLOR,
                                    StyleProperties.colorToCss((EVCColor) backgroundStyle.getFill()));
                        } else {
                            Gradient gradient = (Gradient) backgroundStyle.getFill();
                            Size size = base.getSizeWithBorder();
                            for (Pair pair : gradient.toStyleProperties(size.width, size.height)) {
                                properties.add((StyleProperty) pair.first, (String) pair.second);
                            }
                        }
                    }
                }
            }
            BackgroundImage image = backgroundStyle.getBackgroundImage();
            // The image path, not its file name, is written. Repeat is only written for the three
            // repeat types, and no size is written for types other than stretch and contain.
            if (!backgroundStyle.isImageDisabled() && image != null && image.getImage() != null) {
                String backgroundLocation = image.getImage().getFilePath();
                properties.add(StyleProperty.BACKGROUND_IMAGE, backgroundLocation);
                if (image.getType2() == BackgroundImage.BackgroundImageType.REPEAT
                        || image.getType2() == BackgroundImage.BackgroundImageType.REPEAT_X || image.getType2() == BackgroundImage.BackgroundImageType.REPEAT_Y) {
                    properties.add(StyleProperty.BACKGROUND_REPEAT, StyleProperties
                            .backgroundRepeatToCss(image));
                }
                if (image.getType2() == BackgroundImage.BackgroundImageType.STRETCH) {
                    // Fills the entire image area, possibly cutting the
                    // original image
                    properties.add(StyleProperty.BACKGROUND_SIZE, "cover");
                }
                if (image.getType2() == BackgroundImage.BackgroundImageType.CONTAIN) {
                    // Increases the size of the image to fill the entire
                    // area while maintaining its original proportions,
                    // without cutting or deforming the original
                    // image
                    properties.add(StyleProperty.BACKGROUND_SIZE, "contain");
                }
                String imageAlignment = image.getHorizontalAlignment() == BackgroundImage.BackgroundImageAlignment.BEGINNING ? "left" : image
                        .getHorizontalAlignment() == BackgroundImage.BackgroundImageAlignment.CENTER ? "center" : "right";
                String verticalAlignment = image.getVerticalAlignment() == BackgroundImage.BackgroundImageAlignment.BEGINNING ? "top" : image
                        .getVerticalAlignment() == BackgroundImage.BackgroundImageAlignment.CENTER ? "center" : "bottom";
                properties.add(StyleProperty.BACKGROUND_POSITION, imageAlignment + " " + verticalAlignment);
                // converts the transparency percentage into an opacity
                // between 0 and 1
                properties.add(StyleProperty.BACKGROUND_IMAGE_OPACITY, String.valueOf((100 - image
                        .getValue()) / 100.0));
            }
            break;
        case BORDER:
            BorderStyle borderStyle = (BorderStyle) style;
            if (borderStyle.isEnabled()) {
                boolean top = borderStyle.hasTop();
                boolean right = borderStyle.hasRight();
                boolean bottom = borderStyle.hasBottom();
                boolean left = borderStyle.hasLeft();
                // With every side off but a radius set, the radius is read as a percentage of half
                // the owner's smaller side and truncated to whole pixels. Width 200, height 100
                // and radius 50 give 50 × 0.5 = 25, written as 25px on all four corners. The owner
                // must exist.
                if (!top && !right && !bottom && !left) {
                    if (borderStyle.getRadius() != 0) {
                        // Assume that the max radius we can have is 50% of the
                        // smallest dimension.
                        double maxRadius = Math.min(borderStyle.getOwner().getDimensionStyle()
                                .getWidth(), borderStyle.getOwner().getDimensionStyle().getHeight()) / 2;
                        double ratio = maxRadius / 100.0;
                        String realRadius = String.valueOf((int) (borderStyle
                                .getRadius() * ratio));
                        properties.add(
                                StyleProperty.BORDER_TOP_LEFT_RADIUS,
                                realRadius + "px");
                        properties.add(
                                StyleProperty.BORDER_TOP_RIGHT_RADIUS,
                                realRadius + "px");
                        properties.add(
                                StyleProperty.BORDER_BOTTOM_LEFT_RADIUS,
                                realRadius + "px");
                        properties.add(
                                StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS,
                                realRadius + "px");
                    }
                } else {
                    boolean equalSize = borderStyle.getTopWidth() == borderStyle.getRightWidth() && borderStyle.getTopWidth() == borderStyle.getBottomWidth() && borderStyle.getTopWidth() == borderStyle.getLeftWidth();
                    boolean equalType = borderStyle.getTopType() == borderStyle.getRightType() && borderStyle.getTopType() == borderStyle.getBottomType() && borderStyle.getTopType() == borderStyle.getLeftType();
                    boolean equalColor = StyleProperties.colorToCss(borderStyle.getTopColorValue())
                            .equals(StyleProperties.colorToCss(borderStyle.getRightColor())) && StyleProperties.colorToCss(borderStyle.getTopColorValue())
                            .equals(StyleProperties.colorToCss(borderStyle.getBottomColorValue())) && StyleProperties.colorToCss(borderStyle.getTopColorValue())
                            .equals(StyleProperties.colorToCss(borderStyle.getLeftColor()));
                    // Sides equal in width, type and CSS colour collapse into one BORDER
                    // shorthand. Otherwise each enabled side gets its own shorthand.
                    if (equalSize && equalType && equalColor) {
                        properties.add(
                                StyleProperty.BORDER,
                                borderStyle.getTopWidth()
                                        + "px "
                                        + StyleProperties
                                                .borderStyleToCss(borderStyle
                                                        .getTopType())
                                        + " "
                                        + StyleProperties
                                                .colorToCss(borderStyle.getTopColorValue()));
                    } else {
                        if (top) {
                            properties.add(
                                    StyleProperty.BORDER_TOP,
                                    borderStyle.getTopWidth()
                                            + "px "
                                            + StyleProperties
                                                    .borderStyleToCss(borderStyle
                                                            .getTopType())
                                            + " "
                                            + StyleProperties
                                                    .colorToCss(borderStyle
                                                            .getTopColorValue()));
                        }
                        if (right) {
                            properties.add(
                                    StyleProperty.BORDER_RIGHT,
                                    borderStyle.getRightWidth()
                                            + "px "
                                            + StyleProperties
                                                    .borderStyleToCss(borderStyle
                                                            .getRightType())
                                            + " "
                                            + StyleProperties
                                                    .colorToCss(borderStyle
                                                            .getRightColor()));
                        }
                        if (bottom) {
                            properties.add(
                                    StyleProperty.BORDER_BOTTOM,
                                    borderStyle.getBottomWidth()
                                            + "px "
                                            + StyleProperties
                                                    .borderStyleToCss(borderStyle
                                                            .getBottomType())
                                            + " "
                                            + StyleProperties
                                                    .colorToCss(borderStyle
                                                            .getBottomColorValue()));
                        }
                        if (left) {
                            properties.add(
                                    StyleProperty.BORDER_LEFT,
                                    borderStyle.getLeftWidth()
                                            + "px "
                                            + StyleProperties
                                                    .borderStyleToCss(borderStyle
                                                            .getLeftType())
                                            + " "
                                            + StyleProperties
                                                    .colorToCss(borderStyle
                                                            .getLeftColor()));
                        }
                    }
                    // With sides present the radius uses the same scale but is not truncated, and
                    // only corners whose two adjacent sides are enabled get it. A border with only
                    // top and left gives just the top-left corner.
                    if (borderStyle.hasRadius()) {
                        // assume that the max radius we can have is 50% of the
                        // smallest dimension
                        double maxRadius = Math
                                .min(borderStyle.getOwner().getDimensionStyle().getWidth(),
                                        borderStyle.getOwner().getDimensionStyle().getHeight()) / 2;
                        double ratio = maxRadius / 100.0;
                        String realRadius = String.valueOf(borderStyle.getRadius()
                                * ratio);
                        if (top && left) {
                            properties.add(StyleProperty.BORDER_TOP_LEFT_RADIUS,
                                    realRadius + "px");
                        }
                        if (top && right) {
                            properties.add(
                                    StyleProperty.BORDER_TOP_RIGHT_RADIUS,
                                    realRadius + "px");
                        }
                        if (bottom && left) {
                            properties.add(
                                    StyleProperty.BORDER_BOTTOM_LEFT_RADIUS,
                                    realRadius + "px");
                        }
                        if (bottom && right) {
                            properties.add(
                                    StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS,
                                    realRadius + "px");
                        }
                    }
                }
            }
            break;
        case DIMENSION:
            DimensionStyle dimensionStyle = (DimensionStyle) style;
            double width = dimensionStyle.getWidth();
            double height = dimensionStyle.getHeight();
            // Data views use their computed dimension and canvases their canvas size in place of
            // the stored one.
            if (base instanceof AbstractDataView) {
                Size viewSize = ((AbstractDataView) base).computeDimension((DimensionStyle) null, (Size) null);
                width = viewSize.width;
                height = viewSize.height;
            } else if (base instanceof AbstractCanvas) {
                Size canvasSize = ((AbstractCanvas) base).getCanvasSize();
                width = canvasSize.width;
                height = canvasSize.height;
            }

            // The earlier border, padding and margin properties are subtracted: a shorthand counts
            // twice, once per side, and otherwise the four side values are used. Example: width
            // 300 with a border that reads as 2, uniform padding of 10 and uniform margin of 5
            // gives 300 − 4 − 20 − 10 = 266.
            if (props.getProperty(StyleProperty.BORDER) != null) {
                // uniform border
                int borderWidth = props.getPropertyAsInteger(StyleProperty.BORDER);
                width -= 2 * borderWidth;
                height -= 2 * borderWidth;
            } else {
                // independent border
                int borderTop = props.getPropertyAsInteger(StyleProperty.BORDER_TOP);
                int borderRight = props.getPropertyAsInteger(StyleProperty.BORDER_RIGHT);
                int borderBottom = props.getPropertyAsInteger(StyleProperty.BORDER_BOTTOM);
                int borderLeft = props.getPropertyAsInteger(StyleProperty.BORDER_LEFT);
                width -= borderLeft + borderRight;
                height -= borderBottom + borderTop;

            }

            if (props.getProperty(StyleProperty.PADDING) != null) {
                // uniform padding
                int paddingWidth = props.getPropertyAsInteger(StyleProperty.PADDING);
                width -= 2 * paddingWidth;
                height -= 2 * paddingWidth;
            } else {
                // independent padding
                int paddingTop = props.getPropertyAsInteger(StyleProperty.PADDING_TOP);
                int paddingRight = props.getPropertyAsInteger(StyleProperty.PADDING_RIGHT);
                int paddingBottom = props.getPropertyAsInteger(StyleProperty.PADDING_BOTTOM);
                int paddingLeft = props.getPropertyAsInteger(StyleProperty.PADDING_LEFT);
                width -= paddingLeft + paddingRight;
                height -= paddingTop + paddingBottom;

            }

            if (props.getProperty(StyleProperty.MARGIN) != null) {
                // uniform margin
                int marginWidth = props.getPropertyAsInteger(StyleProperty.MARGIN);
                width -= 2 * marginWidth;
                height -= 2 * marginWidth;
            } else {
                // independent margin
                int marginTop = props.getPropertyAsInteger(StyleProperty.MARGIN_TOP);
                int marginRight = props.getPropertyAsInteger(StyleProperty.MARGIN_RIGHT);
                int marginBottom = props.getPropertyAsInteger(StyleProperty.MARGIN_BOTTOM);
                int marginLeft = props.getPropertyAsInteger(StyleProperty.MARGIN_LEFT);
                width -= marginLeft + marginRight;
                height -= marginTop + marginBottom;
            }

            // Results are clamped at 0. A percentage dimension then replaces the pixel value with
            // the stored percentage, so nothing is subtracted from it.
            properties.add(StyleProperty.WIDTH, Math.max(width, 0) + "px");
            properties.add(StyleProperty.HEIGHT, Math.max(height, 0) + "px");

            if (dimensionStyle.getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE)) {
                properties.add(StyleProperty.WIDTH, Math.max(dimensionStyle.getWidth(), 0.0) + "%");
            }
            if (dimensionStyle.getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE)) {
                properties.add(StyleProperty.HEIGHT, Math.max(dimensionStyle.getHeight(), 0.0) + "%");
            }
            break;
        case PADDING:
            PaddingStyle paddingStyle = (PaddingStyle) style;
            // Padding is converted only when enabled. Four equal sides give one PADDING shorthand.
            // Zero sides are left out in both forms, so all-zero padding writes nothing.
            if (paddingStyle.isEnabled()) {
                boolean ValuesEqual = paddingStyle.getTop() == paddingStyle.getRight()
                        && paddingStyle.getTop() == paddingStyle.getBottom()
                        && paddingStyle.getTop() == paddingStyle.getLeft();
                if (ValuesEqual) {
                    if (paddingStyle.getTop() != 0) {
                        properties.add(StyleProperty.PADDING, paddingStyle.getTop() + "px");
                    }

                } else {
                    if (paddingStyle.getTop() != 0) {
                        properties.add(StyleProperty.PADDING_TOP, paddingStyle.getTop() + "px");
                    }
                    if (paddingStyle.getRight() != 0) {
                        properties.add(StyleProperty.PADDING_RIGHT, paddingStyle.getRight() + "px");
                    }
                    if (paddingStyle.getBottom() != 0) {
                        properties.add(StyleProperty.PADDING_BOTTOM, paddingStyle.getBottom() + "px");
                    }
                    if (paddingStyle.getLeft() != 0) {
                        properties.add(StyleProperty.PADDING_LEFT, paddingStyle.getLeft() + "px");
                    }
                }
            }
            break;
        case TRANSPARENCY:
            // Transparency becomes opacity: 30 gives 0.7, and 0 writes nothing.
            int transparencyValue = ((TransparencyStyle) style).getTransparency();
            if (transparencyValue != 0) {
                // converts integer percentage into float between 0 and 1
                properties.add(
                        StyleProperty.OPACITY,
                        Float.toString((100 - transparencyValue) / 100.0f));
            }
            break;
        case TEXT:
            if (((TextStyle) style).isEnabled()) {
                // Alignment code 1 and decoration code 10 write nothing under their keys. For an
                // enabled text style the transform is always written, and the colour whenever one
                // is set.
                if (((TextStyle) style).getHorizontalAlignment() != 1) {
                    properties.add(
                            StyleProperty.TEXT_ALIGN,
                            StyleProperties.toHorizontalAlignment(
                                    ((TextStyle) style).getHorizontalAlignment()).toString());
                }
                if (((TextStyle) style)
                        .getTextDecoration() != 10) {
                    properties.add(
                            StyleProperty.TEXT_DECORATION,
                            StyleProperties
                                    .textDecorationToCss(((TextStyle) style)
                                            .getTextDecoration()));
                }
                if (((TextStyle) style).getLineHeight() > 0) {
                    properties.add(
                            StyleProperty.LINE_HEIGHT,
                            ((TextStyle) style).getLineHeight() + "px");
                }
                double letterSpacing = ((TextStyle) style).getLetterSpacing();
                if (letterSpacing != 0) {
                    properties.add(
                            StyleProperty.LETTER_SPACING,
                            letterSpacing + "px");
                }

                properties.add(StyleProperty.TEXT_TRANSFORM, ((TextStyle) style).getTextTransform().name().toLowerCase());
                if (((TextStyle) style).getColor() != null) {
                    properties.add(
                            StyleProperty.COLOR,
                            StyleProperties.colorToCss(((TextStyle) style).getColor().get()));
                }
            }
            break;
        case FONT:
            // Only inherited font styles are converted. Points become pixels at 4/3, so 12pt gives
            // 16.0px.
            if (((FontStyle) style).getInherited()) {
                Float fontSize = ((FontStyle) style).getFontSize() * (4.0f / 3.0f);
                properties.add(StyleProperty.FONT_FAMILY, ((FontStyle) style).getFontFace().getFamily());
                properties.add(StyleProperty.FONT_SIZE, fontSize + "px");

                if(!((FontStyle) style).getFontFace().isNormalStyle()){
                    properties.add(StyleProperty.FONT_STYLE, ((FontStyle) style).getFontFace().getStyleValue());
                }
                properties.add(StyleProperty.FONT_WEIGHT, String.valueOf(((FontStyle) style).getFontFace().getWeightValue()));

                if(!((FontStyle) style).getFontFace().isNormalStretch()){
                    properties.add(StyleProperty.FONT_STRETCH, String.valueOf(((FontStyle) style).getFontFace().getStretchValue()));
                }

            }

            break;
        case LAYOUT:
            // free layouts add no padding
            if (!((LayoutStyle) style).getLayoutType().equals(
                    LayoutStyle.LayoutType.FREE)) {
                // uniform padding
                boolean allPaddingsEqual = ((LayoutStyle) style).getTopPadding() == ((LayoutStyle) style)
                        .getRightPadding()
                        && ((LayoutStyle) style).getTopPadding() == ((LayoutStyle) style)
                                .getBottomPadding()
                        && ((LayoutStyle) style).getTopPadding() == ((LayoutStyle) style)
                                .getLeftPadding();
                // Same shorthand and zero-skipping rule as the padding case, applied to the
                // layout's four paddings.
                if (allPaddingsEqual) {
                    if (((LayoutStyle) style).getTopPadding() != 0) {
                        properties.add(
                                StyleProperty.PADDING,
                                ((LayoutStyle) style).getTopPadding() + "px");
                    }

                } else {
                    // independent padding
                    if (((LayoutStyle) style).getTopPadding() != 0) {
                        properties.add(
                                StyleProperty.PADDING_TOP,
                                ((LayoutStyle) style).getTopPadding() + "px");
                    }
                    if (((LayoutStyle) style).getRightPadding() != 0) {
                        properties.add(
                                StyleProperty.PADDING_RIGHT,
                                ((LayoutStyle) style).getRightPadding() + "px");
                    }
                    if (((LayoutStyle) style).getBottomPadding() != 0) {
                        properties.add(
                                StyleProperty.PADDING_BOTTOM,
                                ((LayoutStyle) style).getBottomPadding() + "px");
                    }
                    if (((LayoutStyle) style).getLeftPadding() != 0) {
                        properties.add(
                                StyleProperty.PADDING_LEFT,
                                ((LayoutStyle) style).getLeftPadding() + "px");
                    }

                }
            }
            break;
        case MARGIN:
            MarginStyle marginStyle = (MarginStyle) style;
            // Margins have no enabled check. Otherwise they follow the same shorthand and
            // zero-skipping rule as padding.
            boolean values = marginStyle.getLeft() == marginStyle.getRight()
                    && marginStyle.getLeft() == marginStyle.getTop()
                    && marginStyle.getLeft() == marginStyle.getBottom();
            if (values) {
                if (marginStyle.getLeft() != 0) {
                    properties.add(StyleProperty.MARGIN, marginStyle.getLeft() + "px");
                }
            } else {
                if (marginStyle.getTop() != 0) {
                    properties.add(StyleProperty.MARGIN_TOP, marginStyle.getTop() + "px");
                }
                if (marginStyle.getRight() != 0) {
                    properties.add(StyleProperty.MARGIN_RIGHT, marginStyle.getRight() + "px");
                }
                if (marginStyle.getBottom() != 0) {
                    properties.add(StyleProperty.MARGIN_BOTTOM, marginStyle.getBottom() + "px");
                }
                if (marginStyle.getLeft() != 0) {
                    properties.add(StyleProperty.MARGIN_LEFT, marginStyle.getLeft() + "px");
                }

            }
            break;
        case BLEND:
            BlendingStyle blendingStyle = (BlendingStyle) style;
            // A null mode throws here, since equals is called on it.
            if (!blendingStyle.getMode().equals(BlendingStyle.BlendingMode.DEFAULT)) {
                properties.add(StyleProperty.BLENDING_MODE, formatBlendingMode(blendingStyle.getMode()));
            }
            break;
        case EFFECT:
            EffectStyle effectStyle = (EffectStyle) style;
            // The inner shadow text is stored under DROP_SHADOW here, while buildStyleProperties
            // stores the same text under INNER_SHADOW.
            if (!effectStyle.getEffects().isEmpty()) {
                String filters = EffectCss.toCss(effectStyle, project);
                if (!filters.isEmpty()) {
                    properties.add(StyleProperty.EFFECTS, filters);
                }
                String dropShadows = EffectCss.toInnerShadowCss(effectStyle.getEffects(), project);
                if (!dropShadows.isEmpty()) {
                    properties.add(StyleProperty.DROP_SHADOW, dropShadows);
                }

            }
            break;
        default:
            break;
        }
        return properties;
    }

	/**
	 * Computes the rotated value of a point given the angle and the rotation
	 * axis
	 * 
	 * @param point the point to rotate
	 * @param rotationAxis the point to rotate around
	 * @param angle the angle in degrees
	 */
	public static Point rotatePoint(Point point, Point rotationAxis, Size size, double angle) {
		// Example: (1, 0) around (0, 0) by 90 degrees gives about (0, −1). A zero angle returns
		// the exact coordinates without any trigonometric rounding.
		Point result = new Point();
		double x, y, dx, dy, cospar, sinpar;

		if (angle != 0.0) {
			dx = point.x - rotationAxis.x;
			dy = point.y - rotationAxis.y;
			double auxAngle = Math.toRadians(angle);
			cospar = Math.cos(auxAngle);
			sinpar = Math.sin(auxAngle);
			x = rotationAxis.x + dx * cospar + dy * sinpar;
			y = rotationAxis.y - dx * sinpar + dy * cospar;
			result.x = x;
			result.y = y;
		} else {
			result.x = point.x;
			result.y = point.y;
		}
		return result;
	}

	/**
	 * Get the minimum corner of a box of the given size at the given point,
	 * rotated by the angle around its center
	 * 
	 * @return a copy of the point when the angle is 0
	 */
	public static Point rotatedMinPoint(Point point, Size size, double angle) {
		// The box turns around its own centre, and the smallest x and y are taken separately over
		// its four rotated corners, so the result need not be a corner. Example: a 10×10 box at
		// (0, 0) turned 45 degrees gives about (−2.07, −2.07).
		Bounds auxRect = new Bounds(point.x, point.y,
				size.width, size.height);
		Point rotationAxis = auxRect.getCenter();
		if (angle != 0.0) {
			Point pRotated1 = ComponentUtils.rotatePoint(auxRect.getTopLeft(),
					rotationAxis, size, angle);
			Point pRotated2 = ComponentUtils.rotatePoint(auxRect.getTopRight(),
					rotationAxis, size, angle);
			Point pRotated3 = ComponentUtils.rotatePoint(auxRect.getBottomLeft(),
					rotationAxis, size, angle);
			Point pRotated4 = ComponentUtils.rotatePoint(auxRect.getBottomRight(),
					rotationAxis, size, angle);
			double minX = Math.min(
					Math.min(Math.min(pRotated1.x, pRotated2.x),
							pRotated3.x), pRotated4.x);
			double minY = Math.min(
					Math.min(Math.min(pRotated1.y, pRotated2.y),
							pRotated3.y), pRotated4.y);
			return new Point(minX, minY);
		} else {
			return point.copy();
		}
	}

	/**
	 * Get the bounds of the given rect rotated around its center
	 * 
	 * @param bounds the rectangle to rotate
	 * @param angle the angle in degrees
	 */
	public static Bounds rotatedBounds(Bounds bounds, double angle) {
		// Builds the axis-aligned box around the four rotated corners. The same 10×10 box at 45
		// degrees gives about (−2.07, −2.07, 14.14, 14.14). A zero angle returns the input bounds'
		// values.
		Point rotationAxis = bounds.getCenter();

		Point pRotated1 = ComponentUtils.rotatePoint(bounds.getTopLeft(), rotationAxis,
				bounds.getSize(), angle);
		Point pRotated2 = ComponentUtils.rotatePoint(bounds.getTopRight(), rotationAxis,
				bounds.getSize(), angle);
		Point pRotated3 = ComponentUtils.rotatePoint(bounds.getBottomLeft(), rotationAxis,
				bounds.getSize(), angle);
		Point pRotated4 = ComponentUtils.rotatePoint(bounds.getBottomRight(), rotationAxis,
				bounds.getSize(), angle);

		double minX = Math.min(
				Math.min(Math.min(pRotated1.x, pRotated2.x),
						pRotated3.x), pRotated4.x);

		double minY = Math.min(
				Math.min(Math.min(pRotated1.y, pRotated2.y),
						pRotated3.y), pRotated4.y);

		double maxX = Math.max(
				Math.max(Math.max(pRotated1.x, pRotated2.x),
						pRotated3.x), pRotated4.x);

		double maxY = Math.max(
				Math.max(Math.max(pRotated1.y, pRotated2.y),
						pRotated3.y), pRotated4.y);
		
		return new Bounds(minX, minY, maxX - minX, maxY
				- minY);
	}

	/**
	 * Get the bounds of the given rect rotated around the given axis
	 * 
	 * @param bounds the rectangle to rotate
	 * @param rotationAxis the point to rotate around
	 * @param angle the angle in degrees
	 */
	public static Bounds rotatedBoundsAround(Bounds bounds,
			Point rotationAxis, double angle) {

		// Works like rotatedBounds but around a caller-given axis, so the box can also move. A
		// 10×10 box at (0, 0) turned 180 degrees around (0, 0) gives about (−10, −10, 10, 10).
		Point pRotated1 = ComponentUtils.rotatePoint(bounds.getTopLeft(), rotationAxis,
				bounds.getSize(), angle);
		Point pRotated2 = ComponentUtils.rotatePoint(bounds.getTopRight(), rotationAxis,
				bounds.getSize(), angle);
		Point pRotated3 = ComponentUtils.rotatePoint(bounds.getBottomLeft(), rotationAxis,
				bounds.getSize(), angle);
		Point pRotated4 = ComponentUtils.rotatePoint(bounds.getBottomRight(), rotationAxis,
				bounds.getSize(), angle);

		double minX = Math.min(
				Math.min(Math.min(pRotated1.x, pRotated2.x),
						pRotated3.x), pRotated4.x);

		double minY = Math.min(
				Math.min(Math.min(pRotated1.y, pRotated2.y),
						pRotated3.y), pRotated4.y);

		double maxX = Math.max(
				Math.max(Math.max(pRotated1.x, pRotated2.x),
						pRotated3.x), pRotated4.x);

		double maxY = Math.max(
				Math.max(Math.max(pRotated1.y, pRotated2.y),
						pRotated3.y), pRotated4.y);
		return new Bounds(minX, minY, maxX - minX, maxY
				- minY);
	}

	/**
	 * Computes the minimal coordinates of the paths, maps and stencils that
	 * are in the action, taking their rotation into account.
	 * 
	 * @return the minimal x and y, 0 where there is no such component
	 */
	public static Point computeMinOffset(ActionWrapper actionWrapper) {
		// Scans the components of the wrapper's canvas, not the wrapper's own children. Only
		// paths, maps and stencils count; other components are skipped. Double.MAX_VALUE marks an
		// axis where nothing was found and becomes 0.
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		List<ActionComponent> auxPathList = new ArrayList<ActionComponent>();
		auxPathList.addAll(actionWrapper.getCanvas().getComponents());
		for (int i = 0; i < auxPathList.size(); i++) {
			ActionComponent model = auxPathList.get(i);
			if (model instanceof PathModel) {
				PathModel path = (PathModel) model;
				Bounds auxPathRect = path.getStyle3();
				// A path's corner is its style-bounds top-left moved back by the top-left of its
				// subpath bounds, then mapped through the path's transform and rotated using its
				// size and angle.
				Size pathSize = auxPathRect.getSize().copy();
				Point originCorrectedBounds = PathUtils
						.getSubpathBounds(path.getSubPaths()).getTopLeft();
				Point pointAux = auxPathRect.getTopLeft();
				pointAux = new Point(pointAux.x
						- originCorrectedBounds.x, pointAux.y
						- originCorrectedBounds.y);

				pointAux = path.getTransform().transform(pointAux);

				pointAux = rotatedMinPoint(pointAux, pathSize,
						path.getRotation());
				minX = Math.min(pointAux.x, minX);
				minY = Math.min(pointAux.y, minY);

			} else if (model instanceof MapComponent) {
				MapComponent map = (MapComponent) model;
				// Maps count by their plain bounds, without rotation.
				Bounds rect = map.getBounds();
				minX = Math.min(minX, rect.x);
				minY = Math.min(minY, rect.y);

			} else if (model instanceof Stencil) {
				Stencil stencil = (Stencil) model;
				Point pointAux = rotatedMinPoint(stencil
						.getPosition(), stencil.getSize(), stencil
						.getRotation());
				minX = Math.min(pointAux.x, minX);
				minY = Math.min(pointAux.y, minY);
			}

		}
		if (minX == Double.MAX_VALUE) {
			minX = 0;
		}
		if (minY == Double.MAX_VALUE) {
			minY = 0;
		}
		return new Point(minX, minY);
	}

	/**
	 * The constant written as the given text: its toString (the label files hold) or its name,
	 * ignoring case; null when none matches.
	 */
	public static <E extends Enum<E>> E parseEnum(Class<E> type, String text) {
		// The first constant in declaration order whose toString or name matches wins. Null text
		// gives null, since equalsIgnoreCase(null) is false.
		for (E value : type.getEnumConstants()) {
			if (value.toString().equalsIgnoreCase(text) || value.name().equalsIgnoreCase(text)) {
				return value;
			}
		}
		return null;
	}

    /** The constant of the enum whose text (its toString, such as a tag name) or name is the given text; null when none is. */
    public static <E extends Enum<E>> E create(Class<E> type, String text) {
        // Matching is case-sensitive, unlike parseEnum. Null text matches nothing and gives null.
        for (E constant : type.getEnumConstants()) {
            if (constant.toString().equals(text) || constant.name().equals(text)) {
                return constant;
            }
        }
        return null;
    }
}

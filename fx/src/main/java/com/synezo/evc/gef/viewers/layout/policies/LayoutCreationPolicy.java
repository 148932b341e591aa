/*
 * Turns a pending creation (an item plus a scene-space drop area) into a configured placement
 * operation for a layout viewer. Callers set the item, the index and the custom and relative
 * flags, then call setPlacement with the drop offset, size and angle, and finally call
 * createHandler. createHandler finds the target container, picks the operation class, converts the
 * drop area from scene to model coordinates and fills the operation's SharedPropertyBag with
 * position, size, angle, insert index and, for groups, each child's new position. deactivate
 * resets the per-drop state between creations, and activate re-enables coordinate rounding.
 */
package com.synezo.evc.gef.viewers.layout.policies;

import com.synezo.evc.model.LockType;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.KeyModifierModel;
import com.synezo.evc.gef.policies.AbstractPolicy;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.handlers.CoordinateConverter;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.group.MetricGroupPlacementOperation;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.evc.operations.widgets.DataMasterWidgetOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Point2D;
import javafx.scene.Parent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Policy for creating a new item.
 */
public class LayoutCreationPolicy extends AbstractPolicy {
	/**
	 * Scene-space top-left of the drop area; createHandler reads it without a null check, so
	 * setOffset, setPlacement or deactivate must run first.
	 */
	private Point offset;
	/**
	 * Drop size in viewer (zoomed) units; null means the item's own model size scaled by the zoom.
	 */
	private Dimension size;
	/**
	 * Requested rotation; null is treated as 0.
	 */
	private Double angle;
	protected ActionComponent item;
	/**
	 * Child slot in a non-free layout, computed only by setPlacement and passed on as INSERT_INDEX
	 * when non-null.
	 */
	private Integer insertIndex;
	/**
	 * When false, createHandler skips rounding of the offset and size and does not emit WIDTH and
	 * HEIGHT.
	 */
	private boolean refreshEnabled = true;
	/**
	 * Passed to CoordinateConverter.roundAxes for every rounding step.
	 */
	private int index;
	/**
	 * When non-null, replaces the host part returned by getAdaptable.
	 */
	private LayoutPart<? extends Parent> adaptableOverride;
	/**
	 * When false, group children pinned on an axis keep their position on that axis instead of
	 * following the drop location.
	 */
	private boolean relative;
	/**
	 * Has the same effect as the INSERT key modifier when the target container is resolved.
	 */
	private boolean custom = false;

	@Override
	public void deactivate() {
		// Only per-drop state is reset; size, angle, item, index's host override and the adaptable
		// override keep their values until set again.
		offset = new Point(0, 0);
		insertIndex = null;
		relative = true;
		index = 0;
		custom = false;
		refreshEnabled = true;
	}

	public void setRelative(boolean b) {
		this.relative = b;
	}

	/**
	 * Computes the group offset for the model.
	 *
	 * @param group the group to compute the offset for.
	 * @param rs    the result size.
	 */
	private com.synezo.evc.model.Point computeGroupOffset(GroupContainer group, Size rs) {

		// Minimum location of all the model elements in the group.
		com.synezo.evc.model.Point minLocationObject = new com.synezo.evc.model.Point(Double.MAX_VALUE, Double.MAX_VALUE);
		// The min location in the viewer with the rotation correction applied.
		com.synezo.evc.model.Point minViewerLocation = new com.synezo.evc.model.Point(Double.MAX_VALUE, Double.MAX_VALUE);

		// Only CanvasComponentModel children count; if there are none and the group is not a
		// ClippingMask, both minimums stay at Double.MAX_VALUE and the result is (0,0).
		for (ActionComponent child : group.getSubItems()) {
			if (child instanceof CanvasComponentModel) {
				CanvasComponentModel modelElement = (CanvasComponentModel) child;
				Size elementSize = modelElement.computeSize(modelElement.getStyle().getDimensionStyle(), rs);
				com.synezo.evc.model.Point elementLocation = modelElement.computePinnedPosition(new Position(modelElement.getPosition()), elementSize, rs);

				// Top-left of the child's rotated bounding box relative to its unrotated top-left.
				com.synezo.evc.model.Point elementRotationOffset = computeRotatedOffset(modelElement, rs);

				// The element in model space.
				minLocationObject.x = Math.min(elementLocation.x, minLocationObject.x);
				minLocationObject.y = Math.min(elementLocation.y, minLocationObject.y);

				com.synezo.evc.model.Point modelElementTranslated = elementLocation.translate(elementRotationOffset.x,
						elementRotationOffset.y);

				// The element in viewer space (with rotation correction).
				minViewerLocation.x = Math.min(modelElementTranslated.x, minViewerLocation.x);
				minViewerLocation.y = Math.min(modelElementTranslated.y, minViewerLocation.y);
			}
		}

		// If it is a group then maybe one of its children is unpinned, but what we
		// want is an offset that we can apply to the final
		// group.
		if (group instanceof ClippingMask) {

			// A clipping mask uses its own rotated bounds rather than the children's minimums.
			Bounds groupBounds = ((ClippingMask) group).getRotatedBounds();
			// Correct the bounds when the item has been moved along a path.
			if (((ClippingMask) group).getStartPoint() instanceof PathModel) {
				PathModel movePath = (PathModel) ((ClippingMask) group).getStartPoint();
				Bounds bounds2 = PathUtils.getSubpathBounds(movePath.getSubPaths());
				// Shifts the bounds by the gap between the path's bounds origin and its subpaths'
				// bounds origin.
				groupBounds.x += movePath.getPathBounds().x - bounds2.x;
				groupBounds.y += movePath.getPathBounds().y - bounds2.y;
			}
			// Negated so that adding it to each child moves the mask's top-left to the origin.
			return new com.synezo.evc.model.Point(-groupBounds.x, -groupBounds.y);

		} else {
			// Difference between the unrotated and the rotated minimum; for example, a single
			// child at (10,20) with a rotation offset of (-5,-3) gives a viewer minimum of (5,17)
			// and a result of (5,3).
			return new com.synezo.evc.model.Point(minLocationObject.x - minViewerLocation.x, minLocationObject.y - minViewerLocation.y);
		}
	}

	/**
	 * Rotates the element's box about its centre and returns the top-left of the resulting bounds.
	 * For example, 100x50 turned 90 degrees becomes a 50x100 box centred at (50,25), so the result
	 * is (25,-25). Groups and unrotated elements give (0,0).
	 */
	private com.synezo.evc.model.Point computeRotatedOffset(CanvasComponentModel modelElement, Size rs) {
		final com.synezo.evc.model.Point elementRotationOffset;

		if (!(modelElement instanceof GroupContainer) && modelElement.getRotation() != 0.) {
			Size elementSize = modelElement.computeSize(modelElement.getStyle().getDimensionStyle(), rs);
			final double radAngle = modelElement.getRotation();

			// getRotation() is in degrees and is converted to radians here.
			AffineTransform t1 = new AffineTransform().rotate(radAngle * Math.PI / 180.0, elementSize.width / 2.,
					elementSize.height / 2.);
			Rectangle elementBB = new Rectangle(0, 0, elementSize.width, elementSize.height);
			IGeometry elementBBr = elementBB.getTransformed(t1);
			Rectangle boundingRect = elementBBr.getBounds();

			elementRotationOffset = new com.synezo.evc.model.Point(boundingRect.getX(), boundingRect.getY());
		} else {
			elementRotationOffset = new com.synezo.evc.model.Point(0, 0);
		}
		return elementRotationOffset;
	}

	/**
	 * True for a data view itself, or for a container with at least one direct AbstractDataView
	 * child; filtering them out shrinks the list only in that case.
	 */
	private boolean requiresPlaceholder(ActionComponent action) {
		if (action instanceof AbstractDataView) {
			return true;
		} else if (action instanceof ComponentContainer) {
			ComponentContainer provider = (ComponentContainer) action;
			List<ActionComponent> filteredChildren = provider.getChildren2().stream()
					.filter(child -> !(child instanceof AbstractDataView)).collect(Collectors.toList());
			return filteredChildren.size() < provider.getChildren2().size();
		}
		return false;
	}

	@Override
	public Operation createHandler() {
		// Must be resolved first: no target, or a target locked with LockType.ALL, yields no
		// operation.
		ComponentContainer targetModel = resolveTargetModel();
		ContainerPart<?> targetPart = null;

		if (targetModel == null || targetModel.getStyle().getLockType() == LockType.ALL)
			return null;

		CreationModel creationModel = getAdaptable().getViewer().getAdapter(CreationModel.class);

		if (item == null) {
			GefContext.getInstance().reportError(new NullPointerException(), "ITEM IS NULL");
			return null;
		}

		if (creationModel.getSourceModel() == null) {
			GefContext.getInstance().reportError(new NullPointerException(), "CREATION MODEL IS NULL");
			return null;
		}

		// Only ArrowLine items count as child models; this flag later selects the edge-anchor
		// rotation path.
		boolean isUserCreation = creationModel.getType()
				.equals(CreationModel.CreationModelType.USER_WIDGET);
		boolean isChildModel = true;

		if (!(item instanceof ArrowLine)){
			isChildModel = false;
		}

		boolean isFromWidgetsPalette = creationModel.getOrigin() == CreationModel.CreationOrigin.WIDGETS_PALETTE;
		ChangeWidgetParent createCommand = null;
		// The placeholder check comes before the group check, so a user-widget group holding a
		// data master gets DataMasterWidgetOperation, not MetricGroupPlacementOperation.
		if (isUserCreation && requiresPlaceholder(item)) {
			createCommand = new DataMasterWidgetOperation(targetModel, item);
		} else if (item instanceof GroupContainer) {
			createCommand = new MetricGroupPlacementOperation(targetModel, item);
			if (isFromWidgetsPalette) {
				((MetricGroupPlacementOperation)createCommand).setCustomWidget(true);
			}
		} else {
			createCommand = new ChangeWidgetParent(targetModel, item);
		}

		// Every value below is written into the operation's settings bag, which is what the
		// operation receives.
		SharedPropertyBag parameters = createCommand.getSettings();
		parameters.put(ParameterKeyType.IS_USER_WIDGET.name(), isFromWidgetsPalette);
		if (isFromWidgetsPalette) {
			// With a library entry, the library, group and entry names identify the widget;
			// without one, only the item's own name is stored.
			if (creationModel.getLibrary() != null) {
				parameters.put(ParameterKeyType.WIDGET_LIBRARY.name(),
						creationModel.getLibrary().getGroup().getCategory().getLibrary().getName());
				parameters.put(ParameterKeyType.W_GROUP.name(), creationModel.getLibrary().getGroup().getName());
				parameters.put(ParameterKeyType.NAME.name(), creationModel.getLibrary().getName());
				parameters.put(ParameterKeyType.IS_CUSTOM_WIDGET.name(),
						creationModel.getLibrary().getGroup().getCategory().getLibrary().getType()
								.equals(WidgetLibrary.WidgetLibraryType.CUSTOM));
			} else {
				parameters.put(ParameterKeyType.NAME.name(), ((CanvasComponentModel) item).getName());
			}
		}

		LayoutViewer layoutViewer = (LayoutViewer) getAdaptable().getViewer();

		// Zoom converts between viewer units and model units in both directions below.
		final double zoomFactor = layoutViewer.getZoom();
		// From here the item is cast to CanvasComponentModel and ModelElement; any other type fails with
		// ClassCastException.
		Size rs = ((CanvasComponentModel) item).getSize();

		// Viewer-space size of the drop area; for example, a 100x40 item at zoom 2 gives 200x80
		// when no size was set.
		final Dimension scaledDimension = size != null ? size.getCopy()
				: new Dimension(rs.width, rs.height).getScaled(zoomFactor);

		// Intended area of the new item in scene coordinates, converted to the local
		// coordinates of the target visual.
		Rectangle creationModelIntendedArea = new Rectangle(offset.x, offset.y, scaledDimension.getWidth(),
				scaledDimension.getHeight());

		// targetPart is still null here, so the pane always comes from resolveTargetPart.
		Pane targetVisual = targetPart == null
				? resolveTargetPart().getPaneHolder().getInnerPane()
				: targetPart.getPaneHolder().getInnerPane();

		// The area is mapped from scene to the target pane's local coordinates before the drop
		// location is computed.
		Rectangle sceneIntendedArea = NodeUtils.sceneToLocal(targetVisual, creationModelIntendedArea).getBounds();

		Size dropTargetRosizedSize = targetModel.getSize();

		// Model-space size: the item's own size, or the dragged size divided by the zoom and
		// adjusted by GeometryUtils against the target size.
		Dimension rds = new Dimension(rs.width, rs.height);
		if (size != null) {
			Dimension scaledSize = size.getScaled(1 / zoomFactor);
			Size dimensionOffset = GeometryUtils.getDimensionOffset(GeometryUtils.toModelVector(scaledSize),
					dropTargetRosizedSize, (CanvasComponentModel) item);
			rds = GeometryUtils.toDimension(dimensionOffset);
		}

		// Size the item with a copy of its dimension style.
		DimensionStyle tempDimensionStyle = ((CanvasComponentModel) item).getStyle().getDimensionStyle().copy();
		tempDimensionStyle.setSize(new Size(rds.width, rds.height));
		// Size the item would take inside the target with the requested dimensions, used to fit
		// the drop location.
		Dimension fitsDimension = GeometryUtils.toDimension(((CanvasComponentModel) item).computeSize(tempDimensionStyle, dropTargetRosizedSize));

		Double angle = this.angle != null ? this.angle : 0.0;

		ContainerPart<?> containerPart = targetPart == null ? resolveTargetPart() : targetPart;

		// Returns the drop point and an angle; the angle, not this.angle, decides whether ANGLE is
		// emitted.
		final Pair<Point, Double> dropLocation = GeometryUtils.getDropLocation(angle, sceneIntendedArea,
				fitsDimension, containerPart, false);

		Size objectSize = ((CanvasComponentModel) item).computeSize(null, dropTargetRosizedSize);

		// Converts the drop point into the item's pinned coordinates relative to the target size.
		final Point modelOffsetP = GeometryUtils.getPinnedPoint(dropLocation.first, objectSize, dropTargetRosizedSize,
				(CanvasComponentModel) item);

		// For user widgets, an axis with a pin keeps the style's stored left or top instead of the
		// drop coordinate.
		if (isUserCreation) {
			if (!((CanvasComponentModel) item).getStyle().getPositioningStyle().getHorizontalPin().equals(PositioningStyle.PinType.NONE)) {
				modelOffsetP.x = ((CanvasComponentModel) item).getStyle().getPositioningStyle().getLeft();
			}
			if (!((CanvasComponentModel) item).getStyle().getPositioningStyle().getVerticalPin().equals(PositioningStyle.PinType.NONE)) {
				modelOffsetP.y = ((CanvasComponentModel) item).getStyle().getPositioningStyle().getTop();
			}
		}

		// Groups are rounded before child positions are derived, so every child is shifted by the
		// rounded offset.
		if (item instanceof GroupContainer && refreshEnabled) {
			CoordinateConverter.roundAxes(index, modelOffsetP);
		}

		// WIDTH and HEIGHT are emitted only for an explicit size and only while refresh is
		// enabled.
		if (size != null && refreshEnabled) {
			CoordinateConverter.roundAxes(index, rds);
			parameters.put(ParameterKeyType.WIDTH.name(), rds.width);
			parameters.put(ParameterKeyType.HEIGHT.name(), rds.height);
		}

		if (insertIndex != null) {
			parameters.put(ParameterKeyType.INSERT_INDEX.name(), insertIndex);
		}

		// A zero angle is not written, so the operation sees no ANGLE key.
		if (dropLocation.second != 0.0) {
			parameters.put(ParameterKeyType.ANGLE.name(), dropLocation.second);
		}

		if (item instanceof GroupContainer) {
			List<Pair<ModelElement, com.synezo.evc.model.Point>> groupPositions = new ArrayList<>();
			List<ActionComponent> groupChildren = ((GroupContainer) item).getSubItems();

			// Normalises the children so that adding the drop offset places the group's top-left
			// at the drop point.
			com.synezo.evc.model.Point groupOffset = computeGroupOffset((GroupContainer) item, dropTargetRosizedSize);

			for (ActionComponent groupChild : groupChildren) {
				if (groupChild instanceof CanvasComponentModel) {
					CanvasComponentModel groupChildModelElement = (CanvasComponentModel) groupChild;

					PositioningStyle positioningStyle = groupChildModelElement.getStyle().getPositioningStyle();

					com.synezo.evc.model.Point position = groupChildModelElement.getPosition().translate(groupOffset.x,
							groupOffset.y);

					// Children are moved with the drop location, except pinned ones when the
					// placement is not relative.
					if (relative || positioningStyle.getHorizontalPin().equals(PositioningStyle.PinType.NONE)) {
						// Children pinned to the end measure from the far edge, so the offset is
						// subtracted; for example, with relative set, an END-pinned child at x=10
						// and a drop x of 30 ends at -20.
						position.x += positioningStyle.getHorizontalPin().equals(PositioningStyle.PinType.END)
								? -modelOffsetP.x
								: modelOffsetP.x;
					}

					if (relative || positioningStyle.getVerticalPin().equals(PositioningStyle.PinType.NONE)) {
						position.y += positioningStyle.getVerticalPin().equals(PositioningStyle.PinType.END)
								? -modelOffsetP.y
								: modelOffsetP.y;
					}

					groupPositions.add(new Pair<>(groupChildModelElement, position));
				}
			}

			parameters.put(ParameterKeyType.NEW_GROUP_CHILD_POSITIONS.name(), groupPositions);
		} else if (((CanvasComponentModel) item).getRotation() != 0 || (isUserCreation && isChildModel)) {
			final double radAngle = ((CanvasComponentModel) item).getRotation() * Math.PI / 180.0;
			com.synezo.evc.model.Point rotatedOffset = computeRotatedOffset(((CanvasComponentModel) item), dropTargetRosizedSize);
			// A user creation that is not a child model keeps its location.
			if (isChildModel || !isUserCreation) {
				// Adjust offset related to what is the anchor point of the created item.
				if (isChildModel) {
					// Arrow lines shift the rotation offset to their edge anchor, using the item's
					// width.
					rotatedOffset = GeometryUtils.computeEdgeAnchor(radAngle, objectSize.width,
							rotatedOffset.x,
							rotatedOffset.y);
				}

				// Child models add the offset, while others subtract it to cancel the bounding-box
				// shift introduced by rotation.
				modelOffsetP.x += isChildModel ? rotatedOffset.x : -rotatedOffset.x;
				modelOffsetP.y += isChildModel ? rotatedOffset.y : -rotatedOffset.y;
			}
		}

		// Non-groups are rounded only after the rotation correction, so the emitted LEFT and TOP
		// values are the rounded final ones.
		if (!(item instanceof GroupContainer) && refreshEnabled) {
			CoordinateConverter.roundAxes(index, modelOffsetP);
		}

		parameters.put(ParameterKeyType.TOP.name(), modelOffsetP.y);
		parameters.put(ParameterKeyType.LEFT.name(), modelOffsetP.x);

		return (Operation) createCommand;
	}

	public Integer getInsertIndex() {
		return insertIndex;
	}

	/**
	 * Uses the container under the host part only with INSERT or custom and an unlocked target
	 * transform; otherwise it uses the canvas. resolveTargetPart does not consult the lock, so the
	 * two can name different containers.
	 */
	public ComponentContainer resolveTargetModel() {
		KeyModifierModel keyModifierModel = getAdaptable().getViewer().getAdapter(KeyModifierModel.class);

		if (keyModifierModel.getModifier().equals(KeyModifierModel.KeyModifierType.INSERT) || custom) {
			if (!getAdaptable().getTargetTransform().isLocked()) {
				return LayoutPartUtils.getLayoutModel(resolveTargetPart());
			}
		}
		return LayoutPartUtils.getLayoutModel(getCanvasPart());
	}

	/**
	 * Records the drop, then computes insertIndex only for targets with a non-free layout; for a
	 * null or FREE layout, insertIndex keeps its previous value (null after deactivate).
	 */
	public void setPlacement(Point offset, Dimension size, Double angle) {
		setOffset(offset);
		setSize(size);
		setAngle(angle);

		ComponentContainer targetModel = resolveTargetModel();
		if (targetModel.getStyle().getLayoutStyle() == null || targetModel.getStyle().getLayoutStyle().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
			return;
		}

		Region region = (Region) resolveTargetPart().getVisual();
		// The scene offset is mapped into the container region's local space before the slot
		// lookup.
		Point2D localPoint = region.sceneToLocal(offset.x, offset.y);
		insertIndex = LayoutPartUtils.getInsertIndex(FX2Geometry.toPoint(localPoint), resolveTargetPart());
	}

	/**
	 * With INSERT or custom, returns the host part if it is a container, otherwise a container
	 * found from it through LayoutPartUtils; without either, returns the canvas part.
	 */
	private ContainerPart<?> resolveTargetPart() {
		KeyModifierModel keyModifierModel = getAdaptable().getViewer().getAdapter(KeyModifierModel.class);

		if (keyModifierModel.getModifier().equals(KeyModifierModel.KeyModifierType.INSERT) || custom) {
			LayoutPart<?> layoutPart = getAdaptable();

			if (layoutPart instanceof ContainerPart) {
				return (ContainerPart<?>) layoutPart;
			} else {
				return LayoutPartUtils.findContainer(layoutPart, false);
			}
		} else {
			return getCanvasPart();
		}
	}

	/**
	 * The part of the viewer's canvas, the root container of a creation.
	 */
	private ContainerPart<?> getCanvasPart() {
		// The canvas part is the content part registered for the CanvasModel's canvas object.
		CanvasModel canvasModel = getAdaptable().getViewer().getAdapter(CanvasModel.class);
		return (ContainerPart<?>) getAdaptable().getViewer().getContentPartMap().get(canvasModel.getCanvas());
	}

	@Override
	public void activate() {
		// Only rounding is re-enabled here; all other placement state persists from earlier calls.
		refreshEnabled = true;
	}

	public void setOffset(Point point) {
		this.offset = point;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

	public void setAngle(Double angle) {
		this.angle = angle;
	}

	public void setItem(ActionComponent item) {
		this.item = item;
	}

	/**
	 * Value later handed to roundAxes for every rounding step.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public ActionComponent getItem() {
		return item;
	}

	@Override
	public LayoutPart<? extends Parent> getAdaptable() {
		// The override, when set, changes every target lookup in this policy, because each one
		// starts from getAdaptable.
		if (adaptableOverride != null) {
			return adaptableOverride;
		}
		return (LayoutPart<? extends Parent>) super.getAdaptable();
	}

	public void setAdaptable(LayoutPart<? extends Parent> parent) {
		this.adaptableOverride = parent;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	/**
	 * Lets a caller suppress rounding and the WIDTH and HEIGHT parameters until activate or
	 * deactivate sets the flag back to true.
	 */
	public void setRefreshEnabled(boolean refreshEnabled) {
		this.refreshEnabled = refreshEnabled;
	}
}

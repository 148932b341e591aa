/*
 * Repositions the children of each given container into a single row (HORIZONTAL layout) or column
 * (VERTICAL layout). For each container it first measures every child's rotated bounding box. It
 * then computes a starting origin from the container size, the children's total extent, the
 * spacing and the alignment, and places the children one by one, advancing the origin past each
 * child. Groups are moved by shifting their leaf members. Ordinary shapes get a new position and a
 * positioning-style change event.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.PanelContainer;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationExecutionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Rectangle;

public class LayoutChildrenPositionsOperation implements Operation {

	/**
	 * Containers whose children are laid out; the list is kept as passed, not copied.
	 */
	private List<CanvasComponentModel> shapes;

	public LayoutChildrenPositionsOperation(List<CanvasComponentModel> shapes) {
		this.shapes = shapes;
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public void execute(OperationExecutionType executionType, List<EvcBaseOperation> collect) {
		// The execution type and collected operations are not used; each container is laid out on
		// its own, in list order.
		for (CanvasComponentModel cc : shapes) {
			layoutContainer(cc);
		}
	}

	private void layoutContainer(CanvasComponentModel container) {
		LayoutStyle layout = container.getStyle().getLayoutStyle();
		Size size = container.getSize();

		// Children of the container, in their model order.
		List<? extends CanvasComponentModel> children = (List<? extends CanvasComponentModel>) getChildren(container);
		// Measured once here and reused by index in the placement loop below.
		List<Size> sizes = new ArrayList<>();
		double sumOfHeights = 0;
		double sumOfWidths = 0;
		for (CanvasComponentModel child : children) {
			Size bounds = measureBounds(child);
			sumOfHeights += bounds.height;
			sumOfWidths += bounds.width;
			sizes.add(bounds);
		}

		// Initial origin coordinate used to place the shape.
		Position origin = computeOrigin(layout, size, sumOfHeights + layout.getMajorSpacing() * (children.size() - 1), sumOfWidths + layout.getMinorSpacing() * (children.size() - 1));

		for (int i = 0; i < children.size(); i++) {
			CanvasComponentModel child = children.get(i);
			Size bounds = sizes.get(i);
			// Layout types other than HORIZONTAL and VERTICAL match neither branch, so their
			// children stay where they are.
			if (layout.getLayoutType().equals(LayoutStyle.LayoutType.HORIZONTAL)) {
				// y position
				double y = origin.y;
				// origin.y is the row's anchor line: alignment 2 hangs the child's centre on it, 3
				// its bottom, and any other value its top. For example, an anchor of 50 and a
				// height of 40 with alignment 2 give y 30.
				switch (layout.getVAlignment()) {
					case 2:
						y -= (bounds.height / 2d);
						break;
					case 3:
						y -= bounds.height;
						break;
				}

				// Clamped so a child never gets a negative y.
				y = Math.max(0, y);

				Position position = new Position(origin.x, y);
				if (child instanceof GroupContainer) {
					// Groups are moved through their members, measured against the group's current
					// position.
					moveGroup((GroupContainer) child, position, new Position(child.getPosition()));
				} else {
					moveShape(child, position);
				}

				// Updates the origin coordinate to be used with the next child.
				origin.x = origin.x + layout.getMinorSpacing() + bounds.width;
			} else if (layout.getLayoutType().equals(LayoutStyle.LayoutType.VERTICAL)) {
				double x = origin.x;
				// Same anchoring along x: alignment 2 centres the child on origin.x, 3 puts its
				// right edge there, and any other value its left edge.
				switch (layout.getHAlignment()) {
					case 2:
						x -= (bounds.width / 2);
						break;
					case 3:
						x -= bounds.width;
						break;
				}

				x = Math.max(0, x);

				Position position = new Position(x, origin.y);
				if (child instanceof GroupContainer) {
					moveGroup((GroupContainer) child, position, new Position(child.getPosition()));
				} else {
					moveShape(child, position);
				}

				// Updates the origin coordinate to be used with the next child.
				origin.y = origin.y + layout.getMajorSpacing() + bounds.height;
			}
		}
	}

	/**
	 * Along the stacking axis the origin takes a share of the free space: half for alignment 2,
	 * all of it for 3, none otherwise, floored at 0 when the children overflow. Across that axis
	 * it takes a share of the whole container size, which the placement loop then offsets by each
	 * child's own size. Example: a width of 300 and a row width of 200 with alignment 2 give x 50.
	 */
	private Position computeOrigin(LayoutStyle layout, Size containerSize, double childrenHeight, double childrenWidth) {
		// postion to return
		Position position = new Position(0d, 0d);
		if (layout.getLayoutType().equals(LayoutStyle.LayoutType.VERTICAL)) {
			// calculate position of the y axis
			switch (layout.getVAlignment()) {
				case 2:
					position.y = Math.max(0, containerSize.height - childrenHeight) / 2d;
					break;
				case 3:
					position.y = Math.max(0, containerSize.height - childrenHeight);
					break;
				default:
					break;
			}
			// calculate position of the x axis
			switch (layout.getHAlignment()) {
				case 2:
					position.x = Math.max(0, containerSize.width) / 2;
					break;
				case 3:
					position.x = Math.max(0, containerSize.width);
					break;
				default:
					break;

			}
		} else if (layout.getLayoutType().equals(LayoutStyle.LayoutType.HORIZONTAL)){

			// calculate position of the x axis
			switch (layout.getHAlignment()) {
				case 2:
					position.x = Math.max(0, containerSize.width - childrenWidth) / 2d;
					break;
				case 3:
					position.x = Math.max(0, containerSize.width - childrenWidth);
					break;
				default:
					break;
			}

			// calculate position of the y axis
			switch (layout.getVAlignment()) {
				case 2:
					position.y = Math.max(0, containerSize.height) / 2;
					break;
				case 3:
					position.y = Math.max(0, containerSize.height);
					break;
				default:
					break;
			}

		}
		return position;
	}

	/**
	 * Returns the axis-aligned box of the shape rotated about its centre, so a 100 by 50 shape
	 * turned a quarter turn measures 50 by 100. Paths use their path bounds, and clipping masks
	 * use the size of their end point.
	 */
	private Size measureBounds(CanvasComponentModel widget) {
		Size size = null;
		double rotation = widget.getRotation();
		if (widget instanceof PathModel) {
			Bounds bounds2 = ((PathModel) widget).getPathBounds();
			size = new Size(bounds2.width, bounds2.height);
		} else if (widget instanceof ClippingMask) {
			size = ((CanvasComponentModel) ((ClippingMask) widget).getEndPoint()).getSize();
		} else {
			size = widget.getSize();
		}

		Rectangle rotated = new Rectangle(0, 0, size.width, size.height);
		rotated = rotated.getTransformed(new AffineTransform().rotate(rotation, size.width / 2, size.height / 2)).getBounds();
		return new Size(rotated.getWidth(), rotated.getHeight());
	}

	private void moveShape(CanvasComponentModel child, Position pos) {
		child.setPosition(pos);
		child.firePropertyChange(CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName(),
				null, child.getStyle().getPositioningStyle());
	}

	/**
	 * The group itself is not repositioned. Each leaf keeps its offset from groupPosition, which
	 * is passed unchanged into nested groups. Example: a group at (10, 10), a leaf at (25, 40) and
	 * a target of (50, 0) put the leaf at (65, 30).
	 */
	private void moveGroup(GroupContainer group, Position containerPosition, Position groupPosition) {
		for (CanvasComponentModel cc : (List<CanvasComponentModel>) group.getChildren()) {
			if (cc instanceof GroupContainer) {
				moveGroup((GroupContainer) cc, containerPosition, groupPosition);
				continue;
			}

			Position ccPosition = new Position(cc.getPosition());

			Position distanceToGroupOrigin = new Position(ccPosition.x - groupPosition.x, ccPosition.y - groupPosition.y);
			cc.setLocation(containerPosition.x + distanceToGroupOrigin.x, containerPosition.y + distanceToGroupOrigin.y);
			cc.firePropertyChange(CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName(),
					null, cc.getStyle().getPositioningStyle());
		}
	}

	/**
	 * Containers of any other kind report no children, so nothing in them is moved.
	 */
	private Collection<? extends CanvasComponentModel> getChildren(CanvasComponentModel container) {
		if (container instanceof ActionWrapper) {
			return (((ActionWrapper) container).getDelegate()).getChildren();
		}
		if (container instanceof GroupContainer) {
			return ((GroupContainer) container).getChildren();
		}
		if (container instanceof PanelContainer) {
			return ((PanelContainer) container).getPanel().getChildren();
		}
		return new ArrayList<>();
	}

	@Override
	public String getName() {
		String shapesList = "";
		for (CanvasComponentModel cc : shapes) {
			// Each UUID is followed by an underscore, so two shapes give a name ending in their
			// two UUIDs and a trailing underscore.
			shapesList = shapesList.concat(cc.getUuid() + "_");
		}
		return "UPDATE_LAYOUT_CHILDREN_POSITIONS_" + shapesList;
	}

}

/*
 * Lays out and keeps in sync the child parts of a styled container whose visual holds a content
 * pane. Child content comes from the container model, filtered by viewer visibility, and child
 * visuals are added to and removed from the pane holder's content pane. Property changes for
 * children, dimension, border, layout style or a deep refresh decide how much is rebuilt. On
 * resize, clampSize computes each laid-out child's position and size with computeChildLayout and
 * hands them to applyChildLayout, which calls the child's own clampSize, so sizing runs down the
 * tree. Subclasses supply computeOffset.
 */
package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.gef.AbstractVisualPart2;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.visuals.PaneHolder;
import com.synezo.evc.gef.viewers.layout.visuals.LayoutFigureVisual;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.Pair;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.skin.ScrollPaneSkin;
import javafx.scene.layout.Region;

import org.eclipse.gef.geometry.euclidean.Angle;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Base class for StyledVisualParts in the FxGef elements tree that contain child elements.
 *
 * @param <V> The type of region used as visual.
 * @see StyledVisualPart
 */
public abstract class ContainerPart<V extends Region> extends StyledVisualPart<V> implements DefaultFlags {

	/**
	 * Keeps the model's child order and drops children for which isVisibleForViewer is false; an
	 * empty or fully hidden model yields an empty list, so no child parts are created.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected List<? extends Object> doGetContentChildren() {
		List<Object> list = new ArrayList<Object>();
		// The raw cast skips type checking, so getChildren2 must contain only ActionComponent
		// elements; any other element throws ClassCastException inside the loop.
		for (ActionComponent k : (List<ActionComponent>) (List) getContentModel().getChildren2()) {
			if (isVisibleForViewer(k))
				list.add(k);
		}
		return list;
	}

	/**
	 * Gets the content model associated with this part.
	 */
	public ComponentContainer getContentModel() {
		// An ActionWrapper target yields its delegate. Any other target is cast to ComponentContainer
		// directly.
		if (getTargetTransform() instanceof ActionWrapper)
			return ((ActionWrapper) getTargetTransform()).getDelegate();
		else
			return (ComponentContainer) getTargetTransform();
	}

	/**
	 * Actually puts the visual of a GefPart in the holder's content pane.
	 */
	@Override
	public void doAddChildVisual(IVisualPart<? extends Node> part, int index) {
		// Index counts positions in the content pane's children list.
		getPaneHolder().getContent().getChildren().add(index, part.getVisual());
	}

	/**
	 * The visual is removed by identity, so the index is not used here.
	 */
	@Override
	protected void doRemoveChildVisual(IVisualPart<? extends Node> part, int index) {
		getPaneHolder().getContent().getChildren().remove(part.getVisual());
	}

	/**
	 * All child visuals live in the holder's content pane, so that pane is the parent for every
	 * child part.
	 */
	@Override
	public Parent getPartParent(IVisualPart<? extends Node> part) {
		return getPaneHolder().getContent();
	}

	/**
	 * Requires the visual created for this part to be a PaneHolder; any other visual type throws
	 * ClassCastException here and in every method that reaches the content pane.
	 */
	public PaneHolder getPaneHolder() {
		return (PaneHolder) getVisual();
	}

	@Override
	public void onPropertyChange(PropertyChangeEvent event) {
		// The base handling runs first, before the container-specific refreshes below.
		super.onPropertyChange(event);
		if (event.getPropertyName().equals("add child") || event.getPropertyName().equals("remove child")
				|| event.getPropertyName().equals("children_order_change")) {
			// Structural changes resync child parts with the model first, so that the following
			// visual refresh, child re-layout and context adapter refresh see the new set and
			// order of children.
			refreshContentChildren();
			refreshVisual();
			updateChildren();
			refreshContextAdapter();
		} else if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName())
				|| event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_BORDER_STYLE.getName())) {
			// Dimension and border changes alter the space given to children, so only their layout
			// is redone, without resyncing content children.
			updateChildren();
		}
		else if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_LAYOUT_STYLE.getName())) {
			refreshVisualNow();
		}
		else if (event.getPropertyName().equals("deep_children_refresh")) {
			refreshDeepChildren(this);
		}		
	}
	
	/**
	 * Walks the part tree depth first and refreshes content children bottom up: every descendant
	 * container is refreshed before its ancestor, and this container last. Recursion descends only
	 * through AbstractVisualPart2 parts, so children of other part types are not visited.
	 */
	private void refreshDeepChildren(IVisualPart<? extends Node> part) {
		if (part instanceof AbstractVisualPart2) {
			for (Object child : ((AbstractVisualPart2) part).getChildrenUnmodifiable()) {
				if (child instanceof IVisualPart<?>) {
					refreshDeepChildren((IVisualPart<?>) child);
				}
			}
		}
		if (part instanceof ContainerPart<?>) {
				((ContainerPart<?>) part).refreshContentChildren();
		}
	}

	/**
	 * Updates all of the containers children.
	 */
	@SuppressWarnings("unchecked")
	public void updateChildren() {
		// Styled children with a target and a child layout get their rotation applied before their
		// layout is refreshed; nested containers are recursed into whether or not they have a
		// child layout. Group and item parts are handled through their own refresh methods only
		// when they are not styled parts.
		for (IVisualPart<? extends Node> child : getChildrenUnmodifiable()) {
			if (child instanceof StyledVisualPart<?>) {
				if (((StyledVisualPart<? extends Region>) child)
						.getTargetTransform() != null
						&& ((StyledVisualPart<? extends Region>) child)
								.hasChildLayout()) {
					((StyledVisualPart<? extends Region>) child).applyRotation();
					((StyledVisualPart<? extends Region>) child).refreshLayout();
				}
				if (child instanceof ContainerPart<?>)
					((ContainerPart<? extends Region>) child).updateChildren();

			} else if (child instanceof GroupPart) {
				((GroupPart) child).refreshGroup();
			} else if (child instanceof ItemPart) {
				((ItemPart) child).refreshItemBounds();
				((ItemPart) child).refreshItemLayout();
			}
		}
	}

	@Override
	protected void doRefreshVisual(V visual) {
		super.doRefreshVisual(visual);
		// Every visual refresh of the container also re-lays its children, since their percentage
		// and pinned sizes depend on the container's.
		updateChildren();
	}

	/**
	 * Returns the flattened children of this part that take part in the child layout.
	 *
	 * @return A list with the laid out child parts
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<LayoutPart<?>> getChildParts() {
		// Only children with a child layout take part; group members count one by one because the
		// list is flattened first.
		return flattenChildren().stream().filter(ol -> ol.hasChildLayout())
				.collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	public List<LayoutPart<?>> flattenChildren() {
		// Groups are expanded one level only: their member parts are added in place of the group,
		// and non-LayoutPart children are skipped. Order follows the children list, for example
		// [a, group(b, c), d] gives [a, b, c, d].
		List<LayoutPart<?>> partList = new ArrayList<>();
		for (Object part_ : getChildrenUnmodifiable()) {
			if (!(part_ instanceof LayoutPart<?>)) {
				continue;
			}
			LayoutPart<?> part = (LayoutPart<?>) part_;
			if (part instanceof GroupPart) {
				partList.addAll(((GroupPart) part).getMemberParts());
			} else {
				partList.add(part);
			}
		}
		return partList;
	}

	/**
	 * Collects the leaf parts among the children, replacing each group part by its members.
	 *
	 * @param includeClipped if set, a {@link ClippedItemPart} is collected itself
	 *                       instead of its members
	 */
	@SuppressWarnings("unchecked")
	public List<LayoutPart<?>> collectChildLeaves(boolean includeClipped) {
		List<LayoutPart<?>> partList = new ArrayList<>();
		for (Object part_ : getChildrenUnmodifiable()) {
			if (!(part_ instanceof LayoutPart<?>)) {
				continue;
			}
			LayoutPart<?> part = (LayoutPart<?>) part_;
			// A group is expanded unless includeClipped is set and it is also a ClippedItemPart.
			// With includeClipped false every group is expanded; with true a clipped group is kept
			// as one leaf.
			if (part instanceof GroupPart
					&& (!includeClipped || !(part instanceof ClippedItemPart))) {
				partList.addAll(((GroupPart) part).getMemberParts());
			} else {
				partList.add(part);
			}
		}
		return partList;
	}

	@Override
	public void clampSize(Point relative, Size size) {
		// Base clamping runs first; the children are then laid out against the same new size.
		super.clampSize(relative, size);
		// With a null size only the base clamping runs and children keep their layout.
		if (size != null) {
			// The deltas compare the new size with the preferred size including feedback offset,
			// e.g. preferred 300x200 clamped to 360x200 gives deltaW 60 and deltaH 0.
			Size oldSize = withFeedbackOffset(getPreferredBounds());
			double deltaH = size.height - oldSize.height;
			double deltaW = size.width - oldSize.width;
			for (LayoutPart<?> part : getChildParts()) {
				// Groups are skipped here; their members are in the flattened list and are laid
				// out one by one.
				if (!(part instanceof GroupPart)) {
					Pair<Point, Size> result = computeChildLayout(part, size, deltaW, deltaH);
					if (part.hasChildLayout()) {
						// Items receive a copy of the container size instead of the computed size.
						if (part instanceof ItemPart)
							applyChildLayout(part, result.first, size.copy());
						else
							applyChildLayout(part, result.first, result.second);
					}
				}
			}
		}
	}

	
	/**
	 * Computes a 2-element pair containing
	 * <li/> the new position of the containee(s), 
	 * <li/> and the new size of the part.
	 * @param part The child part to lay out.
	 * @param size The size of this container
	 * @return (Point(0), Size(1))
	 */
	public Pair<Point, Size> computeChildLayout(LayoutPart<?> part, Size size, double deltaW, double deltaH) {
		// Position stays (0, 0) and size stays the child's preferred size with feedback offset
		// unless the child has a look and feel; rotation and pinning below set the position, and
		// pinning wins when both apply.
		Point pos = new Point(0, 0);
		Size resultingSize = part.withFeedbackOffset(part.getPreferredBounds());
		// The unscaled preferred size is kept for the rotation step, which needs the size before
		// percentage scaling.
		Size defPrefSize = resultingSize.copy();
		ElementLookAndFeel ls = part.getLookAndFeel();
		if (null != ls) {

			if (ls.getDimensionStyle().getWidthType()
					.equals(DimensionStyle.DimensionType.PERCENTAGE)) {
				// Percentage width scales the container width, e.g. 25 percent of a 400 wide
				// container gives 100; height below works the same way.
				resultingSize.width = (ls.getDimensionStyle().getWidth() / 100.0)
						* size.width;
			}
			if (ls.getDimensionStyle().getHeightType()
					.equals(DimensionStyle.DimensionType.PERCENTAGE)) {
				resultingSize.height = (ls.getDimensionStyle().getHeight() / 100.0)
						* size.height;
			}

			// Items replace the percentage result with their own bounds computed from the
			// container size.
			if (part instanceof ItemPart) {
				resultingSize = part.computeBounds(size);
			}

			// Room taken by visible scroll bars is removed from percentage sizes
			Size scrollOffset = new Size(0, 0);
			Size referenceSize = ls.getDimensionStyle().getSize();
			// Only scrollable containers subtract scroll bar room, and only once the scroll pane
			// has a skin, because the bars are reached through the ScrollPaneSkin.
			if (this instanceof ScrollableContainerPart<?>) {
				ScrollPane scrollPane = ((LayoutFigureVisual) ((ScrollableContainerPart<?>) this)
						.getVisual()).getScrollPane();
				if (((LayoutFigureVisual) ((ScrollableContainerPart<?>) this).getVisual()).isScrollEnabled()
						&& scrollPane != null && scrollPane.getSkin() != null) {
					ScrollBar verticalScroll = ((ScrollPaneSkin) scrollPane.getSkin())
							.getVerticalScrollBar();
					if (verticalScroll.isVisible()
							&& ls.getDimensionStyle().getWidthType().equals(
									DimensionStyle.DimensionType.PERCENTAGE)) {
						// The offset scales with the percentage, e.g. a 50 percent width beside a
						// 12 pixel vertical bar loses 6 pixels.
						scrollOffset.width = -(referenceSize.width / 100) * verticalScroll.getWidth();
					}
					ScrollBar horizontalScroll = ((ScrollPaneSkin) scrollPane.getSkin())
							.getHorizontalScrollBar();
					if (horizontalScroll.isVisible()
							&& ls.getDimensionStyle().getHeightType().equals(
									DimensionStyle.DimensionType.PERCENTAGE)) {
						scrollOffset.height = -(referenceSize.height / 100) * horizontalScroll.getHeight();
					}
				}
				// A zero offset is added when scrolling is off or the bars are hidden.
				resultingSize.add(scrollOffset);
			}

			// A rotated child is shifted by the difference between its stored location and the top
			// left returned by GeometryUtils.getRotatedTopLeft for the old preferred size and the
			// new size.
			if (ls.getRotationAngle() != 0.0) {
				com.synezo.evc.model.Point p0 = ((LayoutPart<?>) part)
						.getLookAndFeel().getPositioningStyle().getLocation();
				Point rot = GeometryUtils.getRotatedTopLeft(
						new Rectangle(p0.x, p0.y,
								defPrefSize.width,
								defPrefSize.height),
						new Dimension(
								resultingSize.width,
								resultingSize.height),
						ls.getRotationAngle());
				rot.x = p0.x - rot.x;
				rot.y = p0.y - rot.y;
				pos = rot;
			}

			// A pinned child's position is the difference between the newly computed pinned
			// position for the new size and the current pinned position, replacing any rotation
			// shift. With rotation, both points become origins of rotated bounds, the angle going
			// from degrees to radians.
			if (ls.getPositionStyle().isPinned()) {
				com.synezo.evc.model.Point p1 = part.getTargetTransform()
						.getPinnedPosition();
				com.synezo.evc.model.Point p2 = ((CanvasComponentModel) part.getTargetTransform()).computePinnedPosition(null, resultingSize, size);
				if (ls.getRotationAngle() != 0.0) {
					Bounds ob2 = part.getTargetTransform()
							.getRotatedBounds();
					Rectangle rotatedBounds = new Rectangle(
							p2.x, p2.y, resultingSize.width,
							resultingSize.height)
									.getRotatedCW(new Angle(
											ls.getRotationAngle()
													* (Math.PI / 180)))
									.getBounds();
					p1 = ob2.getOrigin();
					p2 = GeometryUtils.toModelRectangle(rotatedBounds).getOrigin();
				}

				// E.g. a current pinned position (10, 10) and a new one (40, 25) give an offset of
				// (30, 15).
				pos.x = (p2.x - p1.x);
				pos.y = (p2.y - p1.y);
			}


		}
		return new Pair<Point, Size>(pos, resultingSize);
	}

	/**
	 * Applies the location and size to a containee
	 */
	protected void applyChildLayout(LayoutPart<?> part, Point location, Size size) {
		// Layout proceeds recursively, because a child container's clampSize lays out its own
		// children in turn.
		part.clampSize(location, size);
	}

	/**
	 * Computes the offset applied to the size computed for a child part.
	 */
	public abstract Size computeOffset(LayoutPart<?> part, Size rawComputedSize);

}

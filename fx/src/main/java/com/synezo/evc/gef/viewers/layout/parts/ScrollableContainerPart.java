/*
 * Extends the container layout with scroll support: it subtracts room taken by visible scroll bars
 * from percentage sizes, re-lays children whenever a scroll bar shows or hides, and can scroll a
 * given node into view. Layout-style and free-layout events are handled here instead of in the
 * base class; free layout writes each child's current visual position back to the model through
 * position operations. When a rotation style is set, each non-group child visual is wrapped in its
 * own Group, and removal takes that Group out. Highlighting toggles the inner pane's visibility.
 */
package com.synezo.evc.gef.viewers.layout.parts;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.Highlightable;
import com.synezo.evc.gef.interfaces.VisualPartsProvider;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.visuals.LayoutFigureVisual;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.operations.bounds.PositionOperation;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.utils.logs.AppLoggers;

import java.util.HashMap;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.skin.ScrollPaneSkin;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * ContainerPart whose visual can scroll its content and whose inner pane can be highlighted.
 */
public abstract class ScrollableContainerPart<V extends LayoutFigureVisual> extends ContainerPart<V> implements VisualPartsProvider, Highlightable {

	/**
	 * Layout-style and free-layout events never reach the base class, so its refreshVisualNow for
	 * layout style does not run; instead items refresh their visual, and styled children,
	 * including group members, reapply rotation.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onPropertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("layout free")) {
			layoutFree();
		} else
			if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_LAYOUT_STYLE.getName())) {
			onLayoutChanged();
			for (IVisualPart<? extends Node> part : getChildrenUnmodifiable()) {
				if (part instanceof ItemPart) {
					((ItemPart) part).refreshVisual();
				} else if (part instanceof GroupPart) {
					((GroupPart) part).getMemberParts().forEach(ol -> {
						if (ol instanceof StyledVisualPart<?>)
							((StyledVisualPart<? extends Region>) ol).applyRotation();
					});
				} else if (part instanceof StyledVisualPart<?>) {
					((StyledVisualPart<? extends Region>) part).applyRotation();
				}
			}
		} else {
			super.onPropertyChange(event);
		}
	}

	/**
	 * Scroll bars exist only once the scroll pane has a skin, so the bar listeners are attached
	 * when the skin changes to a ScrollPaneSkin. Each skin change adds another pair of listeners.
	 * Requires the visual's scroll pane to be non-null.
	 */
	@SuppressWarnings("unchecked")
	protected void attachScrollListeners(LayoutFigureVisual eh) {
		ScrollPane pane = eh.getScrollPane();
		pane.skinProperty().addListener((InvalidationListener) observable -> {
			if (pane.getSkin() instanceof ScrollPaneSkin) {
				((ScrollPaneSkin) pane.getSkin()).getHorizontalScrollBar().
					visibleProperty().addListener((value, oldValue, newValue) -> {
						// A bar showing or hiding changes the room for percentage children, so all
						// children are re-laid.
						updateChildren();
					});
				((ScrollPaneSkin) pane.getSkin()).getVerticalScrollBar().
					visibleProperty().addListener((value, oldValue, newValue) -> {
						updateChildren();
					});
				updateChildren();
				
				// Asks the items and this part's model to refresh their visual state
				if (getContentModel() != null) {
					// The raw cast requires getSubItems to hold only ActionComponent elements.
					for (ActionComponent item : (List<ActionComponent>) (List) getContentModel().getSubItems()) {
						item.firePropertyChange("_refreshMarker", null, null);
					}
					getTargetTransform().firePropertyChange("_refreshMarker", null, null);
				}
			}
		});
	}

	/**
	 * Called when the layout style changes; does nothing by default.
	 */
	public void onLayoutChanged() {
	}

	/**
	 * Sets position of a containers' children with GeometryProvider's position
	 */
	@SuppressWarnings("unchecked")
	public void layoutFree() {
		// Children without content or without a visual are skipped, the latter with an error log.
		// A group moved by layout shifts its members by its layout offset; a styled part moved by
		// layout takes its layout offset as its new position and is done; any other styled part
		// takes the top left of its geometry provider's geometry, mapped into this container's
		// visual.
		for (IVisualPart<? extends Node> p : getChildrenUnmodifiable()) {
			if (p instanceof IContentPart<?>) {
				Object content = ((IContentPart<?>) p).getContent();
				if (content != null) {
					if (p.getVisual() == null) {
						AppLoggers.prototyperLogger.error("No visual related to part");

					} else {
						// E.g. a group at layout (10, 5) moves a member at (30, 40) to (40, 45).
						if (p instanceof GroupPart && (p.getVisual().getLayoutX() != 0 || p.getVisual().getLayoutY() != 0)) {
							for (ActionComponent k : (List<ActionComponent>) ((GroupPart) p).getGroup().getChildren()) {
								GefContext.getOperations().execute(new PositionOperation((ModelElement) k,
										new Position(((AbstractStyledComponent) k).getPosition().x + p.getVisual().getLayoutX(),
												((AbstractStyledComponent) k).getPosition().y + p.getVisual().getLayoutY())));
							}
						}
						if (p instanceof StyledVisualPart<?> && (p.getVisual().getLayoutX() != 0 || p.getVisual().getLayoutY() != 0)) {
							GefContext.getOperations().execute(new PositionOperation(((StyledVisualPart<?>) p).getTargetTransform(),
									new Position(p.getVisual().getLayoutX(), p.getVisual().getLayoutY())));
							continue;
						}
						if (p instanceof StyledVisualPart<?>) {
							Provider<? extends IGeometry> provider = (Provider<? extends IGeometry>) p.getAdapter(AdapterKey
									.get(new TypeToken<Provider<? extends IGeometry>>() {
									}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
							if (provider == null) {
								String content_ = ((StyledVisualPart<?>) p).getTargetTransform() != null
										? ((StyledVisualPart<?>) p).getTargetTransform().getName() : "null";
								AppLoggers.prototyperLogger.error("No geometry provider, part was" + p.getClass().getName() + "\n Content was" + content_);
								// continue skips only this child; the remaining children are
								// still processed.
								continue;
							}
							IGeometry geometry = provider.get();
							// Geometry goes from the child's local space to the scene and back
							// into this visual's local space, so the position is relative to this
							// container.
							Rectangle r = NodeUtils.sceneToLocal(this.getVisual(), NodeUtils.localToScene(p.getVisual(), geometry)).getBounds();
							GefContext.getOperations().execute(
									new PositionOperation(((StyledVisualPart<?>) p).getTargetTransform(), new Position(r.getX(), r.getY())));
						}
					}
				}
			}
		}
	}

	@Override
	public Size computeOffset(LayoutPart<?> part, Size rawComputedSize) {
		// The bar offset stays zero unless the target is percentage based, scrolling is on, the
		// skin exists and a bar is visible along an axis sized in percent, e.g. a 100 percent
		// height with a 14 pixel horizontal bar gives height -14.
		Size s = new Size(0, 0);
		ElementLookAndFeel ls = getLookAndFeel();
		// The scroll bar offset uses this container's own style and applies only when its target
		// is sized or pinned against its container.
		if (((LayoutPart<?>) this).getTargetTransform().isPercentageBased()) {
			// Room taken by visible scroll bars is removed from percentage sizes
			Size referenceSize = ls.getDimensionStyle().getSize();
			ScrollPane scrollPane = ((LayoutFigureVisual) this.getVisual()).getScrollPane();
			if (((LayoutFigureVisual) this.getVisual()).isScrollEnabled() && scrollPane != null && scrollPane.getSkin() != null) {
				ScrollBar verticalScroll = ((ScrollPaneSkin) scrollPane.getSkin()).getVerticalScrollBar();
				if (verticalScroll.isVisible()
						&& ls.getDimensionStyle().getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE)) {
					s.width = -(referenceSize.width / 100) * verticalScroll.getWidth();
				}
				ScrollBar horizontalScroll = ((ScrollPaneSkin) scrollPane.getSkin()).getHorizontalScrollBar();
				if (horizontalScroll.isVisible() && ls.getDimensionStyle().getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE)) {
					s.height = -(referenceSize.height / 100) * horizontalScroll.getHeight();
				}
			}
		}

		Size scrollOffset = getScrollOffset();
		// getScrollOffset is added whether or not the target is percentage based.
		return rawComputedSize.add(s).add(scrollOffset);
	}

	/**
	 * Moves the scroll bars so that the given node becomes visible.
	 *
	 * @param node child of this part
	 */
	public void scrollToNode(Node node) {
		// Does nothing unless scrolling is enabled. Scroll values are fractions of the scrollable
		// range, which is the content size minus the viewport size.
		ScrollPane scrollPane = ((LayoutFigureVisual) this.getVisual()).getScrollPane();
		if (((LayoutFigureVisual) this.getVisual()).isScrollEnabled()) {
			Bounds panelBounds = scrollPane.getContent().getBoundsInParent();
			Bounds bounds = scrollPane.sceneToLocal(node.localToScene(node.getBoundsInLocal()));
			// Scrolls only along an axis where the node fits in the viewport. The node's offset
			// relative to the viewport is added to the current scroll offset to get the new one.
			double rangeY = panelBounds.getHeight() - scrollPane.getViewportBounds().getHeight();
			double rangeX = panelBounds.getWidth() - scrollPane.getViewportBounds().getWidth();
			double offsetY = scrollPane.getVvalue() * rangeY;
			double offsetX = scrollPane.getHvalue() * rangeX;
			if (bounds.getHeight() <= scrollPane.getHeight()) {
				if (bounds.getMinY() < 0) {
					// E.g. content height 600 and viewport 200 give rangeY 400; at Vvalue 0.5
					// offsetY is 200, and a node starting 30 above the pane sets Vvalue to (200 -
					// 30) / 400 = 0.425.
					scrollPane.setVvalue((offsetY + bounds.getMinY()) / rangeY);
				}
				else if (bounds.getMaxY() > scrollPane.getHeight()) {
					// A node below the view is scrolled so that its bottom meets the pane's bottom
					// edge.
					scrollPane.setVvalue((offsetY + bounds.getMaxY() - scrollPane.getHeight()) / rangeY);
				}
			}
			if (bounds.getWidth() <= scrollPane.getWidth()) {
				if (bounds.getMinX() < 0) {
					scrollPane.setHvalue((offsetX + bounds.getMinX()) / rangeX);
				} else if (bounds.getMaxX() > scrollPane.getWidth()) {
					scrollPane.setHvalue((offsetX + bounds.getMaxX() - scrollPane.getWidth()) / rangeX);
				}
			}
		}
	}

	@Override
	public void applyBorder(Region region, BorderStyle style) {
		super.applyBorder(region, style);
		// The border clip is refreshed after the border changes.
		updateClip();
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		// The inner pane shows only when highlighted and, if a visibility style exists, only when
		// it allows content; otherwise the highlight alone decides. Without a visual, inner pane
		// or target, the state is logged and nothing changes.
		if(getVisual() != null && ((LayoutFigureVisual)getVisual()).getInnerPane() != null && getTargetTransform() != null && getLookAndFeel().getVisibilityStyle() != null) {
			((LayoutFigureVisual) getVisual()).getInnerPane().setVisible(getLookAndFeel().getVisibilityStyle().isContentVisible() && highlighted);
		}
		else if(getVisual() != null && ((LayoutFigureVisual)getVisual()).getInnerPane() != null && getTargetTransform() != null && getLookAndFeel().getVisibilityStyle() == null) {
			((LayoutFigureVisual) getVisual()).getInnerPane().setVisible(highlighted);
		}
		else {
			AppLoggers.prototyperLogger.info("Crash avoided: " + getVisual() + " " + (getVisual() != null ? ((LayoutFigureVisual)getVisual()).getInnerPane() : "") + " " + getTargetTransform() + " " +(getTargetTransform() != null ? getLookAndFeel().getVisibilityStyle() : " "));
		}
	}

	// Children are wrapped in a Group when a transform style is set
	@Override
	public void doAddChildVisual(IVisualPart<? extends Node> part, int index) {
		// Group parts are added directly; any other child is wrapped in a new Group placed at the
		// given index of the content pane, which doRemoveChildVisual relies on when removing.
		if (getLookAndFeel().getRotationStyle() != null
				&& !(part instanceof GroupPart)) {
			Group g = new Group();
			g.getChildren().add(part.getVisual());
			getPaneHolder().getContent().getChildren().add(index, g);
		} else {
			super.doAddChildVisual(part, index);
		}
	}

	@Override
	protected void doRemoveChildVisual(IVisualPart<? extends Node> part, int index) {
		// Any Group parent is treated as a wrapper and removed from the content pane.
		if (part.getVisual().getParent() instanceof Group) {
			getPaneHolder().getContent().getChildren().remove(part.getVisual().getParent());
		} else {
			super.doRemoveChildVisual(part, index);
		}
	}

	@Override
	protected void removeVisuals(HashMap<Parent, List<Node>> alreadyCollectedParents, List newUsedChildren) {
		// Keys that are Groups inside a Pane are removed directly; for each other key the base
		// removal runs with the whole map, so it can run more than once.
		for (Node parentNode : alreadyCollectedParents.keySet()) {
			if (parentNode instanceof Group && ((Group) parentNode).getParent() instanceof Pane) {
				((Pane) ((Group) parentNode).getParent()).getChildren().remove(parentNode);
			} else {
				super.removeVisuals(alreadyCollectedParents, newUsedChildren);
			}
		}
	}

	/**
	 * Set while the container scrolls horizontally itself, so that a horizontal scroll over it
	 * is left to it.
	 */
	@Override
	public boolean isSelectable() {
		return ((LayoutFigureVisual) getPaneHolder()).isHorizontalBarVisible();
	}

	/**
	 * Set while the container scrolls vertically itself, so that a vertical scroll over it is
	 * left to it.
	 */
	@Override
	public boolean isMovable() {
		return ((LayoutFigureVisual) getPaneHolder()).isVerticalBarVisible();
	}

}

package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.navigationComponents.NavigationContainer;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.WidgetCanvasAction;
import com.synezo.evc.model.actions.TableCell;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import java.util.EnumSet;
import java.util.List;

/**
 * Utility methods for components.
 */
public class ComponentUtils {

    /**
     * Computes size of a screen.
     *
     * @param canvas screen
     * @return canvas' size (swapped in landscape orientation) or free extent, depending on the kind of screen
     */
    public static Size getCanvasDimensions(AbstractCanvas canvas) {
        // Custom components and widget canvases keep their stored size, whatever the orientation.
        if (canvas instanceof CustomComponent || canvas instanceof WidgetCanvasAction) {
            return canvas.getCanvasSize();
        } else if (canvas instanceof ScreenAction || canvas instanceof TemplateAction
            || canvas.isMobileDevice()) {
            // Phones, screens and templates store portrait dimensions. Landscape swaps them, so
            // 320x480 becomes 480x320. The swap writes into the Size that getCanvasSize returned
            // rather than into a new one.
            final Size ext = canvas.getCanvasSize();
            if (canvas.getOrientation2().equals(AbstractCanvas.Orientation.LANDSCAPE)) {
                final double temp = ext.height;
                ext.height = ext.width;
                ext.width = temp;
            }

            return ext;
        } else {
            // Other canvases use their free extent instead of a fixed size.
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
        final Point offset = new Point();
        final ItemGroup grp = findItemGroup(cur.getActionType(), offset);
        // Inside an item group, the position is recomputed against the group's item, using the
        // offset passed to findItemGroup.
        if (grp != null) {
            final Bounds b = new Bounds(cur.getSize(), cur.getPosition());
            return computePosition(b, cur, grp.getItem(), offset);
        }

        return cur.getStyle().getLocation();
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
        final Point p = new Point();
        final Pins pins = cur.getStyle().getPins();
        final Bounds anchorBounds = new Bounds(cur.getSize(), cur.getAnchor());
        // Without pins on either axis, the given bounds are used unchanged.
        if (pins.horizontalPin == PositioningStyle.PinType.NONE
            && pins.verticalPin == PositioningStyle.PinType.NONE) {
            p.x = b.x;
            p.y = b.y;
        } else {
            final Size parentSize;
            final boolean isCanvasParent = parentElem instanceof AbstractCanvas;
            if (isCanvasParent) {
                parentSize = getCanvasDimensions((AbstractCanvas) parentElem);
            } else {
                parentSize = parentElem.computeSize((DimensionStyle) null, (Size) null);
            }
            // A canvas parent is its own origin; other parents contribute their position.
            final Size parentPos = isCanvasParent
                ? new Size(0.0, 0.0)
                : parentElem.getPosition2().toSize();
            // The switch table maps pin types to cases: 1 keeps the given position, 2 pins to the start,
            // 3 centers and 4 pins to the end of the parent.
            switch (pinTypeSwitchTable()[pins.horizontalPin.ordinal()]) {
                case 1:
                    p.x = b.x;
                    break;
                case 2:
                    // Pinned to the start: parent origin plus anchor, less the offset. With the
                    // parent at x=100 and 400 wide, an anchor at x=10 and 50 wide, and a zero
                    // offset, this gives 110.
                    p.x = parentPos.width + anchorBounds.x - offset.x;
                    break;
                case 3:
                    // Centred: with the same numbers, 400/2 + 100 - 50/2 + 10 = 285, so the
                    // anchor's x shifts the component from the exact centre.
                    p.x = parentSize.width / 2.0 + parentPos.width - anchorBounds.width / 2.0 + anchorBounds.x
                        - offset.x;
                    break;
                case 4:
                    // Pinned to the end: the anchor's x counts as a distance from the parent's
                    // right edge. With the same numbers, 400 + 100 - 10 - 50 = 440.
                    p.x = parentSize.width + parentPos.width - anchorBounds.x - anchorBounds.width - offset.x;
                    break;
                // Unmapped pin types leave this coordinate as new Point() set it.
                default:
                    break;
            }
            switch (pinTypeSwitchTable()[pins.verticalPin.ordinal()]) {
                case 1:
                    p.y = b.y;
                    break;
                case 2:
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
            // Only pinned axes take the rotated bounds; an unpinned axis keeps the value computed
            // above.
            if (cur.isRotationApplicable() && (alignVertical || alignHorizontal)) {
                final PositioningStyle stubPosition = new PositioningStyle();
                stubPosition.setTop(p.y);
                stubPosition.setLeft(p.x);
                final Bounds boundsAligned = cur.computeBounds(stubPosition, cur.getStyle().getDimensions(),
                    cur.getStyle().getRotation(), false);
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
        // Pins are ignored here, so offsets are always added up to p1.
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
        // No stop element, so the whole parent chain is summed.
        accumulateOffsets(p, e, null, includePins, true);
    }

    @SuppressWarnings("OverlyLongMethod")
    private static void accumulateOffsets(final Point p, final ModelElement e,
                                          final ModelElement prevElem, final boolean followPins,
                                          boolean borderAlwaysAccountsAsOffset) {
        // curSize holds the location of the effective bounds, not a size; it is compared with p
        // below.
        final Point curSize = ((AbstractStyledComponent) e).getEffectiveSize(false).getLocation();
        boolean shouldAddPinnedParentOffset = true;
        Pins pins = new Pins(PositioningStyle.PinType.NONE, PositioningStyle.PinType.NONE);
        if (e instanceof CanvasComponentModel) {
            // A tab panel takes the pins of its parent component, not its own.
            if (e instanceof TabPanel) {
                pins = ((TabPanel) e).getParentComponent().getStyle().getPins();
            } else {
                pins = ((CanvasComponentModel) e).getStyle().getPins();
            }
        }
        // a point that differs from the element's location on an axis without a pin takes no parent offsets
        if (followPins) {
            // Differences below 0.0001 count as equal. Only one mismatch is needed to drop all
            // parent offsets. The vertical check runs only when the horizontal one did not trip.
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
            for (int i = 0; i < all.size(); i++) {
                // The walk stops before prevElem, so offsets are summed up to but not including
                // it. When prevElem is not in the chain, the whole chain is summed.
                if (prevElem != null && all.get(i) == prevElem) {
                    break;
                }
                // Canvases in the chain add no offset.
                if (all.get(i) instanceof ActionWrapper && !(all.get(i) instanceof AbstractCanvas)) {
                    if (all.get(i) instanceof TableCell) {
                        // a table cell at the start of the chain adds no offset
                        if (i > 0) {
                            final Point cellOffset = ((TableCell) all.get(i)).getCellOffset();
                            p.x += cellOffset.x;
                            p.y += cellOffset.y;
                        }
                        continue;
                    }
                    final ActionWrapper wrapper = (ActionWrapper) all.get(i);
                    // The offset is fetched before the skip checks below, so skipped wrappers
                    // still run getComponentOffset.
                    final Point wrapperOffset = getComponentOffset(wrapper);
                    // Container instances add no offset of their own, not even their border.
                    if (wrapper instanceof ContainerInstance) {
                        continue;
                    }
                    // A tabbed box adds nothing for one of its own tab panels.
                    if (wrapper instanceof TabbedBox && e instanceof TabPanel
                        && ((TabbedBox) wrapper).getTabs().contains(e)) {
                        continue;
                    }
                    // A tabbed box adds nothing for an item group whose item is a container
                    // instance parented by this same box.
                    if (wrapper instanceof TabbedBox && e instanceof ItemGroup
                        && ((ItemGroup) e).getItem() instanceof ContainerInstance
                        && ((ContainerInstance) ((ItemGroup) e).getItem()).getParentComponent()
                            .equals(wrapper)) {
                        continue;
                    }
                    // compute offset within the wrapper + expand by its border
                    p.x += wrapperOffset.x;
                    p.y += wrapperOffset.y;
                    if (borderAlwaysAccountsAsOffset) {
                        final BorderStyle border = wrapper.getStyle().getBorder();
                        // Only left and top border widths move the origin; right and bottom do
                        // not.
                        if (border != null && !border.isNone()) {
                            p.x += border.getLeftWidth();
                            p.y += border.getTopWidth();
                        }
                    }
                } else if (all.get(i) instanceof NavigationContainer
                    && !(all.get(i) instanceof NavigationComponent)
                    && e.getClass().equals(NavigationComponent.class)
                    && !((NavigationComponent) e).getNavigationParent().getClass()
                        .equals(NavigationComponent.class)) {
                    final Point tempOffset = getComponentOffset((NavigationContainer) all.get(i));
                    p.x += tempOffset.x;
                    p.y += tempOffset.y;
                } else if (all.get(i) instanceof DataGridComponent) {
                    final DataGridComponent dataGrid = (DataGridComponent) all.get(i);
                    final Point tempOffset = getComponentOffset(dataGrid);
                    // Data grids add their left and top padding on top of their offset.
                    p.x = p.x + tempOffset.x + dataGrid.getStyle().getPadding().getLeft();
                    p.y = p.y + tempOffset.y + dataGrid.getStyle().getPadding().getTop();
                } else if (all.get(i) instanceof ItemGroup
                    && ((ItemGroup) all.get(i)).getItem() instanceof AbstractCanvas) {
                    // Item groups whose item is a canvas add nothing.
                    continue;
                } else if (all.get(i) instanceof CanvasComponentModel
                    && !(all.get(i) instanceof ItemGroup)
                    && !(all.get(i) instanceof GroupContainer)
                    && !(all.get(i) instanceof TabPanel)) {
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
        // EnumSet iterates in ordinal order, so if two constants share a toString the first one
        // wins.
        final EnumSet<E> allOf = EnumSet.allOf(enumType);
        for (final E e : allOf) {
            // Matching uses toString, not name(), so constants that override toString are found by
            // that text.
            if (e.toString().equals(str)) {
                return e;
            }
        }
        // No match, including a null str, throws rather than returning null.
        throw new IllegalArgumentException(
            "Unknown enum string for " + enumType.getName() + ": " + str);
    }
}

/*
 * Decides, for drag requests over a tree, which edit part receives the drop and at which child
 * index, and draws the matching drop indicator. getTargetEditPart, getTargetIndex and showFeedback
 * test the same chain of zone and isDropAllowed conditions in the same order, so a change to one
 * must be made to all three. Each hovered row is split into a 6 pixel top strip, a 6 pixel bottom
 * strip and upper and lower halves, with the row stretched to the full tree width. While feedback
 * is shown, a pointer near the top or bottom edge scrolls the tree one snap increment, and a
 * static flag holds back further steps while a timer task scheduled 250 ms later is pending.
 * Subclasses narrow isDropAllowed and change getParentTreeItem.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TreePaletteViewer;
import com.synezo.pcontrols.ptree.DropPosition;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.scroll.PScrollBar;

import java.util.List;
import java.util.Timer;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.TreeEditPart;
import org.eclipse.gef.editpolicies.TreeContainerEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TreeItem;

public abstract class TreeContainerDropPolicy extends TreeContainerEditPolicy {
    /**
     * Static, so one flag is shared by every policy instance and every tree: while one scroll step
     * is pending, no policy scrolls.
     */
    private static boolean autoScrollActive;

    /**
     * Single daemon timer shared by every policy instance for the delayed auto scroll tasks.
     */
    private static final Timer AUTO_SCROLL_TIMER = new Timer(true);

    /**
     * Sets the flag that holds further auto scroll steps back; the scroll step's timer task
     * clears it.
     */
    static void setAutoScrollActive(TreeContainerDropPolicy policy, boolean active) {
        autoScrollActive = active;
    }

    private PTree getTree() {
        // The host's viewer must be a TreePaletteViewer; any other viewer makes this cast fail.
        return ((TreePaletteViewer) getHost().getViewer()).getPTree();
    }

    protected EditPart getTargetEditPart(ChangeBoundsRequest request) {
        List editParts = request.getEditParts();
        Point location = request.getLocation();
        TreeItem treeItem = findTreeItemAt(location);
        if (treeItem != null) {
            Rectangle bounds = treeItem.getBounds();
            // Stretches the row to the whole tree width so the zone tests depend only on the
            // pointer's height within the row, not on whether it is over the item's text.
            bounds.width = treeItem.getParent().getSize().x;

            // Branches are tried in order and the first match wins; the top strip of a row means
            // inserting before it, so the container is the row's parent.
            if (isInTopZone(bounds, location) && isDropAllowed(editParts, ((EditPart) treeItem.getData()).getParent())) {
                return ((EditPart) treeItem.getData()).getParent();
            } else if (isInBottomZone(bounds, location) && treeItem.getItemCount() > 0 && treeItem.getExpanded() && isDropAllowed(editParts, (EditPart) treeItem.getData())) {
                return (EditPart) treeItem.getData();
            } else if ((!isInUpperHalf(bounds, location)) && treeItem.getParentItem() != null && isLastChildItem(treeItem) && isDropAllowed(editParts, ((EditPart) getParentTreeItem(treeItem).getData()).getParent())) {
                return ((EditPart) getParentTreeItem(treeItem).getData()).getParent();
            } else if (isInBottomZone(bounds, location) && isDropAllowed(editParts, ((EditPart) treeItem.getData()).getParent())) {
                return ((EditPart) treeItem.getData()).getParent();
            } else if (isDropAllowed(editParts, (EditPart) treeItem.getData()) && treeItem == ((TreeEditPart) getHost()).getWidget()) {
                return (EditPart) treeItem.getData();
            } else if (isInUpperHalf(bounds, location) && isDropAllowed(editParts, ((EditPart) treeItem.getData()).getParent())) {
                return ((EditPart) treeItem.getData()).getParent();
            } else if (!isInUpperHalf(bounds, location) && isDropAllowed(editParts, ((EditPart) treeItem.getData()).getParent())) {
                return ((EditPart) treeItem.getData()).getParent();
            }
        } else {
            // With no row under the pointer, the host itself is the container.
            if (isDropAllowed(editParts, getHost())) {
                return getHost();
            }
        }
        // Null when no branch accepts; getTargetIndex then returns -1 for the same request.
        return null;
    }

    protected TreeItem getParentTreeItem(TreeItem treeItem) {
        return treeItem.getParentItem();
    }

    /**
     * True when the item is the last child of its parent item and that parent item is either the
     * row getParentTreeItem returns or the last child of it. With the base getParentTreeItem the
     * second test always holds; a subclass that skips a level also needs the skipped row to be
     * last. Callers check that the item has a parent item first.
     */
    protected boolean isLastChildItem(TreeItem treeItem) {
        if (treeItem.getParentItem().indexOf(treeItem) == treeItem.getParentItem().getItemCount() - 1) {
            TreeItem parentTreeItem = getParentTreeItem(treeItem);

            if (parentTreeItem == treeItem.getParentItem() || parentTreeItem.indexOf(treeItem.getParentItem()) == parentTreeItem.getItemCount() - 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each branch mirrors the same branch of getTargetEditPart, so the index is relative to the
     * container chosen there.
     */
    protected int getTargetIndex(ChangeBoundsRequest request) {
        List editParts = request.getEditParts();
        Point location = request.getLocation();
        TreeItem treeItem = findTreeItemAt(location);
        if (treeItem != null) {
            Rectangle bounds = treeItem.getBounds();
            bounds.width = treeItem.getParent().getSize().x;
            // Position of the row among its siblings, either under its parent item or among the
            // tree's top-level items.
            int indiceTreeItem;
            if (treeItem.getParentItem() != null) {
                indiceTreeItem = treeItem.getParentItem().indexOf(treeItem);
            } else {
                indiceTreeItem = treeItem.getParent().indexOf(treeItem);
            }
            //si es superior inferim el index no needs mes informacio
            if (isInTopZone(bounds, location) && isDropAllowed(editParts, ((EditPart) treeItem.getData()).getParent())) {
                // Insert before the row: the third sibling, at index 2, gives 2.
                return indiceTreeItem;
            }
            //esta a baix del tot, fill del treeItem es primer
            else if (isInBottomZone(bounds, location) && treeItem.getItemCount() > 0 && treeItem.getExpanded() && isDropAllowed(editParts, (EditPart) treeItem.getData())) {
                // First child of the hovered row, so 0.
                return 0;
            } else if (!isInUpperHalf(bounds, location) && treeItem.getParentItem() != null && isLastChildItem(treeItem) && isDropAllowed(editParts, ((EditPart) getParentTreeItem(treeItem).getData()).getParent())) {
                TreeItem parentTreeItem = getParentTreeItem(treeItem);
                if (parentTreeItem.getParentItem() != null) {
                    // Goes right after the parent row: if that row sits at index 4 among its
                    // siblings, the result is 5.
                    return parentTreeItem.getParentItem().indexOf(parentTreeItem) + 1;
                } else {
                    return parentTreeItem.getParent().indexOf(parentTreeItem) + 1;
                }
            } else if (isInBottomZone(bounds, location) && isDropAllowed(editParts, ((EditPart) treeItem.getData()).getParent())) {
                // After the row: a row at index 2 gives 3.
                return indiceTreeItem + 1;
            } else if (isDropAllowed(editParts, (EditPart) treeItem.getData()) && treeItem == ((TreeEditPart) getHost()).getWidget()) {
                // Dropping into the host appends after its current children, so a host with 3
                // children gives 3.
                return treeItem.getItemCount();
            } else if (isInUpperHalf(bounds, location) && isDropAllowed(editParts, ((EditPart) treeItem.getData()).getParent())) {
                return indiceTreeItem;
            } else if (!isInUpperHalf(bounds, location) && isDropAllowed(editParts, ((EditPart) treeItem.getData()).getParent())) {
                return indiceTreeItem + 1;
            }
        } else if (isDropAllowed(editParts, getHost())) {
            // Empty space below the rows appends at the index given by the tree's getItemCount2.
            return getTree().getItemCount2();
        }
        return -1;
    }

    /**
     * For a row at y 40 with height 20, the top strip covers y 40 to 45, the bottom strip 54 to 59
     * and the upper half 40 to 49, since SWT's contains excludes the far edges.
     */
    protected boolean isInTopZone(Rectangle bounds, Point location) {
        Rectangle eixToplocation = new Rectangle(bounds.x, bounds.y, bounds.width, 6);
        return eixToplocation.contains(new org.eclipse.swt.graphics.Point(location.x, location.y));
    }

    protected boolean isInBottomZone(Rectangle bounds, Point location) {
        Rectangle eixbotlocation = new Rectangle(bounds.x, bounds.y + bounds.height - 6, bounds.width, 6);
        return eixbotlocation.contains(new org.eclipse.swt.graphics.Point(location.x, location.y));
    }

    protected boolean isInUpperHalf(Rectangle bounds, Point location) {
        // Integer division, so for an odd height the middle pixel row falls in the lower half.
        Rectangle eixcentreloc = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height / 2);
        return eixcentreloc.contains(new org.eclipse.swt.graphics.Point(location.x, location.y));
    }

    private void clearFeedback(Request request) {
        getTree().insertItem(null, true);
    }

    private void showFeedback(ChangeBoundsRequest request) {
        List editParts = request.getEditParts();
        PTree pTree = getTree();
        Point location = request.getLocation();
        // Runs on every feedback update, even when no row is under the pointer.
        autoScroll(pTree, location);
        TreeItem treeItem = findTreeItemAt(location);
        if (treeItem != null) {
            Rectangle bounds = treeItem.getBounds();
            bounds.width = treeItem.getParent().getSize().x;
            //si es superior inferim el index no needs mes informacio
            if (isInTopZone(bounds, location) && isDropAllowed(editParts, ((EditPart) treeItem.getData()).getParent())) {
                pTree.setDropIndicator(treeItem, DropPosition.BEFORE);
            }
            //esta a baix del tot, fill del treeItem es primer
            else if (isInBottomZone(bounds, location) && treeItem.getItemCount() > 0 && treeItem.getExpanded() && isDropAllowed(editParts, (EditPart) treeItem.getData())) {
                pTree.setDropIndicator(treeItem, DropPosition.BELOW);
            } else if (!isInUpperHalf(bounds, location) && treeItem.getParentItem() != null && isLastChildItem(treeItem) && isDropAllowed(editParts, ((EditPart) getParentTreeItem(treeItem).getData()).getParent())) {
                pTree.setDropIndicator(treeItem, DropPosition.BELOW);
            } else if (isInBottomZone(bounds, location) && isDropAllowed(editParts, ((EditPart) treeItem.getData()).getParent())) {
                pTree.setDropIndicator(treeItem, DropPosition.BELOW);
            } else if (isDropAllowed(editParts, (EditPart) treeItem.getData()) && treeItem == ((TreeEditPart) getHost()).getWidget()) {
                pTree.setDropIndicator(treeItem, DropPosition.INTO);
            } else if (isInUpperHalf(bounds, location) && isDropAllowed(editParts, ((EditPart) treeItem.getData()).getParent())) {
                pTree.setDropIndicator(treeItem, DropPosition.BEFORE);
            } else if (!isInUpperHalf(bounds, location) && isDropAllowed(editParts, ((EditPart) treeItem.getData()).getParent())) {
                pTree.setDropIndicator(treeItem, DropPosition.BELOW);
            }
        } else {
            if (isDropAllowed(editParts, getHost())) {

                // Marks below the tree's last item, matching the end index returned by
                // getTargetIndex.
                pTree.setDropIndicator(pTree.getItemAt(pTree.getItemCount2() - 1), DropPosition.BELOW);
            }
        }
    }

    private void autoScroll(PTree tree, Point location) {
        PScrollBar verticalBar = tree.getVerticalScrollBar();
        // Skips while a previous step is pending, so hovering near an edge scrolls at most one
        // step per 250 ms delay.
        if (verticalBar != null && !autoScrollActive) {
            int threshold = 8;
            int delay = 250;
            // Pointer height relative to the visible area: location y 205 with scroll position 200
            // gives posY 5, below the threshold of 8, so the tree scrolls up; with a tree height
            // of 300, posY from 293 to 299 scrolls down.
            int posY = location.y - (int) verticalBar.getScrollPosition();
            // A fresh task for every call, because a java.util.Timer task instance can be
            // scheduled only once.
            DelayedRefreshTask refreshTask = new DelayedRefreshTask(this);
            if (posY < threshold && posY >= 0) {
                autoScrollActive = true;
                double newPos = verticalBar.getScrollPosition() - verticalBar.getSnapIncrement();
                verticalBar.setScrollPosition((float) newPos);
                Timer timer = AUTO_SCROLL_TIMER;
                timer.schedule(refreshTask, delay);
            } else if (posY < tree.getSize().y && posY > tree.getSize().y - threshold) {
                autoScrollActive = true;
                double newPos = verticalBar.getScrollPosition() + verticalBar.getSnapIncrement();
                verticalBar.setScrollPosition((float) newPos);
                Timer timer = AUTO_SCROLL_TIMER;
                timer.schedule(refreshTask, delay);
            }
        }
    }

    public void eraseTargetFeedback(Request request) {
        // Request types are compared by string; other types leave the indicator as it is.
        if (request.getType().equals("move") || request.getType().equals("add children") || request.getType().equals("create child")) {
            clearFeedback(request);
        }
    }

    public void showTargetFeedback(Request request) {
        if (request.getType().equals("move") || request.getType().equals("add children") || request.getType().equals("create child")) {
            // Only change-bounds requests get feedback; a request whose type matches but has
            // another class shows nothing.
            if (request instanceof ChangeBoundsRequest) {
                showFeedback((ChangeBoundsRequest) request);
            }
        }
    }

    /**
     * Accepts every combination; subclasses narrow it, and since every branch above consults it, a
     * rejection moves the choice on to the next branch.
     */
    protected boolean isDropAllowed(List<EditPart> editPartList, EditPart targetEditPart) {
        return true;
    }

    static void setAutoScrollActive(boolean active) {
        autoScrollActive = active;
    }
}

/*
 * Tracks the ClippedItemPart ancestors of the current selection and keeps their selected flag in
 * step with it. On each selection change it first gathers the items above every selected part. It
 * then hides the content of any still-active item from the previous round. Only when the new set
 * is non-empty does it swap that set in and mark each item selected if the item's secondary part
 * is itself in the selection. An empty result leaves the previous items stored, though their
 * content has already been hidden.
 */
package com.synezo.evc.gef.viewers.layout.behavior.clip;

import com.synezo.evc.gef.viewers.layout.behavior.SelectionObserverBehavior;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class ItemAncestryBehavior extends SelectionObserverBehavior {
    /**
     * Items found by the last selection change with a non-empty result; refreshActiveItems reads
     * them before they are replaced.
     */
    private List<ClippedItemPart> items = new ArrayList<>();

    @Override
    protected void onSelectionChanged(ListChangeListener.Change<? extends IContentPart<? extends Node>> change) {
        List<? extends IContentPart<? extends Node>> selectedParts = change.getList();
        List<ClippedItemPart> newItems = collectItemsOf(selectedParts);
        refreshActiveItems();
        if (!newItems.isEmpty()) {
            items.clear();
            items.addAll(newItems);
            for (ClippedItemPart itemPart : items) {
                itemPart.setSelected(selectedParts.contains(itemPart.getSecondaryPart()));
            }
        }
    }

    private List<ClippedItemPart> collectItemsOf(List<? extends IContentPart<? extends Node>> selectedParts) {
        Set<ClippedItemPart> activeItems = new HashSet<>();
        // The walk starts at each part's parent, so a selected ClippedItemPart counts only if it
        // sits under another one; the set merges items shared by several selected parts.
        for (IContentPart part : selectedParts) {
            IVisualPart parent = part.getParent();
            List<ClippedItemPart> parentItems = collectAncestorItems(parent);
            activeItems.addAll(parentItems);
        }
        return new ArrayList<>(activeItems);
    }

    private List<ClippedItemPart> collectAncestorItems(IVisualPart<? extends Node> parent) {
        List<ClippedItemPart> itemAncestors = new ArrayList<>();
        if (parent == null) {
            return itemAncestors;
        }
        if (parent instanceof ClippedItemPart) {
            itemAncestors.add((ClippedItemPart) parent);
        }
        List<ClippedItemPart> parentItems = collectAncestorItems(parent.getParent());
        itemAncestors.addAll(parentItems);
        return itemAncestors;
    }

    private void refreshActiveItems() {
        for (ClippedItemPart itemPart : items) {
            if (itemPart == null) {
                continue;
            }
            if (itemPart.isActive()) {
                itemPart.hideContent();
            }
        }
    }
}

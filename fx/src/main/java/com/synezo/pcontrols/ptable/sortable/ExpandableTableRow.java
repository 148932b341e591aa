/*
 * Table row for RowItems of two kinds. An item whose getEditable is true has a parent whose
 * children list contains it, and any other item gets a disclosure box and arrow laid out by
 * ExpandableRowSkin. Clicking the box flips the item's expanded state. updateItem sets the style
 * classes for child, expanded or collapsed, line and hover state before the base update runs, and
 * isItemChanged forces a refresh for items marked dirty.
 */
package com.synezo.pcontrols.ptable.sortable;

import javafx.scene.control.Skin;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class ExpandableTableRow<T extends RowItem> extends LoadingOverlayRow<T> {

    private static final String ID = "expandable-table-row";
    
    private static final String expandableChildClass = "expandable-child";
    private static final String expandedClass = "expanded";
    private static final String collapsedClass = "collapsed";
    private static final String noLineClass = "noline";
    
    private VBox disclosureBox;
    private StackPane arrowPane;
    
    public ExpandableTableRow() {
        super();
        getStyleClass().add(ID);
        disclosureBox = new VBox();
        disclosureBox.getStyleClass().add("disclosure-node");
        arrowPane = new StackPane();
        arrowPane.getStyleClass().add("arrow");
        // With mouse transparency, clicks on the arrow fall through to the disclosure box beneath
        // it.
        arrowPane.setMouseTransparent(true);
        
        disclosureBox.setOnMouseClicked(clicked -> {
            if(getItem() == null)
                return;
            // Only items that are not editable toggle; the new state goes to setVisibleRecursively
            // before the item's own expanded flag is set.
            if(!getItem().getEditable()) {
                boolean expanded = !getItem().getExpanded();
                getItem().setVisibleRecursively(expanded);
                getItem().setExpanded(expanded);
            }
        });
        
        // Both nodes join the row at construction, and the skin adds them again whenever they have
        // no parent.
        getChildren().addAll(disclosureBox, arrowPane);
    }

    public VBox getDisclosureBox() {
        return disclosureBox;
    }
    
    public StackPane getArrowPane() {
        return arrowPane;
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ExpandableRowSkin<>(this);
    }
    
    @Override
    protected void updateItem(T item, boolean empty) {
        
        if(item != null && item.getEditable()) {
            if(!getStyleClass().contains(expandableChildClass))
                getStyleClass().add(expandableChildClass);
        } else {
            getStyleClass().remove(expandableChildClass);
        }
        
        if(item != null && !item.getEditable()) {
            if(item.getExpanded()) {
                if(!getStyleClass().contains(expandedClass))
                    getStyleClass().add(expandedClass);
                getStyleClass().remove(collapsedClass);
            } else {
                if(!getStyleClass().contains(collapsedClass))
                    getStyleClass().add(collapsedClass);
                getStyleClass().remove(expandedClass);
            }
        } else {
            getStyleClass().remove(expandedClass);
            getStyleClass().remove(collapsedClass);
        }
        
        // The class is removed first so each update starts clean. A child row gets "noline" when
        // it is not the last of its parent's children, so with 3 children only the third lacks it;
        // a parent row gets it only while expanded.
        getStyleClass().remove(noLineClass);
        if(item != null) {
            if(item.getEditable()) {
                boolean noLine = item.getParent().getChildren().indexOf(item) == item.getParent().getChildren().size() - 1;
                if(!noLine) {
                    getStyleClass().add(noLineClass);
                }
            } else if(item.getExpanded())
                getStyleClass().add(noLineClass);
        }
        
        // Child rows whose item is not enabled get "no-hoverable-row"; every other row loses it.
        if(item != null && item.getEditable() && !item.getEnabled()) {
            if(!getStyleClass().contains("no-hoverable-row"))
                getStyleClass().add("no-hoverable-row");
        } else {
            getStyleClass().remove("no-hoverable-row");
        }
        
        super.updateItem(item, empty);
    }
    
    @Override
    protected boolean isItemChanged(T oldItem, T newItem) {
        // A dirty new item counts as changed even when it equals the old one, and the flag is
        // cleared here, so one setDirty(true) forces one refresh.
        if (newItem != null && newItem.getDirty()) {
            newItem.setDirty(false);
            return true;
        }
        
        // Otherwise equals decides: a null old item against a non-null new one is a change, and
        // two nulls are not.
        if (oldItem != null) {
            return !oldItem.equals(newItem);
        } else {
            return newItem != null;
        }
    }
    
}

/*
 * Extends a JavaFX ListView with index-based add, replace, remove and move operations, and keeps a
 * moved or replaced row selected. An optional scroll listener is attached to the vertical scroll
 * bar only when the default skin is created. So setScrollListener must be called before the skin
 * exists.
 */
package com.synezo.pcontrols.plist;

import com.sun.javafx.scene.control.VirtualScrollBar;

import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ListView;
import javafx.scene.control.Skin;
import javafx.scene.control.skin.ListViewSkin;
import javafx.scene.control.skin.VirtualFlow;

public class ReorderableList<T> extends ListView<T> {

    ChangeListener<? super Number> scrollListener;

    /**
     * Hooks the scroll listener, if any, onto the vertical scroll bar of the list's flow.
     */
    @Override protected Skin<?> createDefaultSkin() {
        ListViewSkin<?> skin = (ListViewSkin<?>)super.createDefaultSkin();
        if (scrollListener != null) {
            for (Node child : skin.getChildren()) {
                if (!(child instanceof VirtualFlow)) {
                    continue;
                }
                VirtualFlow<?> vf = (VirtualFlow<?>)child;
                for (Node grandChild : vf.getChildrenUnmodifiable()) {
                    if (grandChild instanceof VirtualScrollBar) {
                        VirtualScrollBar scrollBar = (VirtualScrollBar)grandChild;
                        if (scrollBar.getOrientation().equals(Orientation.VERTICAL)) {
                            ((VirtualScrollBar)grandChild).valueProperty().addListener(scrollListener);
                        }
                    }
                }
            }
        }
        return skin;
    }

    public void addItem(T item) {
        getItems().add(item);
    }

    public void addItems(ObservableList<T> item) {
        getItems().addAll(item);
    }

    /**
     * index must lie within the item list. The old item is removed and the new one is inserted at
     * the same position, which is then selected.
     */
    public void replaceItem(int index, T item) {
        getItems().remove(index);
        getItems().add(index, item);
        getSelectionModel().select(index);
    }

    public void removeItem(int index) {
        getItems().remove(index);
    }

    /**
     * Example: items [a,b,c] with index 2 give [a,c,b], with row 1 selected; index 0 is ignored.
     */
    public void moveItemUp(int index) {
        if (index > 0) {
            T t = getItems().get(index);
            getItems().remove(index);
            getItems().add(index - 1, t);
            getSelectionModel().select(index - 1);
        }
    }

    /**
     * Inserting at index + 2 before removing keeps the item's own slot valid. Example: items
     * [a,b,c] with index 0 become [a,b,a,c], then [b,a,c], with row 1 selected. The last index is
     * ignored.
     */
    public void moveItemDown(int index) {
        if (index < getItems().size() - 1) {
            T t = getItems().get(index);
            getItems().add(index + 2, t);
            getItems().remove(index);
            getSelectionModel().select(index + 1);
        }
    }

    /**
     * Has no effect on a skin that already exists.
     */
    public void setScrollListener(ChangeListener<? super Number> scrollListener) {
        this.scrollListener = scrollListener;
    }
}

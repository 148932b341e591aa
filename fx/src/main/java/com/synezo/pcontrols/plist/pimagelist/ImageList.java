/*
 * A reorderable list of ImageItems drawn by ImageListCell that shares SelectableList's style
 * class. Items can be built from label and style-class pairs, each one through the overridable
 * createItem.
 */
package com.synezo.pcontrols.plist.pimagelist;

import com.google.inject.Inject;
import com.synezo.pcontrols.plist.ReorderableList;
import com.synezo.pcontrols.plist.SelectableList;

import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.Pair;

public class ImageList extends ReorderableList<ImageItem> {
    public static final String ID = "PXImageList";

    public ImageList() {
        super();
        getStyleClass().add(SelectableList.ID);
    }

    /**
     * Guice calls this after construction; only from then on are items drawn with an icon region.
     */
    @Inject
    public void init() {
        setCellFactory(listView -> new ImageListCell<>());
    }

    public void addSelectionListener(ChangeListener<ImageItem> changeListener) {
        getSelectionModel().selectedItemProperty().addListener(changeListener);
    }

    public ImageItem createItem(String label, String styleClass) {
        return new ImageItem(label, styleClass);
    }

    /**
     * Each pair's key becomes the label and its value the icon style class; the list's items are
     * replaced as a whole.
     */
    public void setItemsFromPairs(List<Pair<String, String>> pairs) {
        ObservableList<ImageItem> cs = FXCollections.observableArrayList(
                pairs.stream()
                        .map(x -> createItem(x.getKey(), x.getValue()))
                        .collect(Collectors.toList()));
        setItems(cs);
    }
}

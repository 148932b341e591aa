/*
 * Displays two columns of list controls created by ControlFactory so the same lists can be
 * compared across themes. The first column relies on the outer grid's DARK theme, and the second
 * carries its own LIGHT theme. start calls addThemeColumn for each column before creating the
 * Scene and appending the list and checkbox stylesheets. Each column places a SelectableList, a
 * CheckList and an ImageList in three grid columns, with a four-item list in row 0 and a 32-item
 * list in row 1, all filled from repeatedItems.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.plist.SelectableList;
import com.synezo.pcontrols.plist.pchecklist.CheckList;
import com.synezo.pcontrols.plist.pimagelist.ImageList;
import com.synezo.pcontrols.theme.ThemeType;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.util.Pair;

/**
 * Simple Application to test List Controls
 */
public class ListDemoApp extends Application {
    @Override
    public void start(Stage primaryStage) {
        try {
            GridPane main = new GridPane();
            main.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.DARK));
            main.setHgap(10);
            main.setVgap(10);
            main.setPadding(new Insets(10, 10, 10, 10));

            // A null theme gives the first column no theme entry of its own, so only the outer
            // grid's DARK entry sits above it.
            addThemeColumn(null, main, 0);
            addThemeColumn(ThemeType.LIGHT, main, 1);

            Scene scene = new Scene(main, 900, 900);
            //Setting the stylesheet
            setUserAgentStylesheet(getClass().getResource("../control_common.css").toExternalForm());
            scene.getStylesheets()
                .add(getClass().getResource("../theme_dark.css").toExternalForm());
            scene.getStylesheets()
                .add(getClass().getResource("../theme_white.css").toExternalForm());
            scene.getStylesheets()
                .add(getClass().getResource("../theme_light.css").toExternalForm());

            // These sheets are appended after the shared theme sheets, so rules of equal
            // specificity in the list and checkbox sheets take precedence.
            scene.getStylesheets().add(getClass().getResource("../plist/plist_common.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../plist/plist_dark.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../plist/plist_white.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../plist/plist_light.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../pcheckbox/pcheckbox_common.css")
                .toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../pcheckbox/pcheckbox_dark.css")
                .toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../pcheckbox/pcheckbox_light.css")
                .toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../pcheckbox/pcheckbox_white.css")
                .toExternalForm());
            primaryStage.setScene(scene);
            primaryStage.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        Application.launch(args);
    }

    /**
     * Selecting index 1 picks the long second sample entry. That index exists because every list
     * from repeatedItems has at least four items. GridPane.add takes the column before the row,
     * which is the reverse of this helper's parameter order.
     */
    private void addListItem(GridPane parent, int row, int col, ObservableList<String> items) {
        SelectableList list = ControlFactory.createNode(SelectableList.class);
        list.setItems(items);
        list.getSelectionModel().select(1);
        parent.add(list, col, row);
    }

    private void addCheckList(GridPane parent, int row, int col, ObservableList<String> items) {
        CheckList list = ControlFactory.createNode(CheckList.class);
        // CheckList receives the strings as labels through setLabels rather than through setItems.
        list.setLabels(items);
        parent.add(list, col, row);
    }

    private void addImageList(GridPane parent, int row, int col, ObservableList<String> items) {
        ImageList list = ControlFactory.createNode(ImageList.class);
        // Each label becomes the key of a Pair whose value is the same fixed string for every
        // item.
        list.setItemsFromPairs(
                items.stream().map(s -> new Pair<String, String>(s, "pizza")).collect(Collectors.toList())
        );
        parent.add(list, col, row);
    }


    private ObservableList<String> sampleItems() {
        return FXCollections.observableArrayList(
                "Single",
                "DoubleDoubleDoubleDoubleDoubleDoubleDoubleDoubleDoubleDoubleDoubleDoubleDoubleDouble",
                "Suite",
                "Family App"
        );
    }

    /**
     * Builds "times" fresh copies of sampleItems and folds them into the first copy with addAll,
     * so times=8 yields 8 × 4 = 32 items and times=1 returns a single untouched four-item list.
     * Because every copy is new, mutating list1 in the reducer never alters a list held elsewhere.
     * With times below 1 the stream is empty and get throws NoSuchElementException.
     */
    private ObservableList<String> repeatedItems(int times) {
        return IntStream.rangeClosed(1, times).mapToObj(index -> sampleItems()).reduce((list1, list2) -> {
            list1.addAll(list2);
            return list1;
        }).get();
    }

    private void addThemeColumn(ThemeType themeType, GridPane parent, int column) {
        // The inner grid comes from ControlFactory while the outer grid is constructed directly.
        // The theme entry below is added only when a theme was passed.
        GridPane main = ControlFactory.createNode(GridPane.class);
        main.setHgap(10);
        main.setVgap(10);
        main.setPadding(new Insets(10, 10, 10, 10));
        parent.add(main, column, 0);
        if (themeType != null) {
            main.getProperties().put("theme", new SimpleObjectProperty<>(themeType));
        }

        addListItem(main, 0, 0, repeatedItems(1));
        addListItem(main, 1, 0, repeatedItems(8));
        addCheckList(main, 0, 1, repeatedItems(1));
        addCheckList(main, 1, 1, repeatedItems(8));
        addImageList(main, 0, 2, repeatedItems(1));
        addImageList(main, 1, 2, repeatedItems(8));
    }
}

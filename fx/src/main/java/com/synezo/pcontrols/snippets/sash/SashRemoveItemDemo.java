/*
 * Shows a toolbox beside a drop-target sash pane that holds three numbered items. The toolbox has
 * a draggable gold square and a button that removes an item. Dragging the square starts a drag
 * that carries a string payload, which the sash pane may accept. The button removes the second
 * item on each click while more than one item remains. Setup happens in start, and any exception
 * there is printed.
 */
package com.synezo.pcontrols.snippets.sash;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.psashform.SashItem;
import com.synezo.pcontrols.psashform.draggable.DropSashPane;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class SashRemoveItemDemo extends Application {
    @Override
    public void start(Stage primaryStage) {
        try {
            GridPane root = new GridPane();

            NodeThemes.setTheme(root, ThemeType.DARK);
            root.setStyle("-fx-background-color: aliceblue");

            root.setHgap(10);
            root.setVgap(10);
            root.setPadding(new Insets(10, 10, 10, 10));

            // The toolbox takes column 0 and the sash pane takes column 1 of the same row.
            VBox toolboxContainer = ControlFactory.createNode(VBox.class);
            toolboxContainer.setSpacing(20);
            root.add(toolboxContainer, 0, 0);

            Region tool = new Region();
            // Equal minimum and maximum sizes pin the square at 200 by 200, so the VBox cannot
            // stretch it.
            tool.setMinSize(200,200);
            tool.setMaxSize(200,200);
            tool.setStyle("-fx-background-color: gold");
            toolboxContainer.getChildren().add(tool);

            Button removeItem = new Button("Remove Item");
            removeItem.setStyle("-fx-background-color: aliceblue");
            toolboxContainer.getChildren().add(removeItem);

            tool.setOnDragDetected(event -> {
                // TransferMode.ANY offers copy, move and link, so the drop target chooses the
                // mode; consuming the event keeps the drag gesture from reaching parent nodes.
                Dragboard dragboard = tool.startDragAndDrop(TransferMode.ANY);
                ClipboardContent clipboardContent = new ClipboardContent();
                clipboardContent.putString("JAJAJJA");
                dragboard.setContent(clipboardContent);
                event.consume();
            });

            DropSashPane dropSashPane = ControlFactory.createNode(DropSashPane.class);
            dropSashPane.setStyle("-fx-background-color: blue");
            // Horizontal grow sends all spare width to the sash column, so the toolbox keeps its
            // preferred width.
            GridPane.setHgrow(dropSashPane, Priority.ALWAYS);
            GridPane.setVgrow(dropSashPane, Priority.ALWAYS);
            root.add(dropSashPane, 1, 0);

            dropSashPane.addItems(createItem(1), createItem(2), createItem(3));

            removeItem.setOnMouseClicked(event -> {
                // Index 1 is always the one removed. With items 1, 2 and 3, the first click
                // removes 2 and the second removes 3. Later clicks do nothing because only item 1
                // is left, and the size check keeps get(1) in bounds.
                if (dropSashPane.getSashItems().size() > 1) {
                    SashItem item = dropSashPane.getSashItems().get(1);
                    dropSashPane.removeItem(item);
                }
            });

            Scene scene = new Scene(root, 900, 900);
            Application.setUserAgentStylesheet(getClass().getResource("../../control_common.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../../theme_dark.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../../theme_light.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../../psashform/psash_common.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../../psashform/psash_dark.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../../psashform/psash_light.css").toExternalForm());

            primaryStage.setScene(scene);
            primaryStage.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void main(String[] args) {
        launch(args);
    }

    /**
     * Builds an item with ratio 0.5 and a button labelled with i, so the items stay
     * distinguishable after removals.
     */
    private SashItem createItem(int i){
        SashItem item = new SashItem();
        item.setRatio(0.5);
        item.setStyle("-fx-background-color: rgb(62, 64, 68)");
        Button label = new Button(String.valueOf(i));
        item.getChildren().add(label);
        return item;
    }
}

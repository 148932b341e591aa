/*
 * Shows a window that accepts dragboard drops: PNG files become image views, and drops carrying
 * the custom format become buttons, each removed when clicked. A button in a separate popup starts
 * a drag-and-drop whose dragboard carries that custom format, with a half-transparent snapshot of
 * the button as the drag image, so dragging it onto the main scene takes the custom-format path. A
 * scene filter prints the type of every drag event before the handlers run.
 */
package com.synezo.pcontrols.snippets;

import java.io.File;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseDragEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Popup;
import javafx.stage.Stage;

public class DragAndDropDemo extends Application
{

    /**
     * DataFormat ids must be unique per JVM, so the constructor throws IllegalArgumentException if
     * a format with this id already exists.
     */
    private final DataFormat customFormat = new DataFormat(  "helloworld.custom" );

    private final EventHandler<? super MouseDragEvent> mouseDragNoOpHandler = new EventHandler<MouseDragEvent>() {
        @Override public void handle( MouseDragEvent event )
        {
        }
    };

    private final EventHandler<? super MouseEvent> mouseEventLogger = new EventHandler<MouseEvent>() {
        @Override public void handle( MouseEvent me )
        {
            final EventType<?> eventType = me.getEventType();
            System.out.println( eventType );
        }
    };

    private final EventHandler<? super DragEvent> dragEventLogger = new EventHandler<DragEvent>() {
        @Override public void handle( DragEvent de )
        {
            final EventType<?> eventType = de.getEventType();
            System.out.println( eventType );
        }
    };

    @Override
    public void start( Stage primaryStage )
    {
        try
        {
            final VBox root = new VBox();
            root.setPadding(new Insets(10, 10, 10, 10));
            root.setStyle("-fx-background-color:#21C0C0");
            final Scene scene = new Scene( root, 400, 400 );

            // A filter rather than a handler, so every drag event type is printed on its way down,
            // before any node can consume it.
            scene.addEventFilter( DragEvent.ANY, dragEventLogger );

            scene.setOnDragOver( new EventHandler<DragEvent>() {

                @Override public void handle( DragEvent event )
                {
                    // Accepts MOVE if any file's extension, taken from the last dot and compared
                    // case-sensitively, is exactly .png: a.tar.png passes, while photo.PNG and
                    // README (extension "") do not.
                    for(File f : event.getDragboard().getFiles() )
                    {
                        String fileName = f.getName();
                        int dotIndex = fileName.lastIndexOf('.');
                        String extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
                        if(extension.equals(".png")) {
                            event.acceptTransferModes( TransferMode.MOVE );
                        }
                    }

                    // Drags from the popup button carry the custom format and are accepted too;
                    // without an accept here, the drop handler below is never called.
                    if(event.getDragboard().getContent(customFormat) != null) {
                        event.acceptTransferModes( TransferMode.MOVE );
                    }

                }


            } );

            scene.setOnDragDropped( new EventHandler<DragEvent>() {

                @Override public void handle( DragEvent event )
                {
                    // ok becomes true only when at least one PNG image is added, and it is what
                    // setDropCompleted reports back to the drag source.
                    boolean ok = false;

                    for(final File f : event.getDragboard().getFiles() )
                    {
                        String fileName = f.getName();
                        int dotIndex = fileName.lastIndexOf('.');
                        String extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
                        if(extension.equals(".png")) {
                            // The file's URI string serves as the image URL; the view removes
                            // itself from root when clicked.
                            Image image1 = new Image(f.toURI().toString());
                            final ImageView imageView = new ImageView(image1);
                            root.getChildren().add(imageView);

                            imageView.setOnMouseClicked(new EventHandler<MouseEvent>() {
                                @Override
                                public void handle(MouseEvent event) {
                                    root.getChildren().remove(imageView);
                                }
                            });
                            ok = true;
                        }
                    }

                    // The custom-format button is added only when no PNG was dropped, and since it
                    // leaves ok false, that drop is reported as not completed.
                    if(!ok && event.getDragboard().getContent(customFormat) != null) {

                        final Button newButton = new Button("Dropped!");
                        root.getChildren().add(newButton);
                        newButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(MouseEvent event) {
                                root.getChildren().remove(newButton);
                            }
                        });
                    }
                    event.setDropCompleted( ok );
                    event.consume();
                }


            } );

            final Button button = new Button("Button");
            root.getChildren().add(button);

            button.setOnDragDetected(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    // Starts a press-drag-release gesture, which sends MouseDragEvents to nodes
                    // under the pointer; it uses no dragboard, so the scene's drag-over and drop
                    // handlers do not see it.
                    button.startFullDrag();
                }
            });

            primaryStage.setScene( scene );
            primaryStage.show();

            final Popup dialogPopup = new Popup();

            final Button buttonDialogPopup = new Button("PopupButton");
            buttonDialogPopup.setOnDragDetected(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {

                    buttonDialogPopup.startFullDrag();

                    // MOVE is the only transfer mode offered, which matches the mode the scene's
                    // drag-over handler accepts.
                    Dragboard db = buttonDialogPopup.startDragAndDrop( TransferMode.MOVE );

                    SnapshotParameters snapshotParameters = new SnapshotParameters();
                    snapshotParameters.setFill(Color.TRANSPARENT);
                    // A transparent fill keeps the area outside the button see-through; the
                    // snapshot is then shown at 0.5 opacity and snapshotted again, which bakes
                    // that opacity into the drag image.
                    WritableImage writableImage = buttonDialogPopup.snapshot(snapshotParameters, null);

                    ImageView imageView = new ImageView(writableImage);
                    imageView.setOpacity(0.5);
                    WritableImage dragImage = imageView.snapshot(snapshotParameters, null);
                    // Offsets come from the press point: for a 100x30 button pressed at (20,10), x
                    // is 50-20=30 and y is -(15-10)=-5.
                    db.setDragView(dragImage, buttonDialogPopup.getWidth() / 2 - event.getX(), -(buttonDialogPopup.getHeight() / 2 - event.getY()));

                    ClipboardContent cc = new ClipboardContent();
                    cc.put( customFormat, "Hello!" );
                    db.setContent( cc );
                    event.consume();
                }
            });

            VBox popupContent = new VBox();
            popupContent.setPrefWidth(120);
            popupContent.setPrefHeight(200);
            popupContent.setStyle("-fx-background-color: #FF0000;");
            popupContent.getChildren().addAll(buttonDialogPopup);

            dialogPopup.getContent().add(popupContent);
            // Shown before sizing and moving, so setX shifts the popup 270 pixels right of the
            // position show gave it relative to the owner stage.
            dialogPopup.show(primaryStage);
            dialogPopup.setWidth(200);
            dialogPopup.setHeight(500);
            dialogPopup.setX(dialogPopup.getX() + 270);


        } catch(Exception e)
        {
        }
    }


    public static void main(String[] args) {
        launch(args);
    }

}

/*
 * Renders expression models into images off screen. initSnapshotScene activates a new expression
 * viewer and puts an 80 by 80 StackPane into its own Scene, styled with the common expression CSS.
 * renderSnapshot sets a model as the viewer's contents, places the root visual into the pane,
 * snapshots it at double scale on a transparent fill, then empties the pane. renderSnapshot needs
 * initSnapshotScene to have run first, because snapshotPane and the viewer are only created there.
 * disposeViewer releases the viewer.
 */
package com.synezo.evc.gef;

import com.synezo.evc.gef.binders.ExpressionViewerBinder;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.transform.Scale;

public class ExpressionSnapshotter {
    private ExpressionViewer expressionViewer;
    private StackPane snapshotPane;

    public ExpressionSnapshotter() {

    }

    public void initSnapshotScene() {
        activateViewer();

        snapshotPane = new StackPane();
        snapshotPane.setMaxSize(80, 80);
        snapshotPane.setMinSize(80, 80);

        // The scene is not kept in a field. The pane stays attached to it, which lets the
        // stylesheets apply when snapshots are taken.
        Scene scene = new Scene(snapshotPane);
        String expressionCss = GefContext.toResourceUrl("/css/expression_common.css");
        // The same expression sheet is set both as the user-agent stylesheet and as an author
        // stylesheet.
        scene.setUserAgentStylesheet(expressionCss);
        scene.getStylesheets().add(expressionCss);
    }

    public void disposeViewer() {
        if(expressionViewer != null) {
            GefContext.disposeViewer(expressionViewer);
            expressionViewer = null;
        }
    }

    public void activateViewer() {
        expressionViewer = GefContext.getInjector().getInstance(ExpressionViewer.class);
        // Registers the viewer with the domain under the screenshot-viewer adapter key supplied by
        // the binder.
        GefContext.getDomain().setAdapter(expressionViewer, ExpressionViewerBinder.getScreenshotViewer());
        expressionViewer.activate();
    }

    public Image renderSnapshot(AbstractExpressionItem expressionModel) {
        GefContext.setViewerContents(expressionViewer, expressionModel);

        Node visual = expressionViewer.getRootPart().getVisual();

        // The root visual is in the pane only for the snapshot, and the clear below empties the
        // pane for the next model.
        snapshotPane.getChildren().add(visual);

        SnapshotParameters snapParms = new SnapshotParameters();
        snapParms.setFill(Color.TRANSPARENT);
        // Scale(2, 2) renders at twice the pane's size.
        snapParms.setTransform(new Scale(2,2));

        WritableImage img = snapshotPane.snapshot(snapParms, null);

        snapshotPane.getChildren().clear();
        return img;
    }
}

/*
 * Builds a small preview that stacks three layers: a white-and-gray checkerboard canvas at the
 * bottom, a centered region that carries the image background, and a hidden corner triangle marker
 * on top. StackPane paints children in the order initialize adds them, so transparent parts of the
 * image let the checkerboard show through. Callers change only imageRegion through applyBackground
 * and applyOpacity, so the checkerboard stays opaque. The setters below use fields that initialize
 * creates, so it must run first.
 */
package com.synezo.pcontrols.biginputimagefile;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ThemeAware;

import javafx.geometry.Pos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Background;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;

public class ImagePreviewPane extends StackPane implements ThemeAware
{
    public static final String ID = "ImagePreview";

    protected Region imageRegion;
    private Canvas chessCanvas;
    private StackPane triangleContainer;

    @Override
    public void initialize()
    {
        setAlignment(Pos.CENTER);

        final Canvas canvas = createChessCanvas();
        getChildren().add(canvas);

        final HBox imageBox = ControlFactory.createNode(HBox.class);
        imageBox.getStyleClass().add("imageBox");
        imageBox.setAlignment(Pos.CENTER);
        {
            imageRegion = new Region();
            imageRegion.getStyleClass().add("image");

            imageBox.getChildren().add(imageRegion);
        }
        setAlignment(Pos.CENTER);
        getChildren().add(imageBox);

        final StackPane triangles = createTriangles();
        getChildren().add(triangles);
    }

    public void applyBackground(Background background)
    {
        this.imageRegion.setBackground(background);
    }

    public void applyOpacity(double opacity)
    {
        this.imageRegion.setOpacity(opacity);
    }

    public Region getImageRegion()
    {
        return imageRegion;
    }

    /**
     * Fills 5x5 cells on a 21x13 canvas; the 6x6 loop covers 30x30, so cells past the canvas edge
     * are clipped.
     */
    private Canvas createChessCanvas()
    {
        int size = 5;
        chessCanvas = new Canvas(21, 13);
        chessCanvas.getStyleClass().add("chessCanvas");
        GraphicsContext gc = chessCanvas.getGraphicsContext2D();
        Color color2 = Color.rgb(224, 226, 228);

        for(int i = 0; i < 6; i++)
        {
            for(int j = 0; j < 6; j++)
            {
                // Because size is odd, i*5 + j has the same parity as i + j, which alternates the
                // colors: cell (0,0) gives 0, white; (1,0) gives 5, gray; (1,1) gives 6, white.
                if(( ( (i * size ) + j) % 2) == 0)
                {
                    gc.setFill(Color.WHITE);
                }
                else
                {
                    gc.setFill(color2);
                }

                gc.fillRect(i * size, j * size, size, size);
            }
        }

        return chessCanvas;
    }

    private StackPane createTriangles()
    {
        triangleContainer = new StackPane();

        // Both right triangles point into the bottom-right corner; the shadow one is a pixel
        // larger and is added first, so it shows as a rim around the filled one.
        Polygon shadowTriangle = new Polygon(0.0, 0.0, -7.0, 0.0, 0.0, -7.0);
        shadowTriangle.getStyleClass().add("innerShadowTriangle");
        StackPane.setAlignment(shadowTriangle, Pos.BOTTOM_RIGHT);

        Polygon filledTriangle = new Polygon(0.0, 0.0, -6.0, 0.0, 0.0, -6.0);
        filledTriangle.getStyleClass().add("innerTriangle");
        StackPane.setAlignment(filledTriangle, Pos.BOTTOM_RIGHT);

        triangleContainer.getChildren().addAll(shadowTriangle, filledTriangle);

        // Hidden at start; setTrianglesVisible toggles it through the same NodeThemes call.
        NodeThemes.setVisibleManaged(triangleContainer, false);
        StackPane.setAlignment(triangleContainer, Pos.BOTTOM_RIGHT);

        return triangleContainer;
    }

    public StackPane getTriangles()
    {
        return triangleContainer;
    }

    public void setCanvasVisible(boolean visible)
    {
        // Only visibility changes here, so the hidden canvas still takes its layout space in the
        // pane.
        chessCanvas.setVisible(visible);
    }

    public void setTrianglesVisible(boolean visible)
    {
        NodeThemes.setVisibleManaged(triangleContainer, visible);
    }


}

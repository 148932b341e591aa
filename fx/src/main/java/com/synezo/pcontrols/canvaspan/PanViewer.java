/*
 * Displays a minimap: a background region painted with a stretched image, with a smaller viewport
 * rectangle on top. The viewport's position and size are kept as fractions of the full content.
 * setViewport sets those fractions and the aspect ratio from content coordinates, and updateLayout
 * converts them to pixels whenever the width changes. Pressing the background centres the viewport
 * on the pointer and dragging either region moves it. Both paths clamp the viewport inside the
 * background and pass its new fractional position to every registered listener.
 */
package com.synezo.pcontrols.canvaspan;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;

/**
 * Shows a scalable background (image) and a smaller viewport on top of it.
 * Accepts drag input for the viewport and passes the changes of position to the listeners.
 */
public class PanViewer extends Pane
{

    public static final String ID = "CanvasPan";
    /**
     * Width and height of 1 given as percentages, with neither contain nor cover, so the image is
     * stretched to fill the background exactly.
     */
    private static final BackgroundSize COVER_SIZE = new BackgroundSize(1, 1, true, true, false, false);

    private Region background;
    private BackgroundImage backgroundImage;

    private Region viewport;

    /**
     * Top-left corner of the viewport as fractions of the background width and height.
     */
    private Point2D relativePosition;

    private Point2D relativeSize;
	/**
	 * Scene coordinates of the pointer at the last press; the drag handler measures offsets from
	 * this point.
	 */
	private Point2D dragStart;
	/**
	 * Viewport layout position at the last press; drag offsets are added to it.
	 */
	private Point2D dragOrigin;
	/**
	 * Content height divided by content width. It stays 0 until setViewport is called, so the
	 * background and the clip have zero height before then.
	 */
	private double aspectRatio;
    /**
     * Live list: callers register a listener by adding it to the list returned by getListeners.
     */
    private List<Consumer<Point2D>> listeners = new ArrayList<Consumer<Point2D>>();	

    public PanViewer()
    {
        super();
        relativePosition = new Point2D(0, 0);
        relativeSize = new Point2D(0, 0);
        background = new StackPane();
        viewport = new Region();

        viewport.getStyleClass()
            .add("pan-viewport");

        this.getChildren()
            .addAll(background, viewport);

        
        bindListeners();
        bindViewportListeners();
    }

	private void bindListeners()
    {
        // when the container gets resized, scale everything
        this.widthProperty()
            .addListener((obs, oldVal, newVal) ->
            {
                updateLayout(newVal.doubleValue());
            });

        background.setOnMousePressed(event ->
        {
            // Pointer position relative to the background, using only the translation part of its
            // scene transform.
            double mouseX = event.getSceneX() - background.getLocalToSceneTransform()
                .getTx();
            double mouseY = event.getSceneY() - background.getLocalToSceneTransform()
                .getTy();

            // Centres the viewport on the pointer and clamps it inside the background. Example:
            // with a background 200 wide and a viewport 40 wide, a pointer at 10 gives -10,
            // clamped to 0; a pointer at 195 gives 175, clamped to 160.
            double vpnX = Math.min(Math.max(0, mouseX - (viewport.getWidth() / 2)), background.getWidth() - viewport.getWidth());

            double vpnY = Math.min(Math.max(0, mouseY - (viewport.getHeight() / 2)), background.getHeight() - viewport.getHeight());

            viewport.setLayoutX(vpnX);
            viewport.setLayoutY(vpnY);

            relativePosition = new Point2D(vpnX / background.getWidth(), vpnY / background.getHeight());

            // Recording the press lets a drag that starts on the background continue through the
            // shared drag handler.
            dragStart = new Point2D(event.getSceneX(), event.getSceneY());
            dragOrigin = new Point2D(viewport.getLayoutX(), viewport.getLayoutY());
            for (Consumer<Point2D> listener : listeners)
            {
                listener.accept(relativePosition);
            }
        });

        background.setOnMouseDragged(createDragHandler());
    }

	private void bindViewportListeners()
	{
		// A press on the viewport only records the drag start, so the viewport does not jump to
		// centre on the pointer.
		viewport.setOnMousePressed(event ->
		{
			dragStart = new Point2D(event.getSceneX(), event.getSceneY());
			dragOrigin = new Point2D(viewport.getLayoutX(), viewport.getLayoutY());
		});

		viewport.setOnMouseDragged(createDragHandler());
	}

    public Point2D getRelativePosition()
    {
        return relativePosition;
    }

    /**
     * All arguments are in content units. Example: total 1000x500, position 250,100 and size
     * 200x100 give aspectRatio 0.5, relativePosition 0.25,0.2 and relativeSize 0.2,0.2. At width
     * 200, updateLayout then places a 40x20 viewport at 50,20 on a 200x100 background.
     */
    public void setViewport(Point2D position, Point2D size, Point2D totalSize)
    {
        aspectRatio = totalSize.getY() / totalSize.getX();
        relativeSize = new Point2D(size.getX() / totalSize.getX(), size.getY() / totalSize.getY());

        double ratio = this.getWidth() / totalSize.getX();
        double x = position.getX() * ratio;
        double y = position.getY() * ratio;
        double w = size.getX() * ratio;
        double h = size.getY() * ratio;

        relativePosition = new Point2D(position.getX() / totalSize.getX(), position.getY() / totalSize.getY());
        relativeSize = new Point2D(size.getX() / totalSize.getX(), size.getY() / totalSize.getY());

        updateLayout(this.getWidth());
    }

    private void updateLayout(double width)
    {
        background.setPrefWidth(width);
        background.setPrefHeight(width * aspectRatio);

        viewport.setLayoutX(width * relativePosition.getX());
        viewport.setLayoutY((width * aspectRatio) * relativePosition.getY());

        viewport.setPrefWidth(width * relativeSize.getX());
        viewport.setPrefHeight(width * aspectRatio * relativeSize.getY());

        // Clips to the background area, so the viewport cannot draw outside it.
        setClip(new Rectangle(0, 0, this.getWidth(), this.getWidth() * aspectRatio));
    }

    public void setImagePath(String path)
    {
        setImage(new Image(path));
    }

    public void setImage(Image image)
    {
        backgroundImage = new BackgroundImage(image, BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT, BackgroundPosition.DEFAULT, COVER_SIZE);
        background.setBackground(new Background(backgroundImage));
    }

    private EventHandler<? super MouseEvent> createDragHandler()
    {
        return event ->
        {
            double offsetX = event.getSceneX() - dragStart.getX();
            double offsetY = event.getSceneY() - dragStart.getY();

            // Moves the viewport by the pointer offset since the press, clamped to the background
            // in the same way as the press handler.
            double vpnX = Math.min(Math.max(0, dragOrigin.getX() + offsetX), background.getWidth() - viewport.getWidth());

            double vpnY = Math.min(Math.max(0, dragOrigin.getY() + offsetY), background.getHeight() - viewport.getHeight());

            viewport.setLayoutX(vpnX);
            viewport.setLayoutY(vpnY);

            relativePosition = new Point2D(vpnX / background.getWidth(), vpnY / background.getHeight());

            for (Consumer<Point2D> listener : listeners)
            {
                listener.accept(relativePosition);
            }
        };
    }

    public List<Consumer<Point2D>> getListeners()
    {
        return listeners;
    }
    
    
}

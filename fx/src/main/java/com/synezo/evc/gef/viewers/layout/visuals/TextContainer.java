/*
 * Holds a text figure, built by subclasses, inside the inner pane and clips it to the inner pane's
 * content area whenever the figure's width or height changes. Sizes given to the container are
 * reduced by the summed inner and outer insets before they reach the figure. attachFigure must run
 * before the other figure methods. Detach, reattach and dispose all act on that same instance, and
 * dispose leaves figure null.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Dimension2D;
import javafx.geometry.Insets;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;

public abstract class TextContainer extends PeerStackPane {

    protected RichTextEditor figure;

    /**
     * The listeners are kept in fields so that dispose can remove the exact instances that were
     * added.
     */
    private ChangeListener<? super Number> heightListener = (given0, given1, given2) -> updateHeightClip(given0, given1, given2);
    private ChangeListener<? super Number> widthListener = (given0, given1, given2) -> updateWidthClip(given0, given1, given2);

    public void attachFigure() {
        figure = createFigure();
        figure.heightProperty().addListener(heightListener);
        figure.widthProperty().addListener(widthListener);
        getInnerPane().getChildren().add(figure);
    }

    /**
     * Re-adds the existing figure without recreating it or its listeners; it must follow
     * detachFigure, because JavaFX rejects a child that is added twice to the same parent.
     */
    public void reattachFigure() {
        if (figure != null) {
            getInnerPane().getChildren().add(figure);
        }
    }

    /**
     * Clears the text before removal; figure is not null-checked here, so attachFigure must have
     * run first.
     */
    public void detachFigure() {
        figure.setText2("");
        getInnerPane().getChildren().remove(figure);
    }

    /**
     * A second call finds figure null and only sets it to null again.
     */
    public void dispose() {
        if (figure != null) {
            figure.heightProperty().removeListener(heightListener);
            figure.widthProperty().removeListener(widthListener);
            figure.dispose();
            if (figure.getParent() instanceof Pane) {
                ((Pane) figure.getParent()).getChildren().remove(figure);
            }
        }
        figure = null;
    }

    protected abstract RichTextEditor createFigure();

    public RichTextEditor getFigure() {
        return figure;
    }

    @Override
    public void setPrefSize(double width, double height) {
        // The figure is resized only while it has a parent. For example, with 4 pixel insets on
        // each side, 100 by 50 gives the figure 92 by 42, and negative results are clamped to 0.
        super.setPrefSize(width, height);
        if (figure != null && figure.getParent() != null) {
            Insets insets = getTotalInsets();
            double horizontalInsets = insets.getLeft() + insets.getRight();
            double verticalInsets = insets.getTop() + insets.getBottom();
            figure.setPrefSize(
                    Math.max(0, width - horizontalInsets),
                    Math.max(0, height - verticalInsets)
            );
        }
    }

    /**
     * When the figure is attached, it is asked for its size within the inset-reduced space, and
     * its answer is returned as is, without adding the insets back. When detached, the given size
     * is echoed.
     */
    public Dimension2D computeSize(double prefWidth, double prefHeight) {
        if (figure != null && figure.getParent() != null) {
            Insets insets = getTotalInsets();
            double horizontalInsets = insets.getLeft() + insets.getRight();
            double verticalInsets = insets.getTop() + insets.getBottom();
            return figure.computeSize(
                    Math.max(0, prefWidth - horizontalInsets),
                    Math.max(0, prefHeight - verticalInsets)
            );
        }
        return new Dimension2D(prefWidth, prefHeight);
    }

    /**
     * Both listeners set the same clip: a rectangle at the figure's origin, sized to the inner
     * pane minus the inner pane's own insets only. For example, a 200 by 100 pane with 5 pixel
     * insets gives a 190 by 90 clip.
     */
    private void updateHeightClip(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        StackPane pane = getInnerPane();
        figure.setClip(new Rectangle(0, 0,
                pane.getWidth() - pane.getInsets().getLeft() - pane.getInsets().getRight(),
                pane.getHeight() - pane.getInsets().getTop() - pane.getInsets().getBottom()));
    }

    private void updateWidthClip(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        StackPane pane = getInnerPane();
        figure.setClip(new Rectangle(0, 0,
                pane.getWidth() - pane.getInsets().getLeft() - pane.getInsets().getRight(),
                pane.getHeight() - pane.getInsets().getTop() - pane.getInsets().getBottom()));
    }
}

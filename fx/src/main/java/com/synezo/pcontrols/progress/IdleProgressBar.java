/*
 * Indeterminate progress strip: a 100-pixel bar slides left to right across a clipped 380 by 5
 * track, taking three seconds per pass and repeating forever.
 */
package com.synezo.pcontrols.progress;

import javafx.animation.Animation;
import javafx.animation.Interpolator;
import javafx.animation.TranslateTransition;
import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class IdleProgressBar extends Region {

    public static final String ID = "PIdleProgressBar";

    protected Region bar;

    public IdleProgressBar() {
        initialize();
    }

    private void initialize() {
        bar = new Region();
        bar.getStyleClass().add("bar");
        getChildren().add(bar);

        setPrefSize(380, 5);
        bar.setPrefSize(100, 5);
        // The clip is fixed to the preferred size at construction and does not follow later
        // resizing.
        setClip(new Rectangle(getPrefWidth(), getPrefHeight()));
        // The bar starts fully left of the track at -100; moving by 480 ends it at 380, just past
        // the right edge, before the cycle restarts.
        bar.setTranslateX(-bar.getPrefWidth());

        TranslateTransition transition = new TranslateTransition(Duration.seconds(3), bar);
        transition.setByX(getPrefWidth() + bar.getPrefWidth());
        transition.setCycleCount(Animation.INDEFINITE);
        transition.setInterpolator(Interpolator.LINEAR);
        transition.playFromStart();
    }

}

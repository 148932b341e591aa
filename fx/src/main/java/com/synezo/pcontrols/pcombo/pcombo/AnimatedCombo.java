package com.synezo.pcontrols.pcombo.pcombo;

import javafx.animation.RotateTransition;
import javafx.animation.Timeline;
import javafx.animation.Transition;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public class AnimatedCombo<T> extends PComboBox<T> {

  public static final String ID = "PAnimatedCombo";
  
  /**
   * A skin class that exposes the arrow button and the arrow of the attached {@link AnimatedCombo}.
   */
  public class AnimatedComboSkin<T> extends ComboBoxListViewSkin<T> {
    public AnimatedComboSkin(ComboBox<T> box) {
      super(box);
    }

    @Override
    public Node getDisplayNode() {
      return super.getDisplayNode();
    }

    // The arrow nodes are not public in OpenJFX's skin: they are found by their style classes.
    public StackPane getArrowButton() {
      return (StackPane) getSkinnable().lookup(".arrow-button");
    }

    public Region getArrow() {
      return (Region) getSkinnable().lookup(".arrow");
    }
  }

  private Transition animation;

  public AnimatedCombo() {
    super();
    setSkin(new AnimatedComboSkin<T>(this));
    setAnimation(createArrowAnimation());
  }

  private RotateTransition createArrowAnimation() {
    RotateTransition rt = new RotateTransition(Duration.millis(3000), ((AnimatedComboSkin<T>) getSkin()).getArrowButton());
    rt.setByAngle(360f);
    rt.setCycleCount(Timeline.INDEFINITE);
    return rt;
  }

  /**
   * Set the animation played while the combo is loading.
   * 
   * @param animation the animation to play
   */
  public void setAnimation(Transition animation) {
    this.animation = animation;
  }

  public void startLoading() {
    getStyleClass().add("loading-image");
    animation.playFromStart();
  }

  public void stopLoading() {
    getStyleClass().remove("loading-image");
    animation.stop();
    ((AnimatedComboSkin<T>)getSkin()).getArrowButton().setRotate(0);
  }
}

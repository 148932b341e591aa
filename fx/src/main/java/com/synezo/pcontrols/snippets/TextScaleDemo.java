/*
 * Displays a styled text made of three runs that a slider zooms. ScalablePane holds the text and
 * applies a Scale transform whose factor follows the pane's scale property. In layoutChildren, it
 * gives the content an area equal to the pane's inner size divided by that factor, so the scaled
 * content still fits the pane. The slider's value drives the scale through a one-way binding.
 */
package com.synezo.pcontrols.snippets;

import javafx.application.Application;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Slider;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.scene.transform.Scale;
import javafx.stage.Stage;

public class TextScaleDemo extends Application {

  @Override
  public void start(Stage primaryStage) throws Exception {

    String fontFamily = "Helvetica";
    double fontSize = 50.0;

    TextFlow textFlow = new TextFlow();
    textFlow.setLayoutX(40.0);
    textFlow.setLayoutY(40.0);

    Text helloText = new Text("Hello ");
    helloText.setFont(Font.font(fontFamily, fontSize));
    helloText.setFill(Color.RED);

    Text boldText = new Text("Bold");
    boldText.setFill(Color.ORANGE);
    boldText.setFont(Font.font(fontFamily, FontWeight.BOLD, fontSize));

    Text worldText = new Text(" World");
    worldText.setFill(Color.GREEN);
    worldText.setFont(Font.font(fontFamily, FontPosture.ITALIC, fontSize));

    textFlow.getChildren().addAll(helloText, boldText, worldText);

    // The minimum of 0.01 keeps the scale above zero, which matters because layoutChildren divides
    // by it. The initial value of 1 shows the text unscaled.
    Slider slider = new Slider(0.01, 40, 1);
    final ScalablePane scalablePane = new ScalablePane(textFlow);
    // This binding is one-way, so calling setScale while the binding holds throws, because a bound
    // property cannot be set.
    scalablePane.scaleProperty().bind(slider.valueProperty());

    // BorderPane's constructor arguments are center, top, right, bottom and left, so the pane
    // fills the center and the slider sits at the bottom.
    primaryStage.setScene(new Scene(new BorderPane(scalablePane, null, null, slider, null)));
    primaryStage.setWidth(800);
    primaryStage.setHeight(600);

    primaryStage.show();
  }

  private class ScalablePane extends Pane {

    Node content;
    private DoubleProperty scale = new SimpleDoubleProperty(1.0);

    private ScalablePane(Node content) {

      this.content = content;
      getChildren().add(content);
      // The transform's pivot defaults to the origin, so scaling grows the content from its
      // top-left corner, which matches the TOP_LEFT alignment used in layout.
      final Scale scaleTransform = new Scale(1.0, 1.0);
      content.getTransforms().add(scaleTransform);

      scale.addListener(new ChangeListener<Number>() {

        @Override
        public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {

          // Both axes get the same factor, which keeps the text's proportions; layoutChildren then
          // reads the new value when sizing the area.
          scaleTransform.setX(newValue.doubleValue());
          scaleTransform.setY(newValue.doubleValue());
          // Request layout explicitly to fit the modified size.
          requestLayout();
        }
      });
    }

    @Override
    protected void layoutChildren() {

      Pos alignment = Pos.TOP_LEFT;
      double w = getWidth();
      double h = getHeight();
      double top = getInsets().getTop();
      double right = getInsets().getRight();
      double left = getInsets().getLeft();
      double bottom = getInsets().getBottom();
      // The area is sized in unscaled units. With an inner width of 800 pixels and a scale of 2,
      // cw is 400, which the transform then draws as 800.
      double cw = (w - left - right) / scale.get();
      double ch = (h - top - bottom) / scale.get();
      // The baseline offset is 0 and there is no margin, so the content is placed at the inset
      // corner within a cw by ch area.
      layoutInArea(content, left, top, cw, ch, 0, null, alignment.getHpos(), alignment.getVpos());
    }

    public final Double getScale() {

      return this.scale.get();
    }

    /**
     * The argument is unboxed into the double property, so passing null throws a
     * NullPointerException.
     */
    public final void setScale(Double scale) {

      this.scale.set(scale);
    }

    public final DoubleProperty scaleProperty() {

      return scale;
    }
  }

  /**
   * @param args
   *          the command line arguments
   */
  public static void main(String[] args) {

    launch(args);
  }
}

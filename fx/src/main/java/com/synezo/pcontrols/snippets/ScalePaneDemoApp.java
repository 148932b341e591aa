/*
 * Scales a styled TextFlow inside a ScalablePane and drives that pane's scale from two
 * PScaleSlider controls, one in a LIGHT-themed pane and one in a DARK-themed pane.
 * createScaledPane binds each slider's value bidirectionally to the same scale property, so moving
 * either slider also moves the other and rescales the text. ScalablePane applies the scale as a
 * Scale transform on its child. In layoutChildren it lays the child out in the pane's space
 * divided by the scale, so the scaled result fills the pane. The stage is sized at 800 by 600
 * before it is shown.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pscale.PScaleSlider;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.scene.transform.Scale;
import javafx.stage.Stage;

/**
 * Example how to scale JavaFx content using our custom scale slider
 */
public class ScalePaneDemoApp extends Application {
    @Override
    public void start(Stage primaryStage) throws Exception {
        //enabling styles
        setUserAgentStylesheet(getClass().getResource("../control_common.css").toExternalForm());

        // build the node we want to scale
        int strokeWidth = 0;
        String fontName = "Helvetica";
        double fontSize = 50;
        TextFlow textFlow = new TextFlow();
        textFlow.setLayoutX(40);
        textFlow.setLayoutY(40);
        Text redText = new Text("Hello ");
        redText.setFont(Font.font(fontName, fontSize));
        redText.setFill(Color.RED);
        Text boldText = new Text("Bold");
        boldText.setFill(Color.ORANGE);
        boldText.setFont(Font.font(fontName, FontWeight.BOLD, fontSize));
        Text italicText = new Text(" World");
        italicText.setFill(Color.GREEN);
        italicText.setFont(Font.font(fontName, FontPosture.ITALIC, fontSize));
        textFlow.getChildren().addAll(redText, boldText, italicText);
        // Wrap the scaling node in our resizing wrapper node
        ScalablePane textFlowResizer = new ScalablePane(textFlow);

        VBox mainContent = new VBox();
        mainContent.setPadding(new Insets(10, 10, 10, 10));
        mainContent.setSpacing(10);
        mainContent.setStyle("-fx-background-color: #D9D9D9;");

        // Both panes bind to the one textFlowResizer. At each bind, its scale is first set to that
        // slider's current value of 1.
        Node darkPane = createScaledPane(textFlowResizer, ThemeType.DARK);
        Node lightPane = createScaledPane(textFlowResizer, ThemeType.LIGHT);
        // Add all to scene
        mainContent.getChildren().addAll(lightPane, darkPane, textFlowResizer);
        // The Scene is given no size here, so the stage width and height set below decide the
        // window size.
        final Scene scene = new Scene(mainContent);
        primaryStage.setScene(scene);
        scene.getStylesheets().add(getClass().getResource("../pscale/pscale_common.css").toExternalForm());
        scene.getStylesheets().add(getClass().getResource("../pscale/pscale_dark.css").toExternalForm());
        scene.getStylesheets().add(getClass().getResource("../pscale/pscale_light.css").toExternalForm());

        primaryStage.setWidth(800);
        primaryStage.setHeight(600);
        primaryStage.show();
    }

    private Node createScaledPane(ScalablePane child, ThemeType theme) {
        // The StackPane receives its theme through ControlFactory, and only the DARK pane gets an
        // explicit background fill.
        StackPane pane = ControlFactory.createThemedNode(StackPane.class, theme);
        pane.setPadding(new Insets(10, 10, 10, 10));
        if (theme.equals(ThemeType.DARK)) {
            pane.setBackground(new Background(new BackgroundFill(Color.rgb(62, 64, 68),  null,  null)));
        }
        PScaleSlider scaleSlider = ControlFactory.createNode(PScaleSlider.class);
        // The slider range is 0.01 to 40, and the start value of 1 leaves the text at its natural
        // size until a slider moves.
        scaleSlider.setMin(0.01);
        scaleSlider.setMax(40);
        scaleSlider.setValue(1);
        // While this binding holds, calling setScale on the child also moves the slider, since the
        // binding runs both ways.
        child.scaleProperty().bindBidirectional(scaleSlider.valueProperty());
        pane.getChildren().add(scaleSlider);
        return pane;
    }

    /**
     * A resizable pane that has single child which it resizes to match pane size.
     */
    private class ScalablePane extends Pane {
        /**
         * Kept so that layoutChildren can size and place the single child.
         */
        Node child;

        /**
         * Current zoom factor, where 1.0 means no scaling. The listener in the constructor pushes
         * each change into the Scale transform.
         */
        private DoubleProperty scale = new SimpleDoubleProperty(1.0);

        private ScalablePane(Node child) {
            this.child = child;
            getChildren().add(child);
            // The Scale starts at 1 with its pivot at the origin, so scaling grows the child from
            // its top-left corner, matching the TOP_LEFT alignment in layoutChildren.
            final Scale transform = new Scale(1,1);
            child.getTransforms().add(transform);
            scale.addListener(new ChangeListener<Number>() {
                @Override
                public void changed(ObservableValue<? extends Number> ov, Number v, Number v1) {
                    transform.setX(v1.doubleValue());
                    transform.setY(v1.doubleValue());
                    // requestLayout is needed because layoutChildren divides by the scale. Without
                    // it, the child would keep the area computed for the old factor.
                    requestLayout();
                }
            });
        }

        @Override
        protected void layoutChildren() {
            Pos alignment = Pos.TOP_LEFT;

            final double w = getWidth(); // width so we can resize child if resizable
            final double h = getHeight(); // height so we can resize child if resizable
            final double top      = getInsets().getTop();
            final double right    = getInsets().getRight();
            final double left     = getInsets().getLeft();
            final double bottom   = getInsets().getBottom();

            // Dividing by the scale cancels the transform in advance. For example, with a pane 400
            // wide, no insets and scale 2, the child is laid out 200 wide and the Scale transform
            // draws it 400 wide, filling the pane.
            double scaledWidth = (w - left - right) / scale.get();
            double scaledHeight = (h - top - bottom) / scale.get();

            layoutInArea(child, left, top, scaledWidth,
                    scaledHeight, 0, null,
                    alignment.getHpos(), alignment.getVpos());
        }

        /**
         * Returns the value boxed as a Double. setScale and the bidirectional bindings share the
         * same property, so slider moves and direct calls stay in step.
         */
        public final Double getScale() {
            return scale.get();
        }

        public final void setScale(Double value) {
            scale.set(value);
        }

        public final DoubleProperty scaleProperty() {
            return scale;
        }
    }
    /**
     * launch finds this Application subclass from the calling class and runs start on the JavaFX
     * application thread.
     */
    public static void main(String[] args) {
        Application.launch(args);
    }
}

/*
 * Shows angle selectors kept in sync with text fields, built in two grid rows, with one row's
 * selector disabled. start loads the text, combo and angle selector stylesheets on top of a
 * user-agent stylesheet, then calls populateRow for each pane. populateRow uses the disabledOnce
 * field to disable only the selector of the first row it builds. It also binds each selector's
 * angle to its row's text field in both directions through a number converter. Setup exceptions
 * are printed.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pangleselector.AngleSelector;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.util.StringConverter;
import javafx.util.converter.NumberStringConverter;

public class TextComboDemo extends Application {

  /**
   * This flag is shared across populateRow calls. It stays false until the first call flips it, so
   * only one selector is ever disabled.
   */
  private boolean disabledOnce = false;

  @Override
  public void start(Stage primaryStage) {
    try {
      GridPane root = new GridPane();
      root.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.DARK));
      root.setHgap(10);
      root.setVgap(10);
      root.setPadding(new Insets(10, 10, 10, 10));

      Scene scene = new Scene(root, 600, 400);

      String url = this.getClass().getResource("../control_common.css").toExternalForm();
      Application.setUserAgentStylesheet(url);

      scene.getStylesheets()
           .add(this.getClass().getResource("../resources_common.css").toExternalForm());
      scene.getStylesheets().add(this.getClass().getResource("../ptext/ptext/ptext_common.css").toExternalForm());
      scene.getStylesheets().add(this.getClass().getResource("../ptext/ptext/ptext_dark.css").toExternalForm());
      scene.getStylesheets().add(this.getClass().getResource("../ptext/ptext/ptext_light.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../pcombo/pcombo/pcombo_common.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../pcombo/pcombo/pcombo_dark.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../pcombo/pcombo/pcombo_light.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../ptext/size/psizetext_common.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../pangleselector/pangleselector_common.css").toExternalForm());

      GridPane darkPane = new GridPane();
      darkPane.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
      darkPane.setHgap(10);
      darkPane.setVgap(10);
      darkPane.setPadding(new Insets(10, 10, 10, 10));
      darkPane.setStyle("-fx-background-color: -white");

      GridPane lightPane = new GridPane();
      lightPane.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
      lightPane.setHgap(10);
      lightPane.setVgap(10);
      lightPane.setPadding(new Insets(10, 10, 10, 10));
      lightPane.setStyle("-fx-background-color: -white");

      // The order of these calls decides which pane gets the disabled selector. lightPane is
      // populated first, so its selector is the disabled one.
      populateRow(lightPane);
      root.add(lightPane, 0, 0);
      populateRow(darkPane);
      root.add(darkPane, 0, 1);

      // The containers size is dependent on the root container to allow resizing.
      darkPane.prefWidthProperty().bind(root.widthProperty());
      // Only this pane's preferred size follows the root; the other pane keeps its computed size.
      darkPane.prefHeightProperty().bind(root.heightProperty());

      primaryStage.setScene(scene);
      primaryStage.show();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates an angle selector bound to a text box, plus a second text box.
   * The selector of the first row populated is disabled.
   *
   * @param rowPane
   *          {@code GridPane} that holds row controls.
   */
  private void populateRow(GridPane rowPane) {

    // Each call creates new controls, so the two panes never share a selector or a text field.
    AngleSelector angleSelector = ControlFactory.createNode(AngleSelector.class);
    rowPane.add(angleSelector, 0, 0);

    // The flag is checked before it is set. The first call sees false and disables its selector;
    // every later call sees true and leaves its selector enabled.
    if (!disabledOnce) {
      disabledOnce = true;
      angleSelector.setDisable(true);
    }

    // This field is bound just below to the selector's angle. The raw StringConverter cast skips
    // the generic check against the angle property's type. When the binding is made, the text is
    // first set from the current angle, and after that edits flow both ways.
    BaseTextField baseText = ControlFactory.createNode(BaseTextField.class);
    rowPane.add(baseText, 1, 0);

    // Bind selection to text.
    Bindings.bindBidirectional(baseText.textProperty(), angleSelector.angleProperty(),
                               (StringConverter) new NumberStringConverter());

    // This second field sits under the bound one and takes part in no binding.
    BaseTextField bottomText = ControlFactory.createNode(BaseTextField.class);
    rowPane.add(bottomText, 1, 1);
  }

  public static void main(String[] args) {
    launch(args);
  }
}

/*
 * Shows a "new project" button inside the empty-documents banner, and hides it while the banner's
 * alternate state is active. initialize() must run before refresh(), because refresh() toggles the
 * button that initialize() creates. Each click creates a new NewProjectAction tagged with the
 * control panel left menu as its origin and runs it straight away.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.actions.project.NewProjectAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.EmptyDocumentsBanner;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.control.ContentDisplay;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * Pane containing a {@link PButton} for creating a new project.
 */
public class NewProjectPane2 extends EmptyDocumentsBanner {

  PButton newProjectButton;

  @Override
  public void initialize() {
    // Runs the banner's own setup first, so the background box exists before the button is
    // appended to it.
    super.initialize();

    //create button
    newProjectButton = ComponentFactory.create(PButton.class);
    newProjectButton.setText(Messages.getMessage("ControlPanel.newProject"));
    newProjectButton.setButtonStyle(ButtonStyleClass.HIGH);
    newProjectButton.setTextAlignment(TextAlignment.CENTER);
    newProjectButton.setIcon(ImageResources.CONTROL_PANEL_ADD_ICON.getResourceName());
    newProjectButton.setContentDisplay(ContentDisplay.LEFT);
    newProjectButton.setPrefWidth(124);
    newProjectButton.getStyleClass().add("new-project-button");
    // Each click builds a fresh action instead of reusing one, so origin and execution state are
    // never shared between clicks.
    newProjectButton.setOnAction((ActionEvent event) -> {
      NewProjectAction action = new NewProjectAction();
      action.setOrigin(ActionOriginEnum.CONTROL_PANEL_LEFT_MENU);
      action.executeNow();
    });
    // Adds an 11-pixel gap above the button within the VBox background box.
    VBox.setMargin(newProjectButton, new Insets(11, 0, 0, 0));
    getBackgroundBox().getChildren().add(newProjectButton);
  }

  @Override
  protected void refresh() {

    super.refresh();

    // Shows and lays out the button only while the alternate content is inactive; newProjectButton
    // must already be set by initialize().
    NodeThemes.setVisibleManaged(newProjectButton, !isAlternateActive());
  }

}

/*
 * Builds a square dialog that shows one tip: a title and message, a slide image picked by CSS
 * style class, and a row of buttons. setTip must run before the body is built, because every build
 * step reads the tip. Overview tips get control flags 0 and Back/Next/Finish navigation. Other
 * tips get an optional tutorial link and a single confirm button. Closing schedules the tip's
 * action on OK, then stores false under the tip type's name and closes the window.
 */
package com.synezo.tips;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.preferences.Preferences2;
import com.synezo.AppPaths;

import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Controller for the tips dialog
 */
public class TipDialog extends PDialogPane {

    /**
     * Side length used for both width and height in the constructor.
     */
    public static final double size = 329;

    private TipInfo tip;
    protected PLabel titleLabel;
    protected PLabel messageLabel;

    /**
     * Control flags start at 2, and setTip replaces them with 0 for overview tips.
     */
    public TipDialog() {
        this.getStyleClass().add("tip-dialog");
        setControlFlags(2);
        setSize(TipDialog.size, TipDialog.size);
    }

    /**
     * Must be called before createBodyBox, since addTitleAndMessage, addGridPane and
     * addDefaultButtons all dereference the stored tip.
     */
    public void setTip(TipInfo tip) {
        this.tip = tip;
        if (this.tip.isOverview()) {
            setControlFlags(0);
        }
    }

    @Override
    protected List<String> getExtraStylesheets() {
        return Arrays.asList(AppPaths.getCssUrl("dialog/common-dialog.css"));
    }

    /**
     * The call order fixes the vertical order of children in main: top controls, then title and
     * message, then the slide grid, then the button bar.
     */
    @Override
    public VBox createBodyBox() {
        VBox main = super.createBodyBox();
        createTopControls(main);
        addTitleAndMessage(main);
        addGridPane(main);
        createButtonBar(main);
        return main;
    }

    public void addTitleAndMessage(VBox main) {
        VBox titleBox = ComponentFactory.create(VBox.class);
        VBox.setMargin(titleBox, new Insets(5, 25, 0, 25));
        titleBox.setPrefHeight(100);
        main.getChildren().add(titleBox);
        titleLabel = ComponentFactory.create(PLabel.class);
        titleLabel.getStyleClass().add("tip-title");
        titleLabel.setText(tip.getTitle());
        titleBox.getChildren().add(titleLabel);
        messageLabel = ComponentFactory.create(PLabel.class);
        messageLabel.getStyleClass().add("tip-message");
        messageLabel.setText(tip.getMessage());
        messageLabel.setPrefHeight(70);
        VBox.setMargin(messageLabel, new Insets(8, 0, 0, 0));
        messageLabel.setAlignment(Pos.TOP_LEFT);
        titleBox.getChildren().add(messageLabel);
    }

    @Override
    public PGridPane addGridPane(VBox main) {
        PGridPane guts = super.addGridPane(main);
        StackPane slide = ComponentFactory.create(StackPane.class);
        PLabel label = ComponentFactory.create(PLabel.class);
        // The label has no text or graphic, so the slide picture comes only from CSS: "tip-image"
        // plus the tip's own slide style class.
        label.getStyleClass().addAll("tip-image", tip.getSlideStyle());
        slide.getChildren().add(label);
        guts.getChildren().add(slide);
        return guts;
    }

    @Override
    public HBox createButtonBar(VBox main) {
        HBox buttonsContainer = super.createButtonBar(main);
        VBox.setMargin(buttonsContainer, new Insets(16, 16, 16, 26));
        return buttonsContainer;
    }

    /**
     * Overview tips get step navigation and all other tips get the footer with the confirm button.
     */
    @Override
    public void addDefaultButtons(HBox buttonsContainer) {
        if (tip.isOverview()) {
            addNavigationButtons(buttonsContainer);
        } else {
            addFooterButtons(buttonsContainer);
        }
    }

    private void addNavigationButtons(HBox buttonsContainer) {
        // Reads the TipInfo singleton rather than the stored tip. Back is added only past the
        // first step. When order equals priority, Next becomes Finish. For example, order 1 and
        // priority 3 give only Next, and order 3 and priority 3 give Back plus Finish.
        if (TipInfo.getInstance().getOrder() > 1) {
            PButton back = addButton(buttonsContainer, DialogResult.BACK,
                Messages.getMessage("TipsDialogPane.back"), false, PButton.class);
            back.setButtonStyle(ButtonStyleClass.TRANSPARENT);
            back.setMinWidth(69);
        }
        // Next closes with DialogResult.OK, the same result as the footer button, so
        // closeWithConfirm treats both the same way.
        PButton next = addButton(buttonsContainer, DialogResult.OK, Messages.getMessage("TipsDialogPane.next"), true, PButton.class);
        if(TipInfo.getInstance().getOrder() == TipInfo.getInstance().getPriority()){
            next.setText(Messages.getMessage("TipsDialogPane.finish"));
        }
    }

    private void addFooterButtons(HBox buttonsContainer) {
        // The tutorial link is added only when the tip has a URL; its container grows horizontally
        // so the confirm button is pushed to the right edge.
        if (tip != null && tip.getUrl() != null) {
            HBox linkContainer = ComponentFactory.create(HBox.class);
            LinkLabel xLink = ComponentFactory.create(LinkLabel.class);
            xLink.setText(Messages.getMessage("TipsDialogPane.viewTutorial"));
            xLink.addLinkStyle(ImageResources.OPEN_EXTERNAL_SMALL_BLUE_ICON.getResourceName(),
                ContentDisplay.RIGHT);
            xLink.setLinkType(LinkLabel.LinkType.TRANSPARENT);
            xLink.getStyleClass().add("tutorial-link");
            // The URL is read from the tip on each click and opened through OpenUrlAction.
            xLink.setOnMouseClicked((event) -> new OpenUrlAction(tip.getUrl()).executeNow());
            HBox.setHgrow(linkContainer, Priority.ALWAYS);
            linkContainer.setAlignment(Pos.CENTER_LEFT);
            buttonsContainer.getChildren().add(linkContainer);
            linkContainer.getChildren().add(xLink);
        }

        PButton done = addButton(buttonsContainer, DialogResult.OK, tip.getButtonLabel(), true, PButton.class);
        buttonsContainer.setAlignment(Pos.CENTER_RIGHT);
        // A null label or "Got it" keeps width 85, and any other label such as "Try it now" widens
        // the button to 110.
        double width = 85;
        if (tip.getButtonLabel() != null && !tip.getButtonLabel().equals("Got it")) {
            width = 110;
        }
        done.setPrefWidth(width);
        done.setPrefHeight(30);

    }

    @Override
    protected void closeWithConfirm(Integer result) {
        // The action is posted with Platform.runLater, so it runs on the FX thread only after this
        // close handling has finished; it runs only for OK.
        if (result == DialogResult.OK && tip.getAction() != null) {
            Platform.runLater(()-> tip.getAction().run());
        }
        super.closeWithConfirm(result);
        // Runs for every result, not only OK, so the preference named after the tip's type is set
        // to false however the dialog is closed.
        Preferences2.put(tip.getType().name(), Boolean.valueOf(false));
        dialog.close();
    }

    protected void onShown() {
    }

}

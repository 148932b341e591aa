/*
 * Builds the shared layout of the licence dialogs: a centred title area holding the top controls,
 * a title and subtitle, and a five-feature grid, followed by a button bar. Subclasses supply
 * getTitle and getSubtitle, which are called while createBodyBox runs, so any state they read must
 * be set before the body is built. Because closeWithConfirm closes with whatever id it receives,
 * the id given to addButton becomes the dialog result.
 */
package com.synezo.login.dialogs.licenses;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.AppPaths;
import com.synezo.usernote.UserNoteManager;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public abstract class LicenseDialogBase extends PDialogPane {

    protected VBox titleArea;
    /**
     * Subclasses read this to choose texts and buttons; it stays false unless setOwner is called.
     */
    protected boolean owner;
    /**
     * These are button result ids. The pressed button's id is passed on as the dialog result, so
     * callers compare the result against these values.
     */
    public static final int BUTTON_USE_FREE = 3;
    public static final int BUTTON_PRIMARY = 4;
    public static final int BUTTON_CONTACT = 5;
    public static final int BUTTON_SIGN_IN = 6;
    public static final int BUTTON_SLOT_7 = 7;
    public static final int BUTTON_SLOT_8 = 8;
    public static final int BUTTON_SLOT_9 = 9;
    public static final int BUTTON_RELEASE_NOTES = 10;
    public static final int BUTTON_ALREADY_BOUGHT = 12;
    public static final int BUTTON_SLOT_13 = 13;
    protected String heading;

    public LicenseDialogBase() {
        getStyleClass().add("login-error-dialog");
        // Uses 0 control flags when connected and 2 when offline. The connection is read once
        // here, while isOffline reads it again on every call.
        int numButtons = UserNoteManager.getInstance().getConnectionStatusController().isConnected() ? 0 : 2;
        setControlFlags(numButtons);
        setSize(660, 380);
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    @Override
    public VBox createBodyBox() {
        // The call order sets the vertical order: the title area with its controls, titles and
        // grid comes first, and the button bar is appended to the outer box below it. Vgrow on the
        // title area gives it the spare height, which keeps the button bar at the bottom.
        VBox box = super.createBodyBox();
        titleArea = ComponentFactory.create(VBox.class);
        VBox.setVgrow(titleArea, Priority.ALWAYS);
        titleArea.setFillWidth(true);
        box.getChildren().add(titleArea);
        titleArea.getStyleClass().addAll("title-area");
        titleArea.setAlignment(Pos.CENTER);
        createTopControls(titleArea);
        addTitles(titleArea);
        addGridPane(titleArea);
        createButtonBar(box);
        return box;
    }

    @Override // com.synezo.pcontrols.pdialog.PDialogPane
    protected HBox createTopControls(VBox pane) {
        HBox ribbon = super.createTopControls(pane);
        VBox.setMargin(ribbon, new Insets(15, 15, 10, 0));
        return ribbon;
    }

    protected void addTitles(VBox pane) {
        PLabel title = ComponentFactory.create(PLabel.class);
        title.getStyleClass().add("title");
        title.setText(getTitle());

        PLabel subtitle = ComponentFactory.create(PLabel.class);
        subtitle.getStyleClass().add("subtitle");
        subtitle.setText(getSubtitle());

        pane.getChildren().addAll(title, subtitle);
        VBox.setMargin(title, new Insets(12, 0, 14, 0));
        VBox.setMargin(subtitle, new Insets(0, 3, 0, 0));
    }

    @Override
    public PGridPane addGridPane(VBox pane) {
        PGridPane contents = super.addGridPane(pane);
        // Five columns for the five features added below keep them on one row, with 5 pixels
        // between cells.
        VBox.setMargin(contents, new Insets(42, 0, 0, 45));
        contents.setColumns(5);
        contents.setHgap(5);

        addFeature(contents, "expired-trial-events", "advanced\ninteractions");
        addFeature(contents, "expired-trial-simulate", "simulate in\nreal mobile devices");
        addFeature(contents, "expired-trial-cloud", "advanced\ncollaboration");
        addFeature(contents, "expired-trial-projects", "unlimited\nprojects");
        addFeature(contents, "expired-trial-templates", "apply global\nchanges");

        return contents;
    }

    private void addFeature(PGridPane container, String iconName, String title) {
        VBox wrapper = ComponentFactory.create(VBox.class);
        wrapper.setFillWidth(true);
        wrapper.getStyleClass().add("feature-pane");

        PLabel content = ComponentFactory.create(PLabel.class);
        // The icon comes from the CSS rules for the given style class. Its width is bound to the
        // cell's width so it resizes with the cell.
        content.getStyleClass().addAll("feature-image", iconName);
        content.prefWidthProperty().bind(wrapper.widthProperty());

        PLabel label = ComponentFactory.create(PLabel.class);
        VBox.setMargin(label, new Insets(5,0,0,0));
        label.setTextAlignment(TextAlignment.CENTER);
        // Upper-casing keeps the line break, so "unlimited\nprojects" shows as two centred lines,
        // UNLIMITED and PROJECTS.
        label.setText(title.toUpperCase());
        label.getStyleClass().add("feature-title");

        wrapper.getChildren().addAll(content, label);

        container.add(wrapper);
    }

    @Override
    public HBox createButtonBar(VBox pane) {
        HBox bar = super.createButtonBar(pane);
        VBox.setMargin(bar, new Insets(30, 20, 25, 20));
        // An 80-pixel cap on the bar leaves extra height to the growing title area.
        bar.setMaxHeight(80);
        buttonBar.setAlignment(Pos.CENTER);
        return bar;
    }

    @Override
    public PButton addButton(HBox parent, Integer id, String label, boolean closes) {
        PButton button = super.addButton(parent, id, label, closes, PButton.class);
        button.setMinHeight(30);
        return button;
    }

    /**
     * The pressed button's id becomes the dialog's result.
     */
    @Override
    protected void closeWithConfirm(Integer state) {
        // Always close when hitting a button.
        dialog.setResultAndClose(state, true);
    }

    protected abstract String getTitle();

    protected abstract String getSubtitle();

    protected List<String> getExtraStylesheets() {
        // Returns a one-element list holding the login dialog stylesheet, resolved through
        // AppPaths.
        return Arrays.asList(AppPaths.getCssUrl("dialog/login-dialog.css"));
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    protected boolean isOffline() {
        // The status is checked on each call, so subclasses building buttons see the connection
        // state at that moment, not the state at construction.
        return !UserNoteManager.getInstance().getConnectionStatusController().isConnected();
    }
}

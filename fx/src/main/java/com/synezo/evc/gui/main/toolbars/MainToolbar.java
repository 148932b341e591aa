/*
 * Builds the right side of the main top bar and keeps it in step with the editor manager and the
 * user session. The controls are an upgrade link for the free edition, a help label with a popup
 * of support links, an editor selector combo, a separator and a round status indicator that opens
 * the user dialog. A container must be given through install or setContainer before initialize or
 * buildToolbar runs, because buildToolbar adds every control to it. The editor combo and the
 * editor manager update each other, with ignoreChanges stopping a reverted selection from being
 * handled again. Session events reach handleChange, which repaints the indicator or closes the
 * open user dialog.
 */
package com.synezo.evc.gui.main.toolbars;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.dialogs.TypedFocusDialog;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ControlPanelUtils;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.util.BrowserUtils;
import com.synezo.evc.utils.ActionOriginUtils;
import com.synezo.login.LoginSession;
import com.synezo.metrics.MetricsReporter;
import com.synezo.perspectives.ApplicationPerspectiveType;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;
import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.pcontrols.plabel.IconLabel;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.plist.pimagelist.ImageListCell;
import com.synezo.pcontrols.plist.pimagelist.ImageItem;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.actions.NullMetricAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.dialogs.UserInfoDialog;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernote.UserSession;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.metrics.MetricTypes;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Ellipse;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class MainToolbar implements PropertyChangeListener {

    /**
     * Box that receives every toolbar control; buildToolbar fails on it if it is still null.
     */
    private HBox container;
    private ImageComboBox<ImageItem> editorCombo;
    private IconLabel helpLabel;
    private Region separator;

    private Pane offlineIndicator;
    private Ellipse statusIndicator;
    /**
     * Most recently opened user dialog, kept so a sign-out event can close it.
     */
    private TypedFocusDialog<UserInfoDialog> dialog;

    /**
     * Raised only while the combo value is set back in code, so the value listener skips that
     * change instead of treating it as a new user choice.
     */
    private boolean ignoreChanges = false;

    private HBox upgradeBox;

    /**
     * One item per editor, whose text is the editor's display name; the value listener maps the
     * text back with fromDisplayName, so the two must match exactly.
     */
    private List<ImageItem> createEditorItems() {
        List<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(
                EditorManager.getEditorDisplayName(EditorManager.EDITORS.UIEDITOR),
                ImageResources.UI_EDITOR_ICON.getResourceName()));
        items.add(new ImageItem(
                EditorManager.getEditorDisplayName(EditorManager.EDITORS.SCENARIOS),
                ImageResources.SCENARIOS_EDITOR_ICON.getResourceName()));
        items.add(new ImageItem(
                EditorManager.getEditorDisplayName(EditorManager.EDITORS.COMMENTS),
                ImageResources.COMMENTS_EDITOR_ICON.getResourceName()));
        items.add(new ImageItem(
                EditorManager.getEditorDisplayName(EditorManager.EDITORS.REQUIREMENTS),
                ImageResources.REQUIREMENTS_EDITOR_ICON.getResourceName()));
        return items;
    }

    public void buildToolbar() {
        editorCombo = ComponentFactory.create(ImageComboBox.class);
        HBox.setMargin(editorCombo, new Insets(0, 27.5, 0, 0));
        editorCombo.getStyleClass().add("editorCombo");

        editorCombo.getItems().addAll(createEditorItems());

        editorCombo.getProperties().put("ID", "selectEditorsID");
        editorCombo.getStyleClass().add("selectEditorsID");
        editorCombo.setPopupOffset(new Point2D(0, 7.5));
        editorCombo.setPrefSize(125, 26);

        editorCombo.setButtonCell(new ImageListCell<ImageItem>(){

            @Override
            protected void updateItem(ImageItem item, boolean empty) {
                super.updateItem(item, empty);
            }
        });

        // Runs on every selection change. It does nothing for a null value, for a reset done in
        // code, or when the chosen editor is already the current one. Otherwise it checks whether
        // the perspective has the editor's feature.
        editorCombo.valueProperty().addListener((observable, oldValue, newValue) -> {
            ImageItem previousItem = oldValue;
            ImageItem qh = newValue;
            if(ignoreChanges || qh == null)
                return;
            EditorManager.EDITORS newEditorType = EditorManager.fromDisplayName(qh.getText());
            EditorManager manager = Application.instance.getEditorManager();
            if(manager.getCurrentEditor() == null ||
                    !manager.getCurrentEditor().getEditorType().equals(newEditorType))
            {
                // Both stay null when the editor is allowed; UIEDITOR is always allowed, and the
                // other three need their feature in the perspective.
                UpgradePlanAction.UpgradeMessageType upgradeType = null;
                ActionOriginEnum actionOrigin = null;
                switch (newEditorType)
                {
                    case UIEDITOR:
                        break;
                    case REQUIREMENTS:
                        if(!Application.instance.getPerspective().hasRequirements())
                        {
                            upgradeType = UpgradePlanAction.UpgradeMessageType.REQUIREMENTS;
                            actionOrigin = ActionOriginEnum.UPGRADEDIALOG_EDITOR_REQUIREMENTS;
                        }
                        break;
                    case COMMENTS:
                        if(!Application.instance.getPerspective().hasComments())
                        {
                            upgradeType = UpgradePlanAction.UpgradeMessageType.COMMENTS;
                            actionOrigin = ActionOriginEnum.UPGRADEDIALOG_EDITOR_COMMENTS;
                        }
                        break;
                    case SCENARIOS:
                        if(!Application.instance.getPerspective().hasScenarios())
                        {
                            upgradeType = UpgradePlanAction.UpgradeMessageType.SCENARIOS;
                            actionOrigin = ActionOriginEnum.UPGRADEDIALOG_EDITOR_SCENARIOS;
                        }
                        break;
                    default:
                        break;
                }
                // Allowed: open the editor and log SET_EDITOR with the enum name, e.g. "COMMENTS".
                if(upgradeType == null) {
                    manager.openEditor(newEditorType);
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("editor", newEditorType.name());
                    MetricsReporter.getInstance().logEventWithData(MetricTypes.SET_EDITOR, data);
                }
                else {
                    new UpgradePlanAction(upgradeType, actionOrigin).executeNow();
                    // setValue calls this same listener straight away, so the flag must be up
                    // around it or the previous item would be handled as a new pick.
                    ignoreChanges = true;
                    editorCombo.setValue(previousItem);
                    ignoreChanges = false;
                }
            }
        });

        // Reverse sync: when the current editor changes from anywhere, select the combo item whose
        // editor type name matches; a null editor leaves the selection as it is.
        Application.instance.getEditorManager().currentEditorProperty().addListener(((observable, oldValue, newValue) -> {
            Editor newEditor = newValue;
            if(newEditor!=null)
                for (ImageItem editor : editorCombo.getItems()) {
                    EditorManager.EDITORS editorName =
                            EditorManager.fromDisplayName(editor.getText());
                    if (newEditor.getEditorType().getName().equals(editorName.getName()))
                        editorCombo.setValue(editor);
                }
        }));

        // The selector starts hidden; showEditorSelector and showHelpLabel switch between it and
        // the help label.
        NodeThemes.setVisibleManaged(editorCombo, false);
        // Session property changes are delivered to handleChange.
        UserSession.getInstance().addListener(this);

        final ContextMenu contextMenuButton1 = new ContextMenu();

        //Truco para que el contenido ocupe todo el ancho del menu.
        contextMenuButton1.addEventHandler(Menu.ON_SHOWING, e -> {
            // The skin exists by the time the menu is showing; its root region is held to the
            // menu's max width.
            Node n = contextMenuButton1.getSkin().getNode();
            if (n instanceof Region)
                ((Region) n).setMaxWidth(contextMenuButton1.getMaxWidth());
        });

        // The same 145 is used by the help label's click handler to line the menu's right edge up
        // with the separator.
        contextMenuButton1.setMaxWidth(145);

        contextMenuButton1.getItems().add(
                ControlPanelUtils.decorateMenuItem(
                        Messages.getMessage("ControlPanel.help.center"),
                        null,
                        new OpenUrlAction("https://www.vendor.example/support/?utm_source=prototyper&utm_medium=controlpanel&utm_campaign=support")).getMenuItem());


        // The forum entry is added only when community links are not hidden.
        if (!LoginSession.hideCommunityLinks()) {
            contextMenuButton1.getItems().add(
                    ControlPanelUtils.decorateMenuItem(
                            Messages.getMessage("ControlPanel.help.forums"),
                            null,
                            new OpenUrlAction("https://www.vendor.example/community/?utm_source=prototyper&utm_medium=controlpanel&utm_campaign=community")).getMenuItem());
        }

        OpenUrlAction zendeskAction = new OpenUrlAction("https://helpdesk.vendor.example/?utm_source=prototyper&utm_medium=controlpanel&utm_campaign=zendesk") {
            @Override
            public boolean isAvailable() {
                // Support desk counts as available only while connected and when the perspective
                // has tutorials.
                if (UserNoteManager.getInstance().getConnectionStatusController().isConnected() && Application.instance.getPerspective().hasTutorials())
                    return true;
                else return false;
            }
        };

        // Availability is read once while building, so the crown icon shown for an unavailable
        // desk does not change later.
        contextMenuButton1.getItems().add(ControlPanelUtils.decorateMenuItem(
                Messages.getMessage("ControlPanel.help.customer"),
                zendeskAction.isAvailable()? null : ImageResources.CONTROL_PANEL_UPGRADE_CROWN_SMALL.getResourceName(),
                zendeskAction).getMenuItem());

        helpLabel = ComponentFactory.create(IconLabel.class);
        helpLabel.setPrefWidth(50);
        helpLabel.setPrefHeight(22);
        helpLabel.setText(Messages.getMessage("ControlPanel.help"));
        helpLabel.getStyleClass().add("helpLabel");
        helpLabel.setIcon(ImageResources.HELP_ICON.getResourceName());
        helpLabel.setTintEffect(TintEffectFactory.TintEffectType.STRONG);

        separator = ComponentFactory.create(Region.class);
        separator.getStyleClass().add("toolbar-separator");
        separator.setPrefWidth(1.5D);
        separator.setMaxHeight(24);
        HBox.setMargin(separator, new Insets(0, 8, 0, 8));

        // Opens the help menu under the label, right-aligned to the separator; a click while it is
        // already showing does nothing.
        helpLabel.setOnMouseClicked((MouseEvent me) -> {
            if (!contextMenuButton1.isShowing()) {

                // Scene point of the label's bottom-left corner, using its preferred height of 22.
                Point2D forceOverlap = new Point2D(0, helpLabel.getPrefHeight());
                Point2D loc = helpLabel.localToScene(forceOverlap);

                // Scene point of the separator's right edge, 1.5 to the right of its origin.
                Point2D posSeparator = new Point2D(separator.getPrefWidth(), 0);
                Point2D posSeparatorScene = separator.localToScene(posSeparator);
                // After adding this shift the menu's left x equals separatorRight minus 145, e.g.
                // a separator edge at scene x 800 puts the menu at x 655, so its right edge meets
                // the separator.
                double xShift = posSeparatorScene.getX() - contextMenuButton1.getMaxWidth() - loc.getX();

                Point2D menuLocalPos = loc.add(xShift, 9);

                System.out.println(menuLocalPos.getX());

                // Screen position minus scene position of the mouse event gives the scene's screen
                // origin, which turns the scene point into the screen point show needs.
                contextMenuButton1.show(helpLabel,
                        me.getScreenX() - me
                        .getSceneX() + menuLocalPos.getX(), me
                        .getScreenY() - me
                        .getSceneY() + menuLocalPos.getY());

            }
        });

        StackPane statusContainer = ControlFactory.createNode(StackPane.class);
        statusContainer.setPadding(new Insets(0,10,0,10));
        statusContainer.setAlignment(Pos.CENTER);

        statusIndicator = ComponentFactory.create(Ellipse.class);
        // Radius 14 on both axes draws a 28 px circle.
        statusIndicator.setRadiusX(4 * 3.5);
        statusIndicator.setRadiusY(4 * 3.5);
        // Stroke follows the theme: white for the light theme, grey for any other theme or a null
        // one.
        NodeThemes.getThemeProperty(statusIndicator).addListener((obs, oldTheme, newTheme) -> {
        if (newTheme != null && newTheme.equals(ThemeType.LIGHT)) {
                statusIndicator.setStroke(Color.WHITE);
            } else {
                statusIndicator.setStroke(new Color(0.5098039507865906, 0.5333333611488342, 0.5490196347236633, 1));
            }
        });

        statusIndicator.setStrokeWidth(1);

        // Paints the first fill now, as handleChange only repaints on later connection events.
        updateConnectionIcon();

        statusIndicator.setPickOnBounds(true);
        statusIndicator.setCursor(Cursor.HAND);

        // Opens the user dialog only when connected with a signed-in user; otherwise
        // NullMetricAction runs instead.
        statusIndicator.setOnMouseClicked(me -> {
            if (UserNoteManager.getInstance().getConnectionStatusController().isConnected() &&
                    UserSession.getInstance().getUser() != null) {
                // A new dialog is made on each click and replaces the field, so sign-out closes
                // only the latest one.
                dialog = new ConnectionStatusDialog(MainToolbar.this);
                dialog.getContent().setUser(UserSession.getInstance().getUser());
                dialog.getContent().setLicense(TeamworkManager.getInstance().getAccount());
                Bounds b = statusIndicator.localToScreen(statusIndicator.getBoundsInLocal());
                // Placed 425 px left of and 10 px below the indicator's top-left corner on screen.
                dialog.setX(b.getMinX() - 425);
                dialog.setY(b.getMinY() + 10);
                dialog.setModality(Modality.NONE);
                // On Windows the dialog is owned by the primary stage; elsewhere its window is
                // kept always on top and marked as a floating palette.
                if (Utils.isWindows()) {
                    dialog.initOwner(Application.instance.getPrimaryStage());
                } else {
                    ((Stage) ((BaseDialog) dialog).getDialogWindow()).setAlwaysOnTop(true);
                    ((Stage) ((BaseDialog) dialog).getDialogWindow()).getProperties().put("isFloatingPalette", true);

                }
                dialog.prepareToShow();
                dialog.show();

            } else
                (new NullMetricAction()).executeNow();
        });

        statusContainer.getChildren().add(statusIndicator);
        container.setAlignment(Pos.CENTER);

        // Only the FREE perspective gets the edition label and upgrade link, added ahead of the
        // other controls so they come first in the box.
        if(Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.FREE)) {
            upgradeBox = ComponentFactory.create(HBox.class);
            upgradeBox.setAlignment(Pos.CENTER);

            LinkLabel upgradeButton = ComponentFactory.create(LinkLabel.class);
            HBox.setMargin(upgradeButton, new Insets(0, 14, 0, 10));
            upgradeButton.setText(Messages.getMessage("ToolbarRightSideController.upgradeNowLink"));
            upgradeButton.setOnMouseClicked((x) -> {
                // The link target is built from the usernote root, the source "rightsidetoolbar"
                // and "upgradenow_" followed by the lowercase perspective type name.
                String usernote = UsernoteClient.getInstance().getUsernoteRootURL();
                BrowserUtils.openUrl(UsernoteClient.getInstance().buildUrl(usernote, "rightsidetoolbar",
                        "upgradenow_" + Application.instance.getPerspective().getPerspectiveType().getName().toLowerCase()));
            });

            PLabel freeEdition = ComponentFactory.create(PLabel.class);
            freeEdition.setText(Messages.getMessage("ToolbarRightSideController.freeEditionLabel"));

            upgradeBox.getChildren().addAll(freeEdition, upgradeButton);
            container.getChildren().addAll(upgradeBox);
        }

        // Order in the box: help label, editor combo, separator, status indicator.
        container.getChildren().addAll(helpLabel, editorCombo, separator, statusContainer);

    }

    /**
     * Orange border and offline tooltip when disconnected, no border otherwise. Background is
     * green when connected with an open session, yellow when connected without one, red when
     * disconnected.
     */
    private void updateOfflineIndicator() {
        StyledTooltip tooltip = ComponentFactory.create(StyledTooltip.class);
        if(!UserNoteManager.getInstance().getConnectionStatusController().isConnected()) {
            tooltip.setText("Offline test (click to connect to a valid usernote)");
            offlineIndicator.setBorder(new Border(new BorderStroke(Color.ORANGE, BorderStrokeStyle.SOLID, new CornerRadii(0), new BorderWidths(2))));
        }
        else {
            tooltip.setText("Online test (click to connect to an invalid usernote)");
            offlineIndicator.setBorder(null);
        }
        // A new tooltip is built and installed on every call.
        Tooltip.install(offlineIndicator, tooltip);
        Color c;

        if (UserNoteManager.getInstance().getConnectionStatusController().isConnected()) {
            if (UserNoteManager.getInstance().getConnectionStatusController().isSessionOpen())
                c = Color.GREEN;
            else
                c = Color.YELLOW;
        } else
            c = Color.RED;

        offlineIndicator.setBackground(new Background(new BackgroundFill(c, null, null)));
    }
    /**
     * Sets the box buildToolbar fills; install calls it with a box of its own.
     */
    public void setContainer(HBox container) {
        this.container = container;
    }

    /** Puts the toolbar in a box of its own at the end of the given top bar box. */
    public void install(HBox box) {
        HBox own = ComponentFactory.create(HBox.class);
        box.getChildren().add(own);
        setContainer(own);
    }

    /** Builds the toolbar in the box given to {@link #install(HBox)}. */
    public void initialize() {
        buildToolbar();
    }

    /** Draws the connection status again after the theme changed. */
    public void updateTheme() {
        // Before buildToolbar the indicator does not exist yet, so a theme change at that point is
        // ignored.
        if (statusIndicator != null) {
            updateConnectionIcon();
        }
    }

    /**
     * Help label and separator are hidden together so no separator is left without its label.
     */
    public void showEditorSelector()
    {
        NodeThemes.setVisibleManaged(helpLabel, false);
        NodeThemes.setVisibleManaged(separator, false);
        NodeThemes.setVisibleManaged(editorCombo, true);
    }

    public void showHelpLabel()
    {
        NodeThemes.setVisibleManaged(helpLabel, true);
        NodeThemes.setVisibleManaged(separator, true);
        NodeThemes.setVisibleManaged(editorCombo, false);
    }

    /**
     * Connection state changes repaint the indicator; sign-out closes the last opened user dialog
     * with result 1.
     */
    @Override
    public void handleChange(PropertyChangeEvent evt) {
        if(evt.getPropertyName().equals("p_connection_state_change"))
        {
            updateConnectionIcon();
        }
        else if (evt.getPropertyName().equals("p_sign_out")){
            try{
                // Any exception while closing is swallowed so the sign-out event still completes.
                if (dialog != null) dialog.setResultAndClose(1, true);
            }
            catch (Exception ex){}
        }
    }

    /**
     * Fills the indicator with an initials image from the user's first name and email when
     * connected with a user, and from nulls otherwise. statusIndicator must already exist.
     */
    private void updateConnectionIcon()
    {
        if(UserNoteManager.getInstance().getConnectionStatusController().isConnected() &&
                UserSession.getInstance().getUser() != null){
            UsernoteUser user = UserSession.getInstance().getUser();

            statusIndicator.setFill(new ImagePattern(ActionOriginUtils.createInitialsImage(user.getFirstName(), user.getEmail())));
        }
        else{
            statusIndicator.setFill(new ImagePattern(ActionOriginUtils.createInitialsImage(null, null)));
        }

    }

    /**
     * Public entry point other code uses to repaint the indicator, e.g. after user data changes.
     */
    public void refreshConnectionIcon() {
        updateConnectionIcon();
    }
}

package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.controlpanel.user.InviteUsersAction;
import com.synezo.evc.gui.main.actions.project.NewProjectAction;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.TeamTablePane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.perspectives.ApplicationPerspectiveType;
import com.synezo.utils.logs.TimeLogController;

import java.util.HashMap;

import javafx.css.PseudoClass;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * LeftMenuPane
 */
public class LeftMenuPane extends VBox implements Attachable
{
    /**
     * Constants
     */
    private static final PseudoClass selectedPseudoClass = PseudoClass.getPseudoClass("selected");
    public static final String menuSeparationStyle = "menu-separation";
    private static final String leftMenuStyle="left-menu-cp";
    public static final String newProjectButtonStyle="new-project-button";
    private final double leftMenuWidth=200d;

    public static final int sidePadding=16;
    public static final int topPadding=20;


    /**
     * Properties
     */
    private ControlPanel container;


    /**
     * Components
     */
    private VBox newProjectBox;
    private VBox menuItemsBox;
    private VBox bottomBox;
    private PButton newProjectButton;
    private PlanLimitsInfoPane planLimitsPane;
    private UpgradeToPremiumButton upgradeButton;


    /**
     * Variables
     */
    HashMap<ControlPanelContentEnum, ControlPanelMenuEntry> menuItems = new HashMap<>();
    HashMap<ControlPanelContentEnum, ControlPanelContentPane> contents = new HashMap<>();
    public ControlPanelContentEnum selectedContent;


    /***********************************************************************************
     * COMPONENT MANAGEMENT
     ***********************************************************************************/

    /**
     * initialize()
     * <p/>
     * Actions to be done to initialize a custom component when all objects have been added to it
     */
    public void initialize()
    {
        // initialize() must run before addContent, addContentLink and addSeparator, since those
        // add to menuItemsBox, which is created here.
        this.getStyleClass().add(leftMenuStyle);

        // Setting min width as well as pref width stops the menu from shrinking below 200px when
        // the window narrows.
        this.setPrefWidth(leftMenuWidth);
        this.setMinWidth(leftMenuWidth);

        buildNewProjectSection();
        buildContentSection();
        buildBottomSection();

        // Child order sets the vertical layout. The new-project section sits on top, the menu
        // entries take the spare height in the middle, and the plan section sits at the bottom.
        getChildren().addAll(newProjectBox, menuItemsBox ,bottomBox);
    }


    /**
     * Constructor
     */
    public LeftMenuPane()
    {

    }


    /**
     * setContainer()
     * <p/>
     * Sets the ControlPanel object this LeftMenuPane belongs to
     *
     * @param container - Container ControlPanel object
     */
    public void setContainer(ControlPanel container)
    {
        // Must be set before the first selectContent call, because selectContent adds panes to
        // this container.
        this.container=container;
    }


    /***********************************************************************************
     * INTERNAL FUNCTIONALITY
     ***********************************************************************************/

    /**
     * buildNewProjectSection()
     */
    private void buildNewProjectSection()
    {
        newProjectBox = ComponentFactory.create(VBox.class);
        newProjectBox.setPadding(new Insets(topPadding,sidePadding,0,sidePadding));
        newProjectBox.setSpacing(8);
        // Only menuItemsBox grows (ALWAYS), so the spare height goes to the middle and bottomBox
        // stays against the bottom edge.
        VBox.setVgrow(newProjectBox, Priority.NEVER);

        newProjectButton= ComponentFactory.create(PButton.class);
        newProjectButton.setText(Messages.getMessage("ControlPanel.newProject"));
        newProjectButton.setButtonStyleClass(ButtonStyleClass.HIGH);
        newProjectButton.setIcon(ImageResources.CONTROL_PANEL_ADD_ICON.getResourceName());
        newProjectButton.setContentDisplay(ContentDisplay.LEFT);
        newProjectButton.setPrefWidth(165);
        newProjectButton.getStyleClass().add(newProjectButtonStyle);
        newProjectButton.setOnAction((actionEvent -> {
            // A new action is built on every click and tagged with its origin before it runs.
            NewProjectAction newProjectAction = new NewProjectAction();
            newProjectAction.setOrigin(ActionOriginEnum.CONTROL_PANEL_LEFT_MENU);
            newProjectAction.executeNow();
        }));

        // The 25px bottom margin separates the button from the first menu entry.
        VBox.setMargin(newProjectButton, new Insets(0,0,25,0));

        newProjectBox.getChildren().addAll(newProjectButton);
    }

    /**
     * buildContentSection()
     */
    private void buildContentSection()
    {
        menuItemsBox = ComponentFactory.create(VBox.class);
        VBox.setVgrow(menuItemsBox, Priority.ALWAYS);
    }

    /**
     * addContent()
     *
     * @param content ControlPanelContentEnum type
     * @param contentName Name to put on this content's button
     * @param icon Icon to put on this content's button
     * @param pane Content pane shown when this entry is selected
     */
    public void addContent(ControlPanelContentEnum content, String contentName, ImageResources icon, ControlPanelContentPane pane)
    {
        // Entries appear in the order addContent, addContentLink and addSeparator are called.
        ControlPanelMenuEntry entry = createMenuItem(content, contentName, icon);

        // Action for the control panel content changer
        entry.setOnMouseClicked((mouseEvent) ->
        {
            // Change the content
            selectContent(content);
        });

        menuItemsBox.getChildren().add(entry);

        // Both maps use the same key. Calling again with a key already added replaces both map
        // values, but the earlier entry node stays in the menu.
        contents.put(content, pane);
        menuItems.put(content, entry);

        // Gives the pane a back-reference to this menu.
        pane.setLeftMenu(this);
    }

    /**
     * addContentLink()
     *
     * @param content ControlPanelContentEnum type
     * @param contentName Name to put on this content's button
     * @param icon Icon to put on this content's button
     * @param linkedContent Content to open when this is clicked
     */
    public <T extends OperationDialogPane> void addContentLink(ControlPanelContentEnum content, String contentName, ImageResources icon, ControlPanelContentEnum linkedContent)
    {
        ControlPanelMenuEntry entry = createMenuItem(content, contentName, icon);

        // Link entries go into menuItems only, never into contents, so they have no pane of their
        // own. A click selects linkedContent instead.
        menuItems.put(content, entry);

        // Action for the control panel content changer
        entry.setOnMouseClicked((mouseEvent) ->
        {
            // A null linkedContent leaves the current selection as it is and only runs the entry's
            // action.
            if (linkedContent != null) {
                // Change the content
                selectContent(linkedContent);
            }

            // Run the action linked to this entry
            switch (content) {
                case INVITE:
                    // Invite users, showing the loading state on the team table meanwhile
                    InviteUsersAction inviteAction = new InviteUsersAction();
                    // The cast requires TEAM to have been added through addContent with a
                    // TeamControlPanel before an INVITE link is clicked.
                    TeamControlPanel contentPane = (TeamControlPanel) getContent(ControlPanelContentEnum.TEAM);
                    TeamTablePane tablePane = contentPane.getUsersPane();

                    // The first callback sets the team table's loading state, and the second,
                    // which receives the status, clears it.
                    inviteAction.executeAsync(()->tablePane.setLoading(true), (status) -> {
                        tablePane.setLoading(false);
                    });

                    inviteAction.setOrigin(ActionOriginEnum.CONTROL_PANEL_LEFT_MENU);
                    inviteAction.executeNow();
                    break;
                // Other link types only change the selection.
                default:
                    break;
            }
        });

        menuItemsBox.getChildren().add(entry);
    }

    /**
     * createMenuItem
     *
     * @param content ControlPanelContentEnum type
     * @param contentName Name to put on the entry
     * @param icon Icon to put on the entry
     * @return MenuEntry
     */
    private ControlPanelMenuEntry createMenuItem(ControlPanelContentEnum content, String contentName, ImageResources icon)
    {
        ControlPanelMenuEntry entry = ComponentFactory.create(ControlPanelMenuEntry.class);

        entry.setLabelText(contentName);
        entry.setIcon(icon.getResourceName());

        // Only the INVITE entry can show the crown, and only while the perspective type is FREE.
        // This is evaluated once, when the entry is created.
        if (content.equals(ControlPanelContentEnum.INVITE)) {
            entry.setCrownVisible(Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.FREE));
        }

        return entry;
    }

    /**
     * addSeparator()
     */
    public void addSeparator()
    {
        HBox separator = createSeparator();

        menuItemsBox.getChildren().add(separator);
    }

    /**
     * createSeparator()
     *
     * @return Separator
     */
    private HBox createSeparator()
    {
        HBox separatorBox = ComponentFactory.create(HBox.class);
        separatorBox.setAlignment(Pos.CENTER_LEFT);

        Pane separator = ComponentFactory.create(Pane.class);
        separator.getStyleClass().add(menuSeparationStyle);
        separator.setPrefHeight(1);

        // 12px above and below, 16px at the sides, matching sidePadding.
        separatorBox.setPadding(new Insets(12,16,12,16));

        HBox.setHgrow(separatorBox, Priority.ALWAYS);
        // Both grow horizontally, so the 1px-high line spans the menu width minus 32px of side
        // padding.
        HBox.setHgrow(separator, Priority.ALWAYS);

        separatorBox.getChildren().add(separator);

        return separatorBox;
    }

    /**
     * buildBottomSection()
     */
    private void buildBottomSection()
    {
        bottomBox = ComponentFactory.create(VBox.class);

        bottomBox.setAlignment(Pos.CENTER);
        bottomBox.setSpacing(12d);
        bottomBox.setPadding(new Insets(20,0,20,0));
        VBox.setVgrow(bottomBox, Priority.NEVER);

        // Plans that are not unlimited get 28px bottom padding instead of 20 and show the limits
        // pane. Otherwise the upgrade button appears only when an upgrade can be done or
        // requested. With neither, the box stays empty but keeps its padding.
        if (!Application.instance.getPerspective().isCollaborative()) {
            bottomBox.setPadding(new Insets(20,0,28,0));

            planLimitsPane = ComponentFactory.create(PlanLimitsInfoPane.class);

            VBox.setMargin(planLimitsPane, new Insets(0, 14, 0, 12));

            bottomBox.getChildren().addAll(planLimitsPane);

        } else if (Application.instance.getLicenseStatus().canUpgrade() || Application.instance.getLicenseStatus().canRequestUpgrade()){
            upgradeButton = ComponentFactory.create(UpgradeToPremiumButton.class);
            upgradeButton.setContactMode(false);
            upgradeButton.setOrigin(ActionOriginEnum.CONTROL_PANEL_LEFT_MENU);

            bottomBox.getChildren().addAll(upgradeButton);
        }
    }

    /***********************************************************************************
     * CONTENT METHODS
     ***********************************************************************************/

    /**
     * selectContent()
     *
     * @param contentTypeToSelect ControlPanelContentEnum type
     */
    public void selectContent(ControlPanelContentEnum contentTypeToSelect)
    {
        //Check if the selected content is different from the current one
        if (selectedContent != contentTypeToSelect) {
            // Reached only when the type differs, so reselecting the current type does nothing and
            // onShown is not repeated.
            ControlPanelContentPane newContent = contents.get(contentTypeToSelect);

            //If there is a different currently selected content, deselect it
            if (selectedContent != null) {
                //Make it invisible
                NodeThemes.setVisibleManaged(contents.get(selectedContent), false);
                // The previous pane is hidden, not removed, so switching back reuses it without
                // loading it again.
                menuItems.get(selectedContent).pseudoClassStateChanged(selectedPseudoClass, false);

            }

            //If the requested content is not present in the container, add it and apply its CSS
            if (!container.getChildren().contains(newContent)) {
                // Panes join the container lazily on first selection. applyCss runs right after
                // the add so styles are resolved before the pane is shown, and the load time is
                // logged from this start.
                long start = System.currentTimeMillis();
                container.getChildren().add(newContent);
                newContent.applyCss();
                TimeLogController.getInstance().logElapsed("LOAD CONTENT - " + contentTypeToSelect.toString(), start);
            }

            //Make the new or existing content visible
            NodeThemes.setVisibleManaged(newContent, true);

            //Set container for future reference
            newContent.setContainer(container);
            // Requires a menu entry for this type, which addContent always registers together with
            // its pane.
            menuItems.get(contentTypeToSelect).pseudoClassStateChanged(selectedPseudoClass, true);

            //Configure its growing properties
            HBox.setHgrow(newContent, Priority.ALWAYS);

            // Runs after the pane is attached and visible. selectedContent still holds the
            // previous type until the next line.
            newContent.onShown();

            //Change the selected content
            selectedContent = contentTypeToSelect;
        }
    }

    /**
     * getSelectedContent()
     *
     * @return selectedContent
     */
    public ControlPanelContentEnum getSelectedContent()
    {
        return selectedContent;
    }

    /**
     * getContent()
     *
     * @return Content to get
     */
    public ControlPanelContentPane getContent(ControlPanelContentEnum controlPanelContentEnum)
    {
        // Returns null for a type never added with addContent, including link-only entries.
        return contents.get(controlPanelContentEnum);
    }

    /**
     * getContents()
     *
     * @return Contents by type
     */
    protected HashMap<ControlPanelContentEnum, ControlPanelContentPane> getContents()
    {
        // Returns the live map, so changes made through it affect selectContent.
        return contents;
    }

    /**
     * getMenuItem()
     *
     * @return ControlPanelMenuEntry
     */
    public ControlPanelMenuEntry getMenuItem(ControlPanelContentEnum controlPanelContentEnum)
    {
        return menuItems.get(controlPanelContentEnum);
    }
}

/*
 * A 130-pixel menu button that lists one entry for each requirement field of the current project,
 * except the fixed name field and locked fields. Each entry is given the field's visibility and a
 * ManageRequirementsFilterAction for that field. The entries are built once at construction, then
 * dropped and rebuilt on every mouse click, so they follow the fields as they are when the button
 * is clicked.
 */
package com.synezo.evc.gui.controls;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.dialogs.requirements.ManageRequirementsFilterAction;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;

import java.util.ArrayList;
import java.util.HashMap;

import javafx.scene.control.MenuItem;
import javafx.scene.control.ContentDisplay;

/**
 * Button combo for to select requirements.
 */
public class RequirementsCheckCombo extends MenuIconButton {

    public static final String ID = "CheckCombo";
    public HashMap<String, Boolean> checkedStates;
    /**
     * These are the menu items added by the last populateItems call, so a click can remove exactly
     * those entries and leave any others in place.
     */
    private ArrayList<MenuItem> requirementItems;

    /**
     * Constructor.
     */
    public RequirementsCheckCombo() {
        setMaxWidth(130);
        setMinWidth(130);
        setPrefWidth(130);
        setOffset(-2, 13);
        setText(Messages.getMessage("CheckCombo.text"));
        setIconVisible(false);
        populateItems();
        // Rebuild the items so they reflect the current requirement fields
        setOnMouseClicked(event -> {
            // The removal must come before populateItems, which replaces this list and appends new
            // entries; done the other way round, the old entries would stay and each field would
            // appear twice.
            getItems().removeAll(requirementItems);
            populateItems();
        });
    }

    private void populateItems() {
        requirementItems = new ArrayList<>();
        // The fields are read fresh from the current project on each call.
        for (RequirementField field : EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirementsManager().getFields()) {
            // The field matching the fixed NAME entry and every locked field are left out of the
            // menu.
            if (!RequirementsManagerModel.RequirementFixField.NAME.getName().equals(field.getName()) && !field.isLocked()) {
                ManageRequirementsFilterAction managementAction = new ManageRequirementsFilterAction(field);
                MenuGroup item =
                        new ActionMenuItem(field.getName(),
                                ImageResources.MENU_REQUIREMENTS_CHECK_ICON.getResourceName(),
                                field.isVisible(),
                                managementAction);
                requirementItems.add(item.getMenuItem());
                addMenuItem(item);
            }
        }
    }

    /**
     * Shows or hides the button's icon; the text stays.
     */
    public void setIconVisible(boolean visible) {
        // LEFT shows the icon beside the text, and TEXT_ONLY hides the icon while keeping the
        // text.
        setContentDisplay(visible ? ContentDisplay.LEFT : ContentDisplay.TEXT_ONLY);
    }
}

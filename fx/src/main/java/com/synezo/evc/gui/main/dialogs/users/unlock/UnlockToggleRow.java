/*
 * A share table row cut down to a lock icon and a checkbox: the checkbox state is the unlock
 * choice, and the icon changes to match it.
 */
package com.synezo.evc.gui.main.dialogs.users.unlock;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.users.share.ShareTableEntry;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.picon.Icon;

import javafx.geometry.Insets;
import javafx.scene.layout.HBox;

public class UnlockToggleRow extends ShareTableEntry {
    
    protected TypedCheckBox checkBox;
    protected Icon icon;
    
    @Override
    protected void buildLayout() {
        super.buildLayout();
        
        // Removes the role label, role combo and remove button that the base layout created, so
        // only the icon and checkbox are added to what remains.
        getChildren().removeAll(roleLabel, roleCombo, removeButton);
        
        icon = ComponentFactory.create(Icon.class);
        icon.setIconSize(15, 15);
        // Starts with the locked icon; the listener below switches it on every change of the
        // checkbox.
        icon.setIcon(ImageResources.LOCK_DIALOG_TW_ICON.getResourceName());
        HBox.setMargin(icon, new Insets(0, 10, 0, 0));
        
        checkBox = ComponentFactory.create(TypedCheckBox.class);
        // Swap the lock icon whenever the checkbox changes
        checkBox.selectedProperty().addListener((observableValue, oldValue, newValue) -> {
            icon.setIcon(newValue
                    ? ImageResources.UNLOCK_DIALOG_TW_ICON.getResourceName()
                    : ImageResources.LOCK_DIALOG_TW_ICON.getResourceName()
            );
        });
        
        getChildren().addAll(icon, checkBox);
    }
    
    /**
     * Reads the checkbox directly, so it only works after buildLayout has created it.
     */
    public boolean isUnlocked() {
        return checkBox.isSelected();
    }
}

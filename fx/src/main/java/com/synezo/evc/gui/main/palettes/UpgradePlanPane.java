/*
 * Palette upgrade button that runs an UpgradePlanAction with the message type and origin set on
 * it. It has its own button text, its own icon tint and 7-pixel spacing.
 */
package com.synezo.evc.gui.main.palettes;

import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.UpgradeToPremiumButton;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.picon.HelpIcon;

public class UpgradePlanPane extends UpgradeToPremiumButton {
 
    
    private UpgradePlanAction.UpgradeMessageType upgradeType = null;
    private ActionOriginEnum origin;
    
@Override
    public void buildUi() {
        // The parent builds the UI first, so the spacing set here replaces its value.
        super.buildUi();
        setSpacing(7.0);
    }

    @Override
    protected void performUpgradeAction() {
        // Until setUpgradeType is called, a click does nothing. The origin is not checked and may
        // still be null when the action runs.
        if (this.upgradeType == null) {
            return;
        }
        
        new UpgradePlanAction(upgradeType, origin).executeNow();
    }
    
    public void setUpgradeType(UpgradePlanAction.UpgradeMessageType taskType) {
        this.upgradeType = taskType;
    }

    public void setOrigin(ActionOriginEnum origin) {
        this.origin = origin;
    }

    @Override
    protected String getButtonText() {
        return Messages.getMessage("UpgradePlanDialogPane.fromButton");
    }

    @Override
    protected void styleIcon(HelpIcon icon) {
        icon.setTintEffect(TintEffectFactory.TintEffectType.PALETTE_UPGRADE_BUTTON);
    }
}

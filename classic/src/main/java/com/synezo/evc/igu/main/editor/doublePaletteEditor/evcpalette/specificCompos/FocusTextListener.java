package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Listener for the modifications of the EVC ID setted trough the property tab.
 */
class FocusTextListener implements FocusListener {
    final ContainerCompo owner;

    FocusTextListener(ContainerCompo owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent e) {
        //Nothing by the moment

    }

    /**
     * It acts only when the text differs from the stored value, so leaving the field unedited
     * fires nothing. Row looks fire CustomRowID and other looks fire CustomID. The old value is
     * the look's user id at the time of firing.
     */
    public void focusLost(FocusEvent e) {
        String idText =ContainerCompo.getTextWidget(owner).getText();
        if (!ContainerCompo.getPreviousText(owner).equals(idText)) {
            ContainerCompo.setPreviousText(owner, idText);

            if(owner.selectedLook!=null){
                //The change is in a row look 
                owner.firePropertyChange("CustomRowID",owner.selectedLook.getUserId(),ContainerCompo.getTextWidget(owner).getText());
            }else{
            	owner.firePropertyChange("CustomID",owner.getLook().getUserId(),ContainerCompo.getTextWidget(owner).getText());
            }
        }

    }
}

package com.synezo.evc.igu.dialogs.steps;

import com.synezo.evc.model.lookAndFeel.EVCColor;

/**
 * StepPopup adds ".title" and ".message" to the message key. It looks the image name up under the
 * walkthrough images folder.
 */
public abstract interface StepInfo {

    /**
     * Devuelve la clave para obtener el mensaje para el paso
     */
    public abstract String getMessageKey();

    /**
     * Devuelve el color asociado al paso
     */
    public abstract EVCColor getColor();

    /**
     * Devuelve el nombre del archivo de imagen que acompaña al paso
     */
    public abstract String getImageName();

}

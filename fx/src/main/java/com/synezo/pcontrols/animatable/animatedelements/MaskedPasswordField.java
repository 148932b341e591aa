/*
 * Password control that renders through one cached MaskedPasswordSkin, so getMaskedSkin returns
 * the very skin in use and callers can switch its masking.
 */
package com.synezo.pcontrols.animatable.animatedelements;

import com.synezo.pcontrols.ptext.ptextpassword.PXTextPassword;

import javafx.scene.control.Skin;

/**
 * Control used in the Animated Pasword Field with a reveal password button. 
 */
public class MaskedPasswordField extends PXTextPassword {

    private MaskedPasswordSkin skin;
    
    public MaskedPasswordField() {
        this.getStyleClass().add("PTextPassword");
    }
    
    @Override
    protected Skin<?> createDefaultSkin() {
        return getMaskedSkin();
    }

    /**
     * Created lazily; createDefaultSkin and later calls all get the same instance.
     */
    public MaskedPasswordSkin getMaskedSkin() {
        if(skin == null){
            skin = new MaskedPasswordSkin(this);
        }
        return skin;
    }
    
    
}

package com.synezo.pcontrols.ptext.size;

import com.synezo.pcontrols.ptext.IconTextFieldSkin;

import javafx.scene.control.TextField;

/**
 * Auxiliary skin for the size text field.
 *
 */
public class SizeTextFieldSkin extends IconTextFieldSkin {

    /**
     * Inherited constructor, no functionality is added.
     *
     * @param textField
     */
    public SizeTextFieldSkin(TextField textField) {
        // The field is passed straight through; all icon and layout behavior comes from
        // IconTextFieldSkin.
        super(textField);
    }

}

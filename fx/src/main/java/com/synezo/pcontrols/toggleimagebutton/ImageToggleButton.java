/*
 * Toggle icon button that keeps a reference back to the ToggleImageButton tile that contains it.
 * The tile sets that reference while building its children, and ID holds a fixed identifier
 * string.
 */
package com.synezo.pcontrols.toggleimagebutton;

import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;

public class ImageToggleButton extends ToggleIconButton {
    public ToggleImageButton imageButton;
    public static final String ID = "PToggleButton";

    public ToggleImageButton getImageButton() {
        return imageButton;
    }

    public void setImageButton(ToggleImageButton imageButton) {
        this.imageButton = imageButton;
    }
}

package com.synezo.pcontrols.ptext.ptextarea;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.TextArea;
import javafx.scene.control.skin.TextAreaSkin;

/**
 * Skin auxiliar para el TextArea. Proporciona la suscipción del foco para TextArea con los siguiente objetos hijos, como fondo del TextArea.
 * <p/>
 */
public class TextAreaFocusSkin extends TextAreaSkin {

    /**
     * Constructor heredado, añade una suscripción al focus en los hijos instanciados.
     *
     * @param textArea
     */
    public TextAreaFocusSkin(TextArea textArea) {
        super(textArea);
        // This covers only the skin children that exist now. When one of them gains focus, focus
        // goes back to its parent, so the inner node never keeps it.
        for (Node child : getChildren()) {
            child.focusedProperty().addListener(new ChangeListener<Boolean>() {
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    if (newValue) {
                        child.getParent().requestFocus();
                    }
                }
            });
        }
    }
}

package com.synezo.evc.gui.main.actions.editorproperty;

/**
 * Action to handle template elements perception
 */
public class FadeTemplateElementsAction extends PreviewAwareEditorAction {

    /**
     * Toggles "fade_template_elements" and inherits the preview-mode check.
     */
    public FadeTemplateElementsAction() {
        super("fade_template_elements");
    }
}

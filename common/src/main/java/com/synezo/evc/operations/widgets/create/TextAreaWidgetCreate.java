/*
 * Creates a RichTextModel with no lock and placeholder text. Its naming step sizes the widget to
 * that text.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

public class TextAreaWidgetCreate extends WidgetCreateOperation {

    public TextAreaWidgetCreate(ModelElement element) {
        super(element);
    }

    protected RichTextModel createTextArea() {
        return new RichTextModel();
    }

    protected void configureTextArea(RichTextModel textArea) {
        textArea.setLockType(LockType.NONE);
        // The fitToContent call in applyName sizes the widget to this text.
        textArea.setText("Type something here...");
    }

    /**
     * This override replaces the inherited naming step without calling super: it turns on
     * auto-sizing and then fits the widget to its content.
     */
    @Override
    protected void applyName() {
        ((RichTextModel) widget).setAutoSized(true);
        ((RichTextModel) widget).fitToContent();
    }

    @Override
    protected void configure(CanvasComponentModel element) {
        configureTextArea((RichTextModel) element);
    }

    @Override
    protected CanvasComponentModel createInstance() {
        return createTextArea();
    }
}

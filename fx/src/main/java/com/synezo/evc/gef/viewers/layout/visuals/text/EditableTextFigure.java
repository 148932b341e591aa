package com.synezo.evc.gef.viewers.layout.visuals.text;

/**
 * The rich text editor of a plain text container.
 */
public class EditableTextFigure extends RichTextEditor {

    public EditableTextFigure(boolean interactive, boolean singleLine) {
        super(interactive, singleLine);
    }
}

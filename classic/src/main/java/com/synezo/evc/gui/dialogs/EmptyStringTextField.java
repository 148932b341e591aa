package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * A specialized version of the {@link FileInputField} component that uses an empty string instead
 * of a null path and notifies its owner after the icon action.
 */
class EmptyStringTextField extends FileInputField
{

    /**
     * Instantiates a new empty string text field.
     *
     * @param owner the owner
     * @param composite the parent composite
     * @param style the style
     */
    EmptyStringTextField(FileCellEditor owner, Composite composite, int style)
    {
        super(composite, style);
        this.owner = owner;
    }

    /**
     * Sets the path.
     *
     * @param path the path
     */
    @Override
    public void setPath(String path)
    {
        // A null path is stored as the empty string, so the base chooser never receives null.
        super.setPath(path == null ? "" : path);
    }

    /**
     * Performs an action whenever the mouse button is released over the widget.
     *
     * @param event the event
     */
    @Override
    protected void performIconUpAction(MouseEvent event)
    {
        // The owner is notified only after the base action has run, so fireApply sees the result
        // of that action.
        super.performIconUpAction(event);

        FileCellEditor.fireApply(owner);
    }

    /**
     * Outer class instance.
     */
    final FileCellEditor owner;
}

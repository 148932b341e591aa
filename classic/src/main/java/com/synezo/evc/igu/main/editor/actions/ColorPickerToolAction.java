package com.synezo.evc.igu.main.editor.actions;

import java.beans.PropertyChangeListener;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.RGB;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.ColorPickerTool;

/**
 * This class defines the action tool to pick a color.
 */
public class ColorPickerToolAction
    extends ToolAction
{

    /**
     * The color picker tool.
     */
    private ColorPickerTool tool2;

    /**
     * The property change listener.
     */
    private PropertyChangeListener listener;

    /**
     * @param domain
     *            The edit domain for the tool.
     */
    public ColorPickerToolAction(EditDomain domain)
    {

        // The superclass constructor calls createTool, which assigns tool2 and listener. Those
        // fields have no initializers, so the values survive. Adding initializers would reset them
        // to null.
        super(domain);
        this.setImageDescriptor(GefResources.PIPETTE_ICON);
        setId("com.synezo.evc.igu.main.editor.actions.l");
    }

    /**
     * @return t The new color picker tool.
     */
    @Override
    protected Tool createTool()
    {

        // Events from the tool are forwarded as this action's own property changes.
        tool2 = new ColorPickerTool();
        listener = new PickedColorForwarder(this);
        tool2.addPropertyChangeListener(listener);
        return tool2;
    }

    /**
     * @return The picked color in RGB.
     */
    public RGB getPickedColor()
    {
        return tool2.getPickedColor();
    }

    /**
     * Restores the default tool if the color picker is active and removes the listener.
     */
    public void deactivateTool()
    {
        // Restores the default tool only if the picker is active. The listener is removed either
        // way, so this action forwards no further events.
        if (this.getEditDomain().getActiveTool().equals(tool2))
            this.getEditDomain().setActiveTool(this.getEditDomain().getDefaultTool());

        // Disposition of the listener for the tool property change events.
        tool2.removePropertyChangeListener(listener);
    }

    /**
     * Returns The color picker tool.
     * 
     * @param tool
     *            the action holding the color picker tool.
     * @return tool2 The private color picker tool.
     */
    static ColorPickerTool getTool(ColorPickerToolAction tool)
    {
        // Static package-level access lets PropertyForwarder reach tool2 and the protected
        // firePropertyChange of the action.
        return tool.tool2;
    }

    /**
     * Passes all changes in the color picker tool.
     * 
     * @param tool the action that fires the event.
     * @param event
     *            The event change.
     */
    static void forwardPropertyChange(ColorPickerToolAction tool, PropertyChangeEvent event)
    {
        tool.firePropertyChange(event);
    }

}

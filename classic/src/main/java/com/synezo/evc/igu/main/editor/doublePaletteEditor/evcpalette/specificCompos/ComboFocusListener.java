/*
 * Records text typed into the category drop-down once the combo loses focus. It compares the combo
 * text with the first entry of the owner's default selection. When they differ, or when the list
 * is empty, it replaces the list with that single text and fires "Operation" on the owner.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Combo;

/**
 * Focus Listener of the combo
 * 
 * 
 * 
 */
class ComboFocusListener implements FocusListener
{
    /**
     * The composite that owns this listener
     */
    final CategoryCompo owner;

    /**
     * Constructor
     * 
     * @param owner
     */
    ComboFocusListener(CategoryCompo owner)
    {
        this.owner = owner;
    }

    /**
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
     */
    public void focusGained(FocusEvent e)
    {
        // do nothing
    }

    /**
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
     */
    public void focusLost(FocusEvent e)
    {
        // Example: with a stored list of ["A"], the text "A" does nothing, while "B" makes the
        // list ["B"] and fires. When the list is empty, the text is always recorded, even if it is
        // empty.
        if ((this.owner.getDefaultSelected().size() > 0 && !((Combo) this.owner.getValueControl()).getText().equals(this.owner.getDefaultSelected().get(0))) || this.owner.getDefaultSelected().size() == 0)
        {
            this.owner.getDefaultSelected().clear();
            this.owner.getDefaultSelected().add(((Combo) this.owner.getValueControl()).getText());
            this.owner.firePropertyChange("Operation", null, null); //$NON-NLS-1$
        }
    }
}

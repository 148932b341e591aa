/*
 * Palette tool entry for one screen, labelled with the screen's name. It listens to the screen and
 * updates its label on a rename event. dispose detaches it from the screen.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;

public class ScreenToolEntry extends NamedToolEntry {

    AbstractCanvas screen;

    public ScreenToolEntry(AbstractCanvas screen) {
        // The initial name becomes both label and short description. Only the label changes on a
        // rename.
        super(screen.getName());
        this.screen = screen;
        // The listener stays registered until dispose is called.
        this.screen.addPropertyChangeListener(this);
    }

    @Override
    public void dispose() {
        screen.removePropertyChangeListener(this);
    }

    @Override
    public Object getType() {
        return "action";
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Calling super keeps the graph-aware re-fire from NamedToolEntry.
        super.propertyChange(event);

        if (event.getPropertyName().equals("p_screen_rename")) {
            setLabel(getName());
        }
    }

    @Override
    public AbstractModel getModel() {
        return screen;
    }

    @Override
    public String getName() {
        return screen.getName();
    }
}

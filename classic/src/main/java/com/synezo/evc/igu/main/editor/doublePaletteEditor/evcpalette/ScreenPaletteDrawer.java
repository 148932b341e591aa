/*
 * Drawer that lists a project's screens as ScreenToolEntry items. The constructor registers the
 * drawer on the project and loads all screens sorted by lower-cased name. Later "p_screen_create"
 * and "p_screen_delete" events add or remove single entries, and dispose must run to unregister
 * the listener.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.BeanComparer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

public class ScreenPaletteDrawer extends ModelPaletteDrawer implements PropertyChangeListener
{
    protected EVCProjectModel project;

    public ScreenPaletteDrawer(EVCProjectModel project, String title, String description)
    {
        super(title, description);

        this.project = project; 
        
        project.addPropertyChangeListener(this);

        loadScreens();
    }

    @Override
    public void dispose()
    {
        project.removePropertyChangeListener(this);

        super.dispose();
    }

    protected void loadScreens()
    {
        List screens = project.getScreens();

        BeanComparer comp = new BeanComparer();
        comp.setBeanName(Screen.class.getName());
        comp.setFieldName("nameToLowerCase");
        // Sorts the list object returned by getScreens in place, then builds the entries in that
        // order.
        Collections.sort(screens, comp);

        setEntries(screens);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        if (event.getPropertyName().equals("p_screen_create"))
        {
            // New screens are appended at the end rather than placed in name order.
            addChildEntry((AbstractCanvas) event.getNewValue());
        }
        else if (event.getPropertyName().equals("p_screen_delete"))
        {
            // removeEntry does nothing for a screen that has no entry.
            removeEntry((AbstractCanvas) event.getOldValue());
        }
    }

    public Object getType()
    {
        return AbstractPaletteViewer.PALETTE_AUTO_DRAWER_TYPE;
    }

    @Override
    protected NamedToolEntry createNewEntry(AbstractModel entry)
    {
        return new ScreenToolEntry((AbstractCanvas) entry);
    }
}

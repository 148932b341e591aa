/*
 * GEF palette drawer that keeps one NamedToolEntry per model object. Each entry is built by the
 * subclass's createNewEntry and tracked in a map keyed by that model. Entries arrive in bulk
 * through setEntries, or one at a time either sorted by name or appended. They leave through
 * removeEntry, which also disposes them. Filter, view and layout changes are announced to
 * listening views as property change events with null values.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.BeanComparer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.palette.PaletteDrawer;

public abstract class ModelPaletteDrawer extends PaletteDrawer
{
    final static public String REFRESH_LAYOUT = "p_refresh_layout";
    final static public String VIEW_CHANGED = "p_view_changed";
    final static public String FILTER_TEXT_CHANGED = "p_filter_text_changed";
    /**
     * A Hashtable, so neither a model key nor the entry created for it may be null; put throws
     * NullPointerException.
     */
    Map<AbstractModel, NamedToolEntry> entries = new Hashtable<AbstractModel, NamedToolEntry>();
    private String filterText = "";
    
    public ModelPaletteDrawer(String title, String description)
    {
        super(title);
        setDescription(description);
    }
    
    public void setFilterText(String filter)
    {
        filterText = filter;
        // Old and new values are both null, so the event is delivered every time, even when the
        // filter text is unchanged.
        listeners.firePropertyChange(FILTER_TEXT_CHANGED, null, null);
    }
    
    public String getFilterText()
    {
        return filterText;
    }

    public void dispose()
    {
        for(NamedToolEntry e : entries.values())
        {
            e.dispose();
        }
    }

    public void refreshLayout()
    {
        listeners.firePropertyChange(REFRESH_LAYOUT, null, null);
    }

    public void fireViewChanged()
    {
        listeners.firePropertyChange(VIEW_CHANGED, null, null);
    }

    protected abstract NamedToolEntry createNewEntry(AbstractModel entry);

    protected void addEntry(AbstractModel entry)
    {
        if (entries.containsKey(entry))
            return;

        NamedToolEntry newEntry = createNewEntry(entry);
        entries.put(entry, newEntry);
        BeanComparer comp;

        // Sorting all map keys by lower-cased name gives the insert position: with entries for
        // "alpha" and "gamma", adding "Beta" sorts to index 1, between them.
        int index = -1;

        List newChildren = new ArrayList();
        newChildren.addAll(entries.keySet());

        // insert at the position given by the name order
        comp = new BeanComparer();
        comp.setBeanName(entry.getClass().getName());
        comp.setFieldName("nameToLowerCase");

        Collections.sort(newChildren, comp);

        index = newChildren.indexOf(entry);

        add(index, newEntry);
    }

    protected void addChildEntry(AbstractModel entry)
    {
        if (entries.containsKey(entry))
        {
            return;
        }

        // Unlike addEntry, no sorting is done: the entry is appended after the existing children.
        NamedToolEntry newEntry = createNewEntry(entry);

        entries.put(entry, newEntry);

        super.add(newEntry);
    }

    protected void removeEntry(AbstractModel entry)
    {
        if (entries.containsKey(entry))
        {
            NamedToolEntry referer = entries.get(entry);

            // Removed from the map and from the children before disposal, then a layout refresh
            // event lets views update.
            entries.remove(entry);

            super.remove(referer);

            referer.dispose();
            refreshLayout();
        }
    }

    @Override
    public List getChildren()
    {
        return super.getChildren();
    }

    protected void setEntries(List entries)
    {
        List newChildren = new ArrayList();

        for (Iterator it = entries.iterator(); it.hasNext();)
        {
            AbstractModel entry = (AbstractModel) it.next();
            // Entries are built in the list's order and installed with a single setChildren call.
            NamedToolEntry newEntry = createNewEntry(entry);
            newChildren.add(newEntry);

            this.entries.put(entry, newEntry);
        }

        setChildren(newChildren);
    }

    public void fireTeamworkBlock()
    {
        for (NamedToolEntry entry : (List<NamedToolEntry>) getChildren())
        {
            // Each child is cast to NamedToolEntry, so a child of any other type throws
            // ClassCastException here.
            entry.getModel().firePropertyChange("p_teamwork_block", null, null);
        }
    }
}

/*
 * Is the shared base of the font data objects behind the fonts table. It keeps its own list of
 * property listeners and notifies them of events such as REFRESH_EVENT, which FontTableEntry
 * treats as a cue to re-read the data. Subclasses supply the font's name, style, file path,
 * version, owner, date, id and backing file.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font;

import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.usernote.model.UsernoteFile;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base class for the shared font info shown in the fonts table
 *
 */
public abstract class SharedFontEntry implements PropertyModel
{
    /**
     * Event name that FontTableEntry.isRefreshEvent matches exactly.
     */
    public static final String REFRESH_EVENT = "SharedFontRefresh";
    
    private List<PropertyChangeListener> listeners = new ArrayList<>();
    
    @Override
    public void addListener(PropertyChangeListener listener)
    {
        // Adding the same listener twice keeps a single entry, so one event is delivered once per
        // listener.
        if (listeners.contains(listener) == false)
        {
            listeners.add(listener);
        }
    }
    
    @Override
    public void removeListener(PropertyChangeListener listener)
    {
        listeners.remove(listener);
    }
    
    @Override
    public void firePropertyChange(String key, Object oldValue, Object newValue, Object propertyEvent)
    {
        // Notifies a snapshot of the list, so a listener may remove itself (as detach does) during
        // delivery without disturbing the loop; a new event object is made for each listener.
        new ArrayList<>(listeners)
            .forEach(listener -> listener.handleChange(new PropertyChangeEvent(this, key, oldValue, newValue)));
    }
    
    public abstract String getName();
    
    public abstract String getStyle();
    
    public abstract String getPath();
    
    public abstract ProjectVersion getVersion();
    
    public abstract String getFormatLabel();
    
    public abstract UsernoteUser getOwner();
    
    public abstract Date getDate();
    
    public abstract Long getId();
    
    public abstract UsernoteFile getFile();
}

/*
 * A project that stores only the ids of its items and resolves them to prototypes through the
 * TeamworkManager singleton each time getItems is called. Listeners registered with addListener
 * receive property change events from firePropertyChange, with this project as the event source.
 * The locked and hidden flags decide how the account's entry views treat the project's items.
 * isRoot compares the id against the current account's default project id.
 */
package com.synezo.usernote.model;

import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class UsernoteProject implements PropertyModel, Identifiable {

    /**
     * Property names that callers pass to firePropertyChange to announce a rename or a refresh.
     */
    public static final String RENAME_EVENT = "UsernoteProjectRename", REFRESH_EVENT = "UsernoteProjectRefresh";

    /**
     * A plain list; addListener keeps it free of duplicates.
     */
    private List<PropertyChangeListener> listeners = new ArrayList<>();
    protected Long id;
    protected String name;
    protected boolean locked, hidden;
    protected List<Long> itemIds = new CopyOnWriteArrayList<>();
    protected Date createdDate, modifiedDate;
    protected int position;

    public UsernoteProject(Long id) {
        this.id = id;
    }

    public UsernoteProject(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public void addListener(PropertyChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(PropertyChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void firePropertyChange(String property,Object oldValue, Object newValue, Object source) {
        // Iterates over a copy, so a listener may add or remove listeners while it handles the
        // event. Each listener gets its own event, and the event's source is always this project.
        new ArrayList<>(listeners).forEach(listener -> listener.handleChange(new PropertyChangeEvent(this, property, oldValue, newValue)));
    }

    @Override
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TeamworkPrototype> getItems() {
        // Resolves each id in order through TeamworkManager.
        return itemIds.stream().map(itemId -> TeamworkManager.getInstance().getPrototype(itemId)).collect(Collectors.toList());
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItemIds(List<Long> itemIds) {
        // Stores the caller's list as given, so later calls to addItemId and removeItemId change
        // that same list.
        this.itemIds = itemIds;
    }

    public void addItemId(Long prototypeId) {
        if (!itemIds.contains(prototypeId)) {
            itemIds.add(prototypeId);
        }
    }

    public void removeItemId(Long prototypeId) {
        if (itemIds.contains(prototypeId)) {
            itemIds.remove(prototypeId);
        }
    }

    public UsernoteAccount getAccount() {
        return TeamworkManager.getInstance().getAccount();
    }

    /** Whether this is the account's default project, the root the account's prototypes start in. */
    public boolean isRoot() {
        // False when the id is null, when there is no current account, or when the id differs from
        // the account's default project id.
        return id != null && getAccount() != null && id.equals(getAccount().getDefaultProjectId());
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

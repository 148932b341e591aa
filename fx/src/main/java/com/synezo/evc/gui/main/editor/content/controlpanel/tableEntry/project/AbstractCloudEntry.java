package com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project;

import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.ControlPanelTableEntry;
import com.synezo.pcontrols.ptable.sortable.ActionItem;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumnItem;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

/**
 * A project row of the project tables: its name and thumbnail, owner, and the time since it was
 * created, last modified and last opened. The elapsed times are recomputed on every tick of the
 * table.
 */
public abstract class AbstractCloudEntry extends ControlPanelTableEntry
{
    /** The name cell: the project name with its thumbnail as left decoration. */
    protected SimpleObjectProperty<DecoratedTextColumnItem> columnItem = new SimpleObjectProperty<>(new DecoratedTextColumnItem());

    private SimpleStringProperty itemText = new SimpleStringProperty("");
    private SimpleStringProperty ownerName = new SimpleStringProperty("");
    /** The permissions the user has on the project, as the permissions column shows them. */
    private SimpleStringProperty description = new SimpleStringProperty("");
    /** Whether a user test runs on the project, as the test column's icon shows it. */
    private SimpleObjectProperty<ActionItem> testState = new SimpleObjectProperty<>(new ActionItem(false, ""));

    private SimpleObjectProperty<Long> createdElapsed = new SimpleObjectProperty<>();
    private SimpleObjectProperty<Long> modifiedElapsed = new SimpleObjectProperty<>();
    private SimpleObjectProperty<Long> accessedElapsed = new SimpleObjectProperty<>();
    private SimpleObjectProperty<Long> syncedElapsed = new SimpleObjectProperty<>();

    /** The times in milliseconds since the epoch; null while unknown. */
    private Long createdTime;
    private Long modifiedTime;
    private Long accessedTime;
    private Long syncedTime;

    private boolean open;

    public AbstractCloudEntry(ActionOriginEnum origin)
    {
        super(origin);
    }

    /** The kind of project the row shows, as the type column names it. */
    public abstract String getTabTitle();

    /** Whether the row's actions can run now. */
    public abstract boolean isRunnable();

    /**
     * The text is changed in place and the item replaced by a copy, so the cell redraws.
     */
    public void setItemText(String text)
    {
        itemText.set(text);
        columnItem.get().setText(text);
        columnItem.setValue(columnItem.get().copy());
    }

    /**
     * The thumbnail: a JavaFX image or the resource name of an icon.
     */
    public void setItemValue(Object value)
    {
        columnItem.get().setLeftDecoration(value);
        columnItem.setValue(columnItem.get().copy());
    }

    /**
     * Puts the name cell in edit mode (true) or out of it (false).
     */
    public void setItemFlag(boolean editing)
    {
        columnItem.get().setEditing(editing);
        columnItem.setValue(columnItem.get().copy());
    }

    /** Sets the owner name shown in the owner column. */
    public void setName(String name)
    {
        ownerName.set(name);
    }

    public void setOpen(boolean open)
    {
        this.open = open;
    }

    public void setCreatedTime(long time)
    {
        createdTime = time;
        updateElapsed();
    }

    public void setModifiedTime(long time)
    {
        modifiedTime = time;
        updateElapsed();
    }

    public void setAccessedTime(long time)
    {
        accessedTime = time;
        updateElapsed();
    }

    /** The time the trash shows as the deleted date. */
    public void setSyncedTime(long time)
    {
        syncedTime = time;
        updateElapsed();
    }

    public SimpleObjectProperty<DecoratedTextColumnItem> getNameProperty()
    {
        return columnItem;
    }

    public SimpleStringProperty getItemTextProperty()
    {
        return itemText;
    }

    /** The owner name. */
    public SimpleStringProperty getName()
    {
        return ownerName;
    }

    /** Milliseconds since the project was created. */
    public SimpleObjectProperty<Long> getCreatedElapsed()
    {
        return createdElapsed;
    }

    /** Milliseconds since the project was last modified. */
    public SimpleObjectProperty<Long> getModifiedElapsed()
    {
        return modifiedElapsed;
    }

    public SimpleStringProperty getDescription()
    {
        return description;
    }

    public SimpleObjectProperty<ActionItem> getTestStateProperty()
    {
        return testState;
    }

    /** Milliseconds since the synced time. */
    public SimpleObjectProperty<Long> getSyncedElapsed()
    {
        return syncedElapsed;
    }

    /** Milliseconds since the project was last opened. */
    public SimpleObjectProperty<Long> getLastOpenedProperty()
    {
        return accessedElapsed;
    }

    @Override
    protected SimpleObjectProperty<DecoratedTextColumnItem> getTextItemProperty()
    {
        return columnItem;
    }

    @Override
    public void onTick()
    {
        updateElapsed();
    }

    private void updateElapsed()
    {
        long now = System.currentTimeMillis();
        createdElapsed.set(createdTime != null ? now - createdTime : null);
        modifiedElapsed.set(modifiedTime != null ? now - modifiedTime : null);
        accessedElapsed.set(accessedTime != null ? now - accessedTime : null);
        syncedElapsed.set(syncedTime != null ? now - syncedTime : null);
    }
}

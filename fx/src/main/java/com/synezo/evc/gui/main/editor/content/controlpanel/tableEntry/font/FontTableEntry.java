/*
 * Shows one shared font as a table row, either a family or one of its faces, with faces nested
 * under their family through addChild. On construction the row subscribes to its SharedFontEntry,
 * copies the source's name, style, id, format, version, owner and date into observable properties,
 * builds its remove action and takes its enabled state from the session. A refresh event from the
 * source or its owner repeats that copy through the inherited listener. The preview font is read
 * from the font file, and a family uses the child face whose style is closest to weight 400. The
 * elapsed time since last change is recomputed on each onTick until detach removes the listeners.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font;

import com.synezo.evc.gui.main.UsernoteSession;
import com.synezo.evc.gui.main.actions.controlpanel.font.DeleteFontsAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.ControlPanelTableEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.font.FontFaceNameComparator;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.pcontrols.ptable.ExpandableItem;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumnItem;
import com.synezo.pcontrols.ptable.sortable.RowItem;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.model.UsernoteFile;
import com.synezo.usernote.model.UsernoteUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.text.Font;
import javafx.util.Pair;

/**
 * TableEntry for SharedFont info. Can be instantiated for a font family or a
 * font face, last one being grouped as child of a family
 *
 */
public class FontTableEntry extends ControlPanelTableEntry implements ExpandableItem
{
    private RowItem parentItem;
    
    private List<RowItem> children = new ArrayList<>();
    
    private SharedFontEntry source;
    
    private UsernoteUser owner;

    private String group;
    
    /**
     * Holds the name-column item; setters replace it with a copy on every change so the column
     * sees a new value.
     */
    protected SimpleObjectProperty<DecoratedFontColumnItem> itemProperty = new SimpleObjectProperty<>(new DecoratedFontColumnItem());
    
    protected SimpleStringProperty formatLabelProperty = new SimpleStringProperty("");
    
    protected SimpleObjectProperty<Pair<String, Font>> fontPairProperty = new SimpleObjectProperty<>();
    
    protected SimpleStringProperty versionProperty = new SimpleStringProperty("");
    
    protected SimpleStringProperty ownerProperty = new SimpleStringProperty("");
    
    /**
     * Null when the source has no date; onTick then stops updating the elapsed time.
     */
    protected Long lastModifiedMillis = 0l;
    
    protected SimpleObjectProperty<Long> elapsedProperty = new SimpleObjectProperty<>(0l);
    
    private MenuGroup removeAction;
    
    public FontTableEntry(SharedFontEntry source, ActionOriginEnum origin)
    {
        super(origin);
        this.source = source;
        
        // Top-level rows only: expanding or collapsing asks the controller to refresh the table
        // entries for this row.
        expandedProperty().addListener((observable, oldValue, newValue) -> getController().refreshTableEntries(FontTableEntry.this));
        initialize();
    }
    
    public FontTableEntry(SharedFontEntry source, FontTableEntry parent,
        ActionOriginEnum origin)
    {
        super(origin);
        this.source = source;
        
        // source must be set before this call, because the parent sorts its children and picks its
        // preview face by reading this child's source style.
        parent.addChild(FontTableEntry.this);
        // A face takes its family's group.
        setGroup(parent.getGroup());
        setEditable(true);
        
        initialize();
    }
    
    protected void initialize()
    {
        source.addListener(eventListener);
        updateFromSource();
        
        buildActions();
        
        this.setInteractive(UsernoteSession.getInstance().getActive());
        
        // Collection-instance faces are shown disabled; buildActions gives them no remove action
        // and isRemovable returns false for them.
        if (!(source instanceof SharedFontFamilyAdapter)
            && source instanceof SharedFontFaceAdapter
            && ((SharedFontFaceAdapter) source).isCollectionInstance())
        {
            setEnabled(false);
        }
    }
    
    @Override
    public void updateFromSource()
    {
        if (owner != null)
        {
            // The previous owner's subscription is dropped before the new owner is subscribed, so
            // an owner change leaves no stale listener behind.
            owner.removeListener(eventListener);
        }
        owner = source.getOwner();
        if (owner != null)
        {
            owner.addListener(eventListener);
        }
        
        setId(source.getId());
        setFamily(source.getName());
        setStyle(source.getStyle());
        setFormatLabel(source.getFormatLabel());
        setVersion(source.getVersion() == null ? "---" : source.getVersion().toString());
        // Runs after setFamily and setStyle so the preview text is the freshly built "family
        // style" string.
        updateFontPair(source.getPath(), source.getStyle(), getItemProperty().getValue().getText());
        // No owner shows "---"; an owner whose email matches the signed-in user shows the
        // local-owner message; any other owner shows its display name.
        setOwner(owner == null ? "---" : (UserSession.getInstance().getUser() != null
            && UserSession.getInstance().getUser().getEmail().equals(owner.getEmail()) ? Messages.getMessage("ControlPanel.local.owner")
            : owner.getDisplayName()));
        setLastModified(source.getDate() != null ? source.getDate().getTime() : null);
        
        notifyChanged();
    }
    
    @Override
    protected void buildActions()
    {
        // Collection-instance faces get no remove action; every other row gets one.
        if (source instanceof SharedFontFaceAdapter
            && ((SharedFontFaceAdapter) source).isCollectionInstance())
        {
        }
        else
        {
            removeAction = createAction(Messages.getMessage("ControlPanel.font.remove"),
                createRemoveAction());
            addAction(removeAction);
        }
    }
    
    public void setFamily(String value)
    {
        itemProperty.get().setFamily(value);
        itemProperty.setValue(
            (DecoratedFontColumnItem) itemProperty.get().copy());
    }
    
    public void setStyle(String value)
    {
        // A null style is stored as an empty string, and a null id as 0 below, so comparisons in
        // the column item never see null there.
        itemProperty.get().setStyle(value != null ? value : "");
        itemProperty.setValue(
            (DecoratedFontColumnItem) itemProperty.get().copy());
    }
    
    public void setId(Long value)
    {
        itemProperty.get().setId(value != null ? value : 0l);
        itemProperty.setValue(
            (DecoratedFontColumnItem) itemProperty.get().copy());
    }
    
    public SimpleStringProperty getVersionProperty()
    {
        return this.versionProperty;
    }
    
    public void setVersion(String value)
    {
        versionProperty.set(value);
    }
    
    public SimpleObjectProperty<DecoratedTextColumnItem> getItemProperty()
    {
        // Goes through a raw cast to expose the same property under the base item type; it is the
        // same object as itemProperty.
        return (SimpleObjectProperty<DecoratedTextColumnItem>) (SimpleObjectProperty) itemProperty;
    }
    
    /** The group of entries the entry belongs to; a face shares its family's. */
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public SharedFontEntry getSource()
    {
        return this.source;
    }
    
    public SimpleStringProperty getFormatLabelProperty()
    {
        return this.formatLabelProperty;
    }
    
    public void setFormatLabel(String value)
    {
        formatLabelProperty.set(value);
    }
    
    public SimpleObjectProperty<Pair<String, Font>> getFontPairProperty()
    {
        return fontPairProperty;
    }
    
    public void updateFontPair(String value, String value2, String preview)
    {
        fontPairProperty.setValue(new Pair<>(preview, loadFont(value, value2)));
    }
    
    private Font loadFont(String path, String style)
    {
        // A family has no face of its own, so its representative child's path and style are used;
        // if none is found, the family's own path and empty style remain.
        if (source instanceof SharedFontFamilyAdapter)
        {
            Pair<String, String> pair = findRepresentativeFace();
            if (pair != null)
            {
                path = pair.getKey();
                style = pair.getValue();
            }
        }
        // A font file may hold several faces: the face of that style is taken, else the file's
        // first. A file that cannot be read gives no font.
        Font[] faces = Font.loadFonts(new File(path).toURI().toString(), 16);
        if (faces == null || faces.length == 0)
        {
            return null;
        }
        final String faceStyle = style;
        return Arrays.stream(faces).filter(face -> face.getStyle().equals(faceStyle)).findFirst().orElse(faces[0]);
    }
    
    /**
     * Finds the child face whose style is closest to weight 400
     * 
     * @return the path and style of that face, or null if there is none
     */
    private Pair<String, String> findRepresentativeFace()
    {
        List<String> stylesList = new ArrayList<>();
        for (RowItem item : getChildren())
        {
            if (item instanceof FontTableEntry)
            {
                stylesList.add(((FontTableEntry) item).getSource().getStyle());
            }
        }
        // Collects the styles of the FontTableEntry children in child order; the first child whose
        // style equals the chosen one is returned, and no children or no match gives null.
        String closestStyle = FontFace.findClosest(stylesList, 400);
        
        for (RowItem item : getChildren())
        {
            if (item instanceof FontTableEntry)
            {
                String itemStyle = ((FontTableEntry) item).getSource().getStyle();
                if (itemStyle.equals(closestStyle))
                {
                    return new Pair<>(((FontTableEntry) item).getSource().getPath(), itemStyle);
                }
            }
        }
        return null;
    }
    
    @Override
    protected SimpleObjectProperty<DecoratedTextColumnItem> getTextItemProperty()
    {
        return (SimpleObjectProperty<DecoratedTextColumnItem>) (SimpleObjectProperty) itemProperty;
    }
    
    public SimpleObjectProperty<Long> getElapsedProperty()
    {
        return elapsedProperty;
    }
    
    public void setLastModified(Long lastModified)
    {
        // Elapsed time is now minus the change time, for example a change 90,000 ms ago gives
        // 90000; a null date gives a null elapsed value.
        lastModifiedMillis = lastModified;
        long now = System.currentTimeMillis();
        elapsedProperty.set(
            lastModified == null ? null : (now - lastModified));
        notifyChanged();
    }
    
    public SimpleStringProperty getOwnerProperty()
    {
        return ownerProperty;
    }
    
    public void setOwner(String owner)
    {
        this.ownerProperty.set(owner);
    }
    
    @Override
    public boolean isRefreshEvent(String eventName)
    {
        return eventName.equals(SharedFontEntry.REFRESH_EVENT);
    }
    
    @Override
    public boolean isDeleteEvent(String eventName)
    {
        // Font rows never treat an event as a delete, so the base listener's delete branch does
        // nothing here.
        return false;
    }
    
    @Override
    public void applyValue(String value)
    {
        // do nothing
    }
    
    private DeleteFontsAction createRemoveAction()
    {
        List<UsernoteFile> files = new ArrayList<>();
        boolean multipleFiles = false;
        
        // A face or a collection family deletes its single file; a multi-file family has no file
        // of its own and deletes every face file it lists, with multipleFiles set.
        if (source.getFile() != null)
        {
            files.add(source.getFile());
        }
        else if (source instanceof SharedFontFamilyAdapter
            && !((SharedFontFamilyAdapter) source).isCollectionFile())
        {
            multipleFiles = true;
            
            for (SharedFontFaceAdapter adapter : ((SharedFontFamilyAdapter) source).getFaces())
            {
                files.add(adapter.getFile());
            }
        }
        
        DeleteFontsAction action = new DeleteFontsAction(files, multipleFiles);
        // The callbacks given to executeAsync mark the row as loading before the asynchronous run
        // and clear the mark when it reports its status.
        action.executeAsync(() -> setLoading(true),
            status -> setLoading(false));
        return action;
    }
    
    @Override
    public void setInteractive(boolean value)
    {
        super.setInteractive(value);
        // Runs after the base class has set each menu item's enabled state.
        this.postRefresh();
    }
    
    @Override
    public void detach()
    {
        // Undoes the subscriptions made in initialize and updateFromSource; a discarded row that
        // skips this keeps receiving source and owner events.
        source.removeListener(eventListener);
        if (owner != null)
        {
            owner.removeListener(eventListener);
        }
    }
    
    @Override
    public String getKey()
    {
        // Used by the base listener to match the open context menu to this row.
        return source != null ? String.valueOf(source.getId()) : "";
    }
    
    @Override
    public List<RowItem> getChildren()
    {
        return children;
    }
    
    public void addChild(FontTableEntry item)
    {
        children.add(item);
        // Children are re-sorted by style on every add, using FontFaceNameComparator.
        children.sort((first, second) -> new FontFaceNameComparator().compare(((FontTableEntry) first).getSource().getStyle(),
            ((FontTableEntry) second).getSource().getStyle()));
        // The child's parent link is set here, so rows added through this method always know their
        // family.
        item.setParentItem(this);
        
        // The preview is recomputed because a new child can change the face chosen as the family's
        // representative.
        updateFontPair(source.getPath(), source.getStyle(), getItemProperty().getValue().getText());
    }
    
    @Override
    public RowItem getParent()
    {
        return parentItem;
    }
    
    public void setParentItem(RowItem parentItem)
    {
        this.parentItem = parentItem;
    }
    
    public boolean isRemovable()
    {
        // Only collection-instance faces are kept from removal.
        if (source instanceof SharedFontFaceAdapter
            && ((SharedFontFaceAdapter) source).isCollectionInstance())
        {
            return false;
        }
        return true;
    }
    
    @Override
    public void onTick()
    {
        if (lastModifiedMillis != null)
        {
            long now = System.currentTimeMillis();
            elapsedProperty.set(now - lastModifiedMillis);
        }
    }
}

/*
 * Adapts a font family for the fonts table, in one of two forms. A family can be backed by one
 * collection file. It can also be a grouping of separate face files under a family name, with a
 * random id. The member faces are kept as ids and resolved through the account each time they are
 * needed; ids that resolve to nothing are skipped. A grouping has no file, path, version, owner or
 * date of its own, so FontTableEntry shows "---" for them and previews a representative face.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteFile;
import com.synezo.usernote.model.UsernoteFontFamily;
import com.synezo.usernote.model.UsernoteUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * SharedFontfamily adapter
 *
 */
public class SharedFontFamilyAdapter extends SharedFontEntry
{
    private enum Format
    {
        MULTIPLE_FILES, USERNOTE_COLLECTION_FILE
    }
    
    private Format format;
    
    private UsernoteFontFamily collectionFile;
    
    private Long familyId;
    
    private String familyName;
    
    private List<Long> faceIds = new ArrayList<>();
    
    /**
     * Ctor for declaring this item as a fake adapter for a collection of static
     * font particles
     * 
     * @param familyName
     */
    public SharedFontFamilyAdapter(String familyName)
    {
        this.format = Format.MULTIPLE_FILES;
        this.familyName = familyName;
        // Random id, drawn anew on each construction, so a grouping's id is not the same from one
        // build to the next.
        this.familyId = new Random().nextLong();
    }
    
    /**
     * Ctor for using an existing collection file
     * 
     * @param collectionFile
     */
    public SharedFontFamilyAdapter(UsernoteFontFamily collectionFile)
    {
        this.format = Format.USERNOTE_COLLECTION_FILE;
        this.collectionFile = collectionFile;
    }
    
    @Override
    public String getName()
    {
        return format == Format.USERNOTE_COLLECTION_FILE ? collectionFile.getTitle() : familyName;
    }
    
    @Override
    public String getStyle()
    {
        // Families carry no style, so a family row's text is its name followed by a space.
        return "";
    }
    
    @Override
    public String getPath()
    {
        // A grouping has no single file, so its path is empty and FontTableEntry takes the preview
        // from a child face instead.
        return format == Format.USERNOTE_COLLECTION_FILE ? collectionFile.getFullPath() : "";
    }
    
    @Override
    public ProjectVersion getVersion()
    {
        return format == Format.USERNOTE_COLLECTION_FILE ? collectionFile.getProject() : null;
    }
    
    @Override
    public UsernoteUser getOwner()
    {
        return format == Format.USERNOTE_COLLECTION_FILE ? collectionFile.getProjectInfo() : null;
    }
    
    @Override
    public Date getDate()
    {
        return format == Format.USERNOTE_COLLECTION_FILE ? collectionFile.getDate() : null;
    }
    
    @Override
    public Long getId()
    {
        return format == Format.USERNOTE_COLLECTION_FILE ? collectionFile.getId() : familyId;
    }
    
    public boolean isCollectionFile()
    {
        if (this.format == Format.USERNOTE_COLLECTION_FILE)
        {
            return true;
        }
        return false;
    }
    
    @Override
    public UsernoteFile getFile()
    {
        // Null for a grouping, which makes the remove action collect each face's file instead.
        return format == Format.USERNOTE_COLLECTION_FILE ? collectionFile : null;
    }
    
    @Override
    public String getFormatLabel()
    {
        return format == Format.USERNOTE_COLLECTION_FILE ? Messages.getMessage("ControlPanel.fontFormat.collection") : Messages.getMessage("ControlPanel.fontFormat.static");
    }
    
    public void addFaceId(Long faceId)
    {
        // Duplicate ids are ignored, so getFaces never returns the same face twice.
        if (faceIds.contains(faceId) == false)
        {
            faceIds.add(faceId);
        }
    }
    
    public void removeFaceId(Long faceId)
    {
        if (faceIds.contains(faceId))
        {
            // The argument is a Long, so this removes by value through remove(Object), not by
            // index.
            faceIds.remove(faceId);
        }
    }
    
    public List<Long> getFaceIds()
    {
        // Returns the live list, so changes made by callers change the family's membership.
        return faceIds;
    }
    
    public List<SharedFontFaceAdapter> getFaces()
    {
        List<SharedFontFaceAdapter> result = new ArrayList<>();
        for (Long id : faceIds)
        {
            // Each stored id must resolve to a face adapter, since the lookup result is cast;
            // faces come back in the order their ids were added.
            SharedFontFaceAdapter adapter = (SharedFontFaceAdapter) TeamworkManager.getInstance().getAccount()
                .getFontEntry(id);
            if (adapter != null)
            {
                result.add(adapter);
            }
        }
        return result;
    }
    
    /**
     * Returns the first resolvable face, in id order, whose style equals the given one exactly, or
     * null if none does.
     */
    public SharedFontFaceAdapter findFaceByStyle(String style)
    {
        for (Long id : faceIds)
        {
            SharedFontFaceAdapter adapter = (SharedFontFaceAdapter) TeamworkManager.getInstance().getAccount()
                .getFontEntry(id);
            if (adapter != null && adapter.getStyle().equals(style))
            {
                return adapter;
            }
        }
        return null;
    }

    public void setCollectionFile(UsernoteFontFamily collectionFile)
    {
        this.collectionFile = collectionFile;
    }
}

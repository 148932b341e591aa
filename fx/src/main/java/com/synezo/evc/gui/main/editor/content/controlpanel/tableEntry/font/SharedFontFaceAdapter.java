/*
 * Adapts one font face for the fonts table, in one of two forms. A face can be backed by its own
 * face file. It can also be an instance inside a collection family file, holding its style
 * explicitly and a random id. Name, path, version, owner and date all come through getFile, so a
 * collection instance reports those of the collection file. familyId links a face to its family
 * adapter, which is looked up in the account.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteFile;
import com.synezo.usernote.model.UsernoteFontFamily;
import com.synezo.usernote.model.UsernoteFontFace;
import com.synezo.usernote.model.UsernoteUser;

import java.util.Date;
import java.util.Random;

/**
 * Shared Font Face adapter
 *
 */
public class SharedFontFaceAdapter extends SharedFontEntry
{
    private enum Format
    {
        /**
         * Chooses which backing field getStyle, getId, getFile and getFormatLabel read.
         */
        USERNOTE_FONT_FACE_FILE, COLLECTION_INSTANCE_FONT_FACE
    }
    
    private Format format;
    
    private Long familyId;
    
    private UsernoteFontFace usernoteFace;
    
    private UsernoteFontFamily collectionFace;
    
    private String style;
    
    private Long instanceId;
    
    /**
     * Ctor for using an existing fontface file
     * 
     * @param usernoteFace
     */
    public SharedFontFaceAdapter(UsernoteFontFace usernoteFace)
    {
        this.format = Format.USERNOTE_FONT_FACE_FILE;
        this.usernoteFace = usernoteFace;
    }
    
    /**
     * Ctor for declaring this item as a collection instance
     * 
     * @param collectionFace
     * @param style
     */
    public SharedFontFaceAdapter(UsernoteFontFamily collectionFace, String style)
    {
        this.format = Format.COLLECTION_INSTANCE_FONT_FACE;
        this.collectionFace = collectionFace;
        this.style = style;
        // The id is drawn at random on each construction, so the same collection instance built
        // twice gets two different ids.
        this.instanceId = new Random().nextLong();
    }
    
    @Override
    public String getName()
    {
        return getFile().getTitle();
    }
    
    @Override
    public String getStyle()
    {
        return format == Format.USERNOTE_FONT_FACE_FILE ? usernoteFace.getStyle() : style;
    }
    
    @Override
    public String getPath()
    {
        return getFile().getFullPath();
    }
    
    @Override
    public ProjectVersion getVersion()
    {
        return getFile().getProject();
    }
    
    @Override
    public UsernoteUser getOwner()
    {
        // The owner is the backing file's getProjectInfo value.
        return getFile().getProjectInfo();
    }
    
    @Override
    public Date getDate()
    {
        return getFile().getDate();
    }
    
    public Long getFamilyId()
    {
        return familyId;
    }
    
    public SharedFontFamilyAdapter getFamilyAdapter()
    {
        // Looks the family up in the account by familyId; the id must map to a family adapter,
        // since the result is cast.
        return (SharedFontFamilyAdapter) TeamworkManager.getInstance().getAccount()
            .getFontEntry(familyId);
    }
    
    public void setFamilyId(Long familyId)
    {
        this.familyId = familyId;
    }
    
    public boolean isCollectionInstance()
    {
        if (this.format == Format.COLLECTION_INSTANCE_FONT_FACE)
        {
            return true;
        }
        return false;
    }
    
    @Override
    public Long getId()
    {
        return format == Format.USERNOTE_FONT_FACE_FILE ? usernoteFace.getId() : instanceId;
    }
    
    @Override
    public UsernoteFile getFile()
    {
        // A face file is its own file, while a collection instance returns the whole collection
        // file, which is also what gets deleted for it.
        return format == Format.USERNOTE_FONT_FACE_FILE ? usernoteFace : collectionFace;
    }
    
    @Override
    public String getFormatLabel()
    {
        // A face file is labelled static and a collection instance is labelled collection.
        return format == Format.USERNOTE_FONT_FACE_FILE ? Messages.getMessage("ControlPanel.fontFormat.static") : Messages.getMessage("ControlPanel.fontFormat.collection");
    }

    public void setUsernoteFace(UsernoteFontFace usernoteFile)
    {
        // Replaces the backing object without changing the format chosen by the constructor.
        this.usernoteFace = usernoteFile;
    }

    public void setCollectionFace(UsernoteFontFamily collectionFace)
    {
        this.collectionFace = collectionFace;
    }
}

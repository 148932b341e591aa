/*
 * Builds a WebsiteItem from a legacy element whose evc-dir child describes the site's directory
 * and names its entry file. The directory is loaded through EVCDirectoryLoader, then referenced as
 * a FileFolder in the project's storage by its system file name. The item is registered with utils
 * under its id.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.files.EVCDirectory;
import com.synezo.evc.model.files.FileFolder;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;

import org.jdom2.Element;

public class WebsiteItemLoader
{

    public static WebsiteItem loadObject( Element me, Object parentObject, TranslatorsUtilities utils )
    {
        String uuid = me.getAttributeValue( "id" );
        // The evc-dir child is required; without it, me_dir is null and the attribute read below
        // throws NullPointerException.
        Element me_dir = me.getChild( "evc-dir" );
        EVCDirectory dir = EVCDirectoryLoader.loadObject( me_dir, parentObject, utils );
        String entryFile = me_dir.getAttributeValue( "evc-file" );

        // parentObject must be a ComponentContainer, or the cast fails.
        WebsiteItem website = new WebsiteItem((ComponentContainer) parentObject, uuid );
        // The item holds the same folder, known by its name in the project's storage.
        website.setFolder( new FileFolder( dir.getSystemFileName(), utils.getProject().getStorage() ) );
        website.setIndexFile( entryFile );

        // The look and feel is loaded with the new website as its owner, so the item must be
        // created first.
        website.setLookNFeel( LookNFeelLoader.loadObject( me.getChild( "style" ), website, utils ) );
        utils.addElementToCurrentProject( uuid, website );

        return website;
    }
}

package com.synezo.evc.operations.gui.folders;

import com.synezo.evc.model.actions.folders.Folder;

/**
 * Supplies a Folder; getFolder is its only member.
 */
public interface FolderProvider {

    Folder getFolder();
}

package com.synezo.evc.operations.gui.folders;

import com.synezo.evc.model.actions.folders.AbstractFolder;

/**
 * Supplies an AbstractFolder; getFolder is its only member.
 */
public interface FolderProvider {

    AbstractFolder getFolder();
}

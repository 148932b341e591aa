package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The stored files that the elements of a unit refer to, gathered when the unit moves to another
 * project.
 */
public class ReferenceUpdater {

    /**
     * The elements under root whose files follow it, preceded by root itself when includeSelf is
     * set.
     */
    public static List<ModelElement> updateAll(ModelElement root, boolean includeSelf) {
        return ElementUtils.collectElements(root, includeSelf);
    }

    /**
     * The files the elements refer to in their shown form (each element's getFiles(false)), each
     * file once.
     */
    public static List<StoredFile<?>> updateAll(List<ModelElement> elements) {
        Set<StoredFile<?>> files = new LinkedHashSet<>();
        for (ModelElement element : elements) {
            if (element instanceof ActionComponent) {
                files.addAll(((ActionComponent) element).getFiles(false));
            }
        }
        return new ArrayList<>(files);
    }
}

/*
 * Changes what an embedded browser item shows: its content type, its content and, on undo, its
 * preview. doExecute must run first, because it records the item's current type, value and preview
 * and reads the new type and content from the settings before handing over to doRedo. Redo passes
 * the new pair to setSource, and undo puts the old pair back through setTypedValue. Each direction
 * registers a properties refresh binding carrying the old and new content, plus a palette refresh
 * binding, on the opposite history list.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.xml.XMLUtils;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Modifies the content of embedded browsers.
 *
 */
public class BrowserModifyOperation extends EvcBaseOperation {

    /** Content type before modification. */
    private BrowserItem.Type oldBrowserType;

    /** Content type after modification. */
    private BrowserItem.Type browserType;

    /** Content before modification. */
    private Object oldContent;

    /** Content after modification. */
    private String browserContent;

    /** Action before modification. */
    private ImageFile oldAction;

    public BrowserModifyOperation(ModelElement modelElement) {
        super(modelElement);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The snapshot has to be taken before doRedo, since setSource replaces the type and value
        // read here.
        oldBrowserType = getTarget().getType();
        oldContent = getTarget().getValue();
        oldAction = getTarget().getPreview();

        browserType = getSettings().getTyped(BrowserItem.Type.class, ParameterKeyType.BROWSER_TYPE.name());
        browserContent = getSettings().getTyped(String.class, ParameterKeyType.BROWSER_CONTENT.name());
        // The cleanup is decided by the new content type, browserType.
        if (BrowserItem.Type.URL.equals(browserType)) {
            // clean unsupported chars for URLs
            browserContent = XMLUtils.removeUnsupportedChars(browserContent);
        }
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // The content is read before the restore so that the redo binding can carry the value
        // being left behind next to the value being restored.
        Object content = getTarget().getValue();
        getTarget().setTypedValue(oldBrowserType, oldContent);
        // A null preview recorded at execute time is not written back, so in that case the item
        // keeps whatever preview it has now.
        if (oldAction != null) {
            getTarget().setPreview(oldAction);
        }
        addRedoEntry(new Binding(getTarget(), "_refresh_properties", content, oldContent));
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        try {
            // Any exception from setContent is reported; no undo entries are added.
            getTarget().setSource(browserType, browserContent);
        } catch (Exception e) {
            // Because the exception is thrown here, the undo entries below are never added after a
            // failed setSource.
            throw new ExecutionException("Could not set browser source", e);
        }

        addUndoEntry(new Binding(getTarget(), "_refresh_properties", oldContent, browserContent));
        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public BrowserItem getTarget() {
        return (BrowserItem) target;
    }

    @Override
    public String getLabel() {
        return null;
    }
}

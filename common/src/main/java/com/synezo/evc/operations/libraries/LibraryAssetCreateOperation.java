/*
 * Creates a new image-asset item in a library widget group as an undoable operation. The base
 * class reads the name setting and builds the item through createItem. The ASSET setting is then
 * stored on the item, and doRedo adds the item to the group and records the undo notification.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class LibraryAssetCreateOperation extends LibraryItemOperation {

    public LibraryAssetCreateOperation(WidgetGroup group) {
        super(group);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        super.doExecute();

        // The cast holds because super.doExecute() has just filled item through createItem, which
        // here always returns a CssStyleWidget.
        ImageFile asset = settings.getTyped(ImageFile.class, ParameterKeyType.ASSET.name());
        ((CssStyleWidget)item).setSettings(asset);

        // doRedo adds the item to the group only if it is not already there, so executing and
        // later redoing never adds it twice.
        return doRedo();
    }

    @Override
    protected BaseWidget createItem() {
        return new CssStyleWidget("user", getTarget());
    }

    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_LIBRARY_ASSET;
    }

}

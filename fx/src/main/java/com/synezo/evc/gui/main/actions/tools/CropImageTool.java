package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ImageComponent;

/**
 * Switches the editor into crop mode.
 */
public class CropImageTool extends AbstractEditorTool{

    public CropImageTool() {
        super(ToolType.CROP_IMAGE_TOOL);
    }

    /**
     * Checks whether a single unlocked image with an image resource is selected
     * @return true if available
     */
    @Override
    public boolean isAvailable() {
        boolean isAvailable = super.isAvailable() ;
        // The selection is read from the active editor's viewer, not from this tool's target.
        ElementSelectionModel selectionAdapter = EditorContext.getInstance().getActiveViewer().getAdapter(ElementSelectionModel.class);
        // Available only when exactly one item is selected, and it is an ImageComponent with an
        // image resource that is not locked. Any other selection disables the tool.
        if (selectionAdapter != null && selectionAdapter.getSelectedElements().size() == 1 && selectionAdapter.getSelectedElements().get(0) instanceof ImageComponent ) {
            isAvailable = isAvailable && ((ImageComponent) selectionAdapter.getSelectedElements().get(0)).getImageFile() != null && ((ImageComponent) selectionAdapter.getSelectedElements().get(0)).getLockType() != LockType.ALL;
        }
        else{
            isAvailable=false;
        }

        return isAvailable;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("MainToolbar.chosetools.crop");
    }

    @Override
    public String getHelpText() {
        // The help text is the icon enum name in lower case.
        return ImageResources.CROP_IMAGE_ICON.name().toLowerCase();
    }

}

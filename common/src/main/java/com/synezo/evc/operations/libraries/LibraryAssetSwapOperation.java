/*
 * Replaces the image asset of an existing CSS-style library widget, and can undo and redo the
 * change together with a rename. doExecute captures the old and new assets and the bytes of their
 * files, including the SVG source for SvgImageFile assets. doUndo and doRedo put the matching
 * asset back on the widget and rewrite its files from those bytes. Each one also records refresh
 * notifications for every model element that uses the widget's style.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.core.commands.ExecutionException;

public class LibraryAssetSwapOperation extends LibraryRenameOperation {
    /**
     * oldAsset is the widget's asset before execution and newAsset is the one read from the
     * settings. undo and redo switch the widget between these two.
     */
    private ImageFile oldAsset, newAsset;
    /**
     * These hold the raster file contents read during doExecute. A null value means the read
     * failed, and the matching write in doUndo or doRedo is skipped.
     */
    private byte[] oldAssetData, newAssetData;
    /**
     * These are filled only when the matching asset is an SvgImageFile. Otherwise they stay null,
     * so no SVG file is written back.
     */
    private byte[] oldSvgData, newSvgData;

    public LibraryAssetSwapOperation(BaseWidget target) {
        super(target);
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag bag = super.getSettings();
        if(bag.get(ParameterKeyType.ASSET.name()) == null){
            bag.put(ParameterKeyType.ASSET.name(), ((CssStyleWidget) getTarget()).getSettings());
        }
        return bag;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Records the old and new titles. The title itself is applied in doRedo.
        super.doExecute();
        this.newAsset = this.settings.getTyped(ImageFile.class, ParameterKeyType.ASSET.name());
        // This is read before doRedo runs, because doRedo replaces the widget's asset with
        // newAsset.
        this.oldAsset = ((CssStyleWidget) this.getTarget()).getSettings();

        // keep a copy of both assets' file contents so undo and redo can restore them
        try{
            // An IOException from a read leaves only that copy null; the other reads still run.
            try { this.oldAssetData = Files.readAllBytes(Paths.get(oldAsset.getFile().getAbsolutePath())); } catch (IOException e) { }
            try { this.newAssetData = Files.readAllBytes(Paths.get(newAsset.getFile().getAbsolutePath())); } catch (IOException e) { }

            if(oldAsset instanceof SvgImageFile){
                SvgImageFile img = (SvgImageFile) oldAsset;
                try { this.oldSvgData = Files.readAllBytes(Paths.get(img.getSvgPath())); } catch (IOException e) { }
            }
            if(newAsset instanceof SvgImageFile){
                SvgImageFile img = (SvgImageFile) newAsset;
                // This read has no inner catch. An IOException here goes to the outer catch, and
                // newSvgData stays null.
                this.newSvgData = Files.readAllBytes(Paths.get(img.getSvgPath()));
            }
        } catch (IOException e) {

        }

        // Applies the new asset for the first time, through the same path a later redo uses.
        return this.doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Restores the old title first, then the asset.
        super.doUndo();
        ((CssStyleWidget) this.getTarget()).setSettings(this.oldAsset);

        // write the saved contents back to the old asset's files
        try {
            // Rewrites the old asset's file with the bytes captured in doExecute. An IOException
            // from either write is caught, and the asset already set on the widget is kept.
            if (oldAssetData != null) Files.write(Paths.get(oldAsset.getFile().getAbsolutePath()), oldAssetData);
            if (oldAsset instanceof SvgImageFile && this.oldSvgData != null) {
                SvgImageFile img = (SvgImageFile) oldAsset;
                Files.write(Paths.get(img.getSvgPath()), this.oldSvgData);
            }
        } catch (IOException e) {

        }

        // Each style target is cast to ModelElement. The p_raster_svg entry is added only when the
        // restored asset is an SVG. These entries go to the redo list, and doRedo mirrors this
        // with undo entries.
        for(Object mElement : this.getTarget().getStyleTargets()){
            if(this.oldAsset instanceof SvgImageFile)this.addRedoEntry(new Binding((ModelElement)mElement, "p_raster_svg"));
            this.addRedoEntry(new Binding((ModelElement)mElement, "_refresh_properties"));
            this.addRedoEntry(new Binding((ModelElement)mElement, CssStyle.CssStylePropertyType.P_BACKGROUND_STYLE.getName()));
            this.addRedoEntry(new Binding((ModelElement)mElement, "_refresh_properties_palette"));
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Reapplies the new title before the asset.
        super.doRedo();
        ((CssStyleWidget) this.getTarget()).setSettings(this.newAsset);

        // write the saved contents back to the new asset's files
        try {
            // Rewrites the new asset's files with the captured bytes, so a redo after undo finds
            // the contents as they were at execution.
            if (newAssetData != null) Files.write(Paths.get(newAsset.getFile().getAbsolutePath()), newAssetData);
            if (newAsset instanceof SvgImageFile && this.newSvgData != null) {
                SvgImageFile img = (SvgImageFile) newAsset;
                Files.write(Paths.get(img.getSvgPath()), this.newSvgData);
            }
        } catch (IOException e) {

        }

        // Uses the same four notifications as doUndo, keyed on newAsset for the SVG entry, and
        // records them as undo entries.
        for(Object mElement : this.getTarget().getStyleTargets()){
            if(this.newAsset instanceof SvgImageFile)this.addUndoEntry(new Binding((ModelElement)mElement, "p_raster_svg"));
            this.addUndoEntry(new Binding((ModelElement)mElement, "_refresh_properties"));
            this.addUndoEntry(new Binding((ModelElement)mElement, CssStyle.CssStylePropertyType.P_BACKGROUND_STYLE.getName()));
            this.addUndoEntry(new Binding((ModelElement)mElement, "_refresh_properties_palette"));
        }

        return TaskStatus.OK;
    }

}

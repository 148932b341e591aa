/*
 * Edits the image-export settings of a Slice: the trim flag, the background flag, the colour, and
 * the list of (name, extension) export pairs. doExecute records the four original values, with the
 * list rebuilt from new Pair objects, then runs the base execution and doRedo. captureParameter
 * stores each setting, and for LIST it decodes a new pair, an old pair and an index. applyValue
 * edits the target's list in place and keeps the result in exportList. doRedo re-applies whichever
 * captured values are non-null, and doUndo writes back all four originals.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleValue;
import com.synezo.evc.model.settings.images.ExportImagesSettings;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation for adding or deleting Extensions to Export Images
 */
public class ModifyExportImagesOperation extends BaseModifyOperation {
    /**
     * Holds the list left on the target by the last LIST applyValue; it is null until then, and
     * doRedo sets the list only when it is non-null.
     */
    private List<Pair<String, ExportImagesSettings.ImageExportExtension>> exportList;
    private List<Pair<String, ExportImagesSettings.ImageExportExtension>> originalExportList;
    private Pair<String, ExportImagesSettings.ImageExportExtension> oldPair;
    /**
     * A null newPair means remove and a negative listIndex means append; otherwise an entry is
     * replaced, by index when one is given and by matching oldPair when not.
     */
    private Pair<String, ExportImagesSettings.ImageExportExtension> newPair;

    private Boolean trim;
    private Boolean originalTrim;

    private Boolean background;
    private Boolean originalBackground;

    private EVCColor colour;
    private StyleValue originalColour;

    private Integer listIndex;

    public ModifyExportImagesOperation(final ModelElement target) {
        super(target);
    }


    @Override
    public Slice getTarget() {
        return (Slice) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        this.originalTrim = getTarget().isTrim();
        this.originalBackground = getTarget().isBackground();
        this.originalColour = getTarget().getColor();
        // Each entry is copied into a new Pair with the same first and second, so the saved list
        // is a separate list object from the target's.
        this.originalExportList = (List) this.getTarget().getImageExports().stream().map(p -> {
            return new Pair(p.first, p.second);
        }).collect(Collectors.toList());
        super.doExecute();
        return this.doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // doUndo does not call super.doUndo(), and it sets all four originals even for keys that
        // were never captured.
        this.getTarget().setTrim(this.originalTrim);
        this.getTarget().setBackground(this.originalBackground);
        this.getTarget().setColor(this.originalColour);
        this.getTarget().setImageExports(this.originalExportList);
        this.addRedoEntry(new Binding(this.getTarget(), "_refresh_properties_palette"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        super.doRedo();
        // Null marks a value that was never captured, so only captured settings are written again.
        if (this.trim != null) {
            this.getTarget().setTrim(this.trim);
        }

        if (this.background != null) {
            this.getTarget().setBackground(this.background);
        }

        if (this.colour != null) {
            this.getTarget().setColor(this.colour);
        }

        if (this.exportList != null) {
            this.getTarget().setImageExports(this.exportList);
        }

        this.addUndoEntry(new Binding(this.getTarget(), "_refresh_properties_palette"));
        return TaskStatus.OK;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    protected void applyValue(String key) {
        if (key.equals(ParameterKeyType.TRIM.name())) {
            this.getTarget().setTrim(this.trim);
        } else if (key.equals(ParameterKeyType.BACKGROUND.name())) {
            this.getTarget().setBackground(this.background);
        } else if (key.equals(ParameterKeyType.COLOR.name())) {
            this.getTarget().setColor(this.colour);
        } else if (key.equals(ParameterKeyType.LIST.name())) {
            // The list is first replaced by a new list of new Pair objects, and the add, remove
            // and set calls below then change that new list.
            this.getTarget().setImageExports((List) this.getTarget().getImageExports().stream().map(p -> {
                return
                        new Pair(p.first, p.second);})
                    .collect(Collectors.toList()));
            // For example, listIndex -1 appends newPair at the end; listIndex 2 with a null
            // newPair removes the third entry; and no index with both pairs set replaces the first
            // entry equal to oldPair.
            if (this.listIndex != null && this.listIndex < 0) {
                this.getTarget().addImageExport(this.newPair);
            } else if (this.newPair == null) {
                if (this.listIndex == null) {
                    Pair pair = null;

                    for (Pair lastPair : (List<Pair>) (List) this.getTarget().getImageExports()) {
                        if (lastPair.equals(this.oldPair)) {
                            pair = lastPair;
                            break;
                        }
                    }

                    // If no entry equals oldPair, nothing is removed.
                    if (pair != null) {
                        this.getTarget().getImageExports().remove(pair);
                    }
                } else {
                    // intValue() selects remove(int), which removes by position; passing the
                    // Integer would call remove(Object), which looks for an equal element instead.
                    this.getTarget().getImageExports().remove(this.listIndex.intValue());
                }
            } else if (this.listIndex == null) {
                int index = -1;

                for(int i = 0; i < this.getTarget().getImageExports().size(); ++i) {
                    if (((Pair)this.getTarget().getImageExports().get(i)).equals(this.oldPair)) {
                        index = i;
                        break;
                    }
                }

                // If no entry equals oldPair, index stays -1 and nothing is replaced.
                if (index >= 0) {
                    this.getTarget().getImageExports().set(index, this.newPair);
                }
            } else {
                this.getTarget().getImageExports().set(this.listIndex, this.newPair);
            }

            // Kept so that doRedo can set the same list again after an undo.
            this.exportList = this.getTarget().getImageExports();
        }

    }

    @Override
    protected void captureParameter(String key) {
        if (key.equals(ParameterKeyType.TRIM.name())) {
            this.trim = this.getSettings().getValue(Boolean.class, ParameterKeyType.TRIM.name());
        } else if (key.equals(ParameterKeyType.BACKGROUND.name())) {
            this.background = this.getSettings().getValue(Boolean.class, ParameterKeyType.BACKGROUND.name());
        } else if (key.equals(ParameterKeyType.COLOR.name())) {
            this.colour = this.getSettings().getValue(EVCColor.class, ParameterKeyType.COLOR.name());
        } else if (key.equals(ParameterKeyType.LIST.name())) {
            // The LIST setting is a Pair whose first element is a list and whose second element is
            // the Integer index. In that list, element 0 is the new pair or null, and element 1,
            // when present, is the old pair. The list must not be empty, because get(0) is always
            // called on it.
            Pair exportFormatFilter = this.getSettings().getValue(Pair.class, ParameterKeyType.LIST.name());
            List exportFormatList = (List)exportFormatFilter.first;
            // The new pair is rebuilt from element 0's first and second values, cast to String and
            // ImageExportExtension.
            this.newPair = exportFormatList.get(0) != null ?
                    new Pair((String) ((Pair)exportFormatList.get(0)).first, (ExportImagesSettings.ImageExportExtension)((Pair)exportFormatList.get(0)).second) :
                    null;
            this.oldPair = exportFormatList.size() > 1 ? (Pair)exportFormatList.get(1) : null;
            this.listIndex = (Integer)exportFormatFilter.second;
        }

    }
}

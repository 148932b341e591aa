/*
 * Tree palette for the current project's variable tree that also acts as a drop target for
 * elements dragged from elsewhere in the editor. During a drag, onMouse highlights the hovered
 * variable row with the table overlay, or clears it through onDeactivate; onDrop turns each
 * qualifying dropped element into a MoveItemToVariable operation aimed at the variable under the
 * mouse. The operations run together as one CompoundCommand on the application command stack,
 * after which the editor switches to the events palette. Both paths test the drag manager's
 * current dragged items with isVariable.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.variables;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.actions.variables.NewVariableAction;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.ui.palettes.AbstractTreePalette;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.palettes.DropTarget;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.ActionValueElement;
import com.synezo.evc.model.actions.ActionDataElement;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.variables.MoveItemToVariable;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.InsertType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.HBox;
import javafx.util.Pair;

public class VariablesPalette extends AbstractTreePalette<VariableItem> implements DropTarget {

    public VariablesPalette() {
        this.setTitle(Messages.getMessage("VariablesPalette.name"));
    }

    @Override
    protected VariableItem createRoot(AutoWidthTreeTableView<AbstractFolder, VariableItem> treeTable) {
        return new VariableItem(this.getModelSource().getRoot(), treeTable);
    }

    @Override
    public void populateHeader(HBox box) {
        super.populateHeader(box);

        // Unlike the templates palette, a fresh NewVariableAction is built on each click.
        toolbar.setOnNewItem(new Runnable() {
            @Override
            public void run() {
                new NewVariableAction().executeNow();
            }
        });
        toolbar.setNewItemTooltip(Messages.getMessage("VariablesPalette.newvariable"));
    }

    @Override
    public FolderTree<?> getModelSource() {
        return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getVariableTree();
    }

    @Override
    public void onMouse(Point2D mousePosition) {
        // The result pairs the hovered tree item with its bounds, and is null when the mouse is
        // over no row.
        Pair item = this.treeTable.getItemAt(this.treeTable.getTreeTable().getRoot(), mousePosition);
        // The overlay is shown only when something dragged qualifies as a variable and the hovered
        // row holds a model object rather than being a plain folder; every other case hides it.
        if(this.hasVariableInSelection() && item != null && ((VariableItem)((TreeItem)item.getKey()).getValue()).getNode() instanceof ModelObjectFolder){
            this.treeTable.getOverlay().showAt((Bounds)item.getValue(), (TreeItem)item.getKey());
        } else {
            this.onDeactivate();
        }
    }

    @Override
    public void onDeactivate() {
        // Clears the highlight by pointing the overlay at no cell.
        this.treeTable.getOverlay().showForCell(null, InsertType.INSERT_ABOVE);
    }

    private boolean hasVariableInSelection(){
        // This checks the drag manager's items, not the list handed to onDrop, so a drop only
        // counts while the drag still holds a qualifying element.
        return Application.instance.getDragManager().getDraggedItems().stream().anyMatch(r -> this.isVariable(r));
    }

    private boolean isVariable(ModelElement r){
        // All five tests must pass; failing any one rejects the element, e.g. an ActionDataElement
        // is refused even when it is editable and has a VALUE property.
        if(r instanceof NamedComponent && ((NamedComponent) r).isEditable() && r instanceof PropertyHolder && ((PropertyHolder)r).hasProperty(MutablePropertyType.VALUE) &&
                !((Object) r instanceof ActionValueElement) && !((Object) r instanceof ActionDataElement)){

            return true;
        }
        return false;
    }

    @Override
    public void onDrop(List<ModelElement> elements, Point2D mousePosition) {
        Pair item = this.treeTable.getItemAt(this.treeTable.getTreeTable().getRoot(), mousePosition);
        if(item != null && this.hasVariableInSelection()){
            // Each qualifying element gets its own MoveItemToVariable whose VARIABLE_TARGET
            // setting is the hovered variable's model object; if the hovered row is a plain
            // folder, no operation is kept.
            List operations = new ArrayList<>();

            for(ModelElement r : elements) {
                if(isVariable(r)){
                    MoveItemToVariable operation = new MoveItemToVariable(r);
                    AbstractFolder node = ((VariableItem)((TreeItem)item.getKey()).getValue()).getNode();
                    if(node instanceof ModelObjectFolder) {
                        operation.getSettings().put(ParameterKeyType.VARIABLE_TARGET.name(), ((ModelObjectFolder) node).getModelObject());
                        operations.add(operation);
                    }
                }
            }

            // With nothing to move, no command runs and the shown palette stays the same.
            if(!operations.isEmpty()) {
                Application.instance.getCommandStack().execute(new CompoundCommand(operations));
                Editor editor = Application.instance.getEditorManager().getCurrentEditor();
                editor.getPalettes().showPalette(PalettesEnum.EVENTS, editor);
            }
        }
    }

    @Override
    protected Class getItemType() {
        return Variable.class;
    }

    @Override
    protected UpgradePlanAction.UpgradeMessageType getUpgradeMessageType() {
        return UpgradePlanAction.UpgradeMessageType.VARIABLES;
    }

    @Override
    protected ActionOriginEnum getUpgradeOrigin() {
        return ActionOriginEnum.PALETTE_VARIABLES;
    }

    @Override
    public PalettesEnum getPaletteType() {
        return PalettesEnum.VARIABLES;
    }
}

/*
 * Tree palette listing the masters (custom components) of the current project. Both the root node
 * and the canvas list come from the project's component tree. That tree is looked up again through
 * the project manager on each call, so they follow whichever project is current at the time. The
 * header's new-item button runs a NewMasterAction, and the inherited canvas grid is given the
 * master create and delete event names.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.masters;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.actions.canvas.NewMasterAction;
import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.ui.palettes.AbstractTreePalette;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public class MastersPalette extends AbstractTreePalette<MasterTreeItem> {
    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractTreePalette
    protected MasterTreeItem createRoot(AutoWidthTreeTableView<AbstractFolder, MasterTreeItem> tree) {
        // Wraps the component tree's root folder; child nodes are then created through
        // MasterTreeItem.createChild.
        return new MasterTreeItem(getModelSource().getRoot(), tree);
    }

    public MastersPalette() {
        setTitle(Messages.getMessage("MastersPalette.name"));
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractTreePalette
    public void populateHeader(HBox container) {
        // Calls the parent first so that toolbar exists before its handler and tooltip are set.
        super.populateHeader(container);
        // One action instance is created per header population and reused for every click of the
        // new-item button.
        NewMasterAction newMasterAction = new NewMasterAction();
        this.toolbar.setOnNewItem((Runnable) newMasterAction::executeNow);
        this.toolbar.setNewItemTooltip(Messages.getMessage("MastersPalette.newmaster"));
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractTreePalette
    public void populateContent(StackPane container) {
        super.populateContent(container);
        // The grid adds and removes masters on these project events.
        this.canvasGrid.setEventNames("p_master_create", "p_master_delete");
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractTreePalette
    protected List<AbstractCanvas> getCanvases() {
        // Returns a copy of the component tree's items, so changes to the returned list do not
        // touch the tree.
        return new ArrayList<>(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComponentTree().getItems());
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractTreePalette
    public FolderTree<?> getModelSource() {
        return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComponentTree();
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractTreePalette
    protected Class getItemType() {
        // Tells the parent palette which model type counts as an item here.
        return CustomComponent.class;
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractTreePalette
    protected UpgradePlanAction.UpgradeMessageType getUpgradeMessageType() {
        return UpgradePlanAction.UpgradeMessageType.MASTERS;
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractTreePalette
    protected ActionOriginEnum getUpgradeOrigin() {
        return ActionOriginEnum.PALETTE_MASTERS;
    }

    @Override
    public PalettesEnum getPaletteType() {
        return PalettesEnum.MASTERS;
    }
}

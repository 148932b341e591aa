/*
 * Tree palette listing the current project's template store. createRoot wraps the store's root
 * folder in a TemplateItem, getModelSource and getCanvases read the store again from the project
 * manager on each call, and the header's new-item button runs a NewTemplateAction. The remaining
 * overrides tell the shared palette base which model class, upgrade message, action origin and
 * palette type this view stands for.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.templates;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.actions.canvas.NewTemplateAction;
import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.ui.palettes.AbstractTreePalette;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public class TemplatesPalette extends AbstractTreePalette<TemplateItem> {

    public TemplatesPalette() {
        this.setTitle(Messages.getMessage("TemplatesPalette.name"));
    }

    @Override
    protected TemplateItem createRoot(AutoWidthTreeTableView<AbstractFolder, TemplateItem> treeTable) {
        return new TemplateItem(this.getModelSource().getRoot(), treeTable);
    }

    @Override
    public void populateHeader(HBox box) {
        super.populateHeader(box);

        // The method reference evaluates its receiver here, so one NewTemplateAction instance is
        // created when the header is built and reused for every click.
        this.toolbar.setOnNewItem((new NewTemplateAction())::executeNow);
        this.toolbar.setNewItemTooltip(Messages.getMessage("TemplatesPalette.newtemplate"));
    }

    @Override
    public void populateContent(StackPane pane) {
        super.populateContent(pane);
        // After the superclass content setup, the grid is given template-specific names for its
        // create and delete events.
        this.canvasGrid.setEventNames("p_template_create", "p_template_delete");
    }

    @Override
    protected List<AbstractCanvas> getCanvases() {
        // A new list is returned, so callers can change it without touching the store's own item
        // list.
        return new ArrayList(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getTemplateStore().getItems());
    }

    @Override
    public FolderTree<?> getModelSource() {
        return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getTemplateStore();
    }

    @Override
    protected Class getItemType() {
        return TemplateAction.class;
    }

    @Override
    protected UpgradePlanAction.UpgradeMessageType getUpgradeMessageType() {
        return UpgradePlanAction.UpgradeMessageType.TEMPLATES;
    }

    @Override
    protected ActionOriginEnum getUpgradeOrigin() {
        return ActionOriginEnum.PALETTE_TEMPLATES;
    }

    @Override
    public PalettesEnum getPaletteType() {
        return PalettesEnum.TEMPLATES;
    }
}

/*
 * Shows the screen tree of whichever project is current, read anew on each call to getModelSource,
 * so the root and its items follow that project. The header's new-item button creates a screen
 * through NewScreenAction; ScenarioScreensPalette reuses this header and swaps only that handler.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.screens;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.actions.canvas.NewScreenAction;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.ui.palettes.AbstractTreePalette;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;

import javafx.scene.layout.HBox;

/**
 * Tree palette that lists the current project's screens and their folders.
 */
public class ScreensPalette extends AbstractTreePalette<ScreenItem> {

    public ScreensPalette() {
        this.setTitle(Messages.getMessage("ScreensPalette.name"));
    }

    @Override
    protected ScreenItem createRoot(AutoWidthTreeTableView<AbstractFolder, ScreenItem> treeTable) {
        // The root wraps the screen tree's root at the moment the tree is built.
        return new ScreenItem(this.getModelSource().getRoot(), treeTable);
    }

    @Override
    public void populateHeader(HBox box) {
        super.populateHeader(box);

        // A single action instance serves every press; subclasses that call this first may replace
        // the handler while keeping the tooltip.
        this.toolbar.setOnNewItem((new NewScreenAction())::executeNow);
        this.toolbar.setNewItemTooltip(Messages.getMessage("ScreensPalette.newscreen"));
    }

    @Override
    public FolderTree<?> getModelSource() {
        return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreenTree();
    }

    @Override
    protected Class getItemType() {
        return ScreenAction.class;
    }

    @Override
    public PalettesEnum getPaletteType() {
        return PalettesEnum.SCREENS;
    }
}

/*
 * Places two dockable palette panels, one on the right and one on the left of the inherited sash
 * pane, around the central requirements content. Both sides start collapsed, then open or close as
 * their panels gain or lose palettes. Dropping a palette folder on a visible side spacer inserts
 * it first in that side's panel. beginEdit creates a RequirementsAndCommentsEditor when none
 * exists, registers listeners and wires table selection to the requirement details palette;
 * endEdit removes the content, unregisters the listeners and clears the field. Teamwork events
 * refresh the toolbar or the block state on the RequirementsContributor that onShow sets up.
 */
package com.synezo.evc.gui.main.editor.types.table;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.EditorPaletteHolder;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.content.RequirementsAndCommentsEditor;
import com.synezo.evc.gui.main.editor.contextmenu.editors.ContextMenuBuilder;
import com.synezo.evc.gui.main.editor.contextmenu.editors.OtherTableContextMenuBuilder;
import com.synezo.evc.gui.main.editor.contributors.RequirementsContributor;
import com.synezo.evc.gui.main.editor.types.PaletteEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.requirements.RequirementDetailsPalette;
import com.synezo.evc.gui.main.palettes.AbstractPalettePanel;
import com.synezo.evc.gui.main.palettes.DockablePalettePanel;
import com.synezo.evc.gui.main.palettes.PaletteFolder;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.psashform.collapsable.CollapsableSashPane;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;

/**
 * Requirements Editor implementation.
 */
public class RequirementsEditor extends PaletteEditor {

    /**
     * The side panels share the inherited palettes with the center panel; acceptsNode inserts
     * dropped folders into them.
     */
    protected AbstractPalettePanel rightPalette;
    protected AbstractPalettePanel leftPalette;

    private RequirementsAndCommentsEditor requirements;

    private OtherTableContextMenuBuilder contextMenu;

    /**
     * The first selected element as last seen by the selection listener; new selections are
     * compared with it so the details are not reloaded when nothing changed.
     */
    private ModelElement selectedItem;
    /**
     * The active version of selectedItem when the details were last loaded. It is null after a
     * multi-selection or for an element that is not a Requirement, and it lets a new active
     * version of the same requirement trigger a reload.
     */
    private Requirement2 selectedDetail;

    public RequirementsEditor() {
        rightPalette = new DockablePalettePanel(palettes);
        leftPalette = new DockablePalettePanel(palettes);

        splitPane.setRightContent(rightPalette.getSash());
        splitPane.setLeftContent(leftPalette.getSash());

        // The left side is given a width of 650, then both sides are collapsed, so panels that
        // start empty are hidden.
        splitPane.setLeftWidth(650);

        rightPalette.getSash().getProperties().put("editor_side", Editor.SIDE.RIGHT);
        leftPalette.getSash().getProperties().put("editor_side", Editor.SIDE.LEFT);
        splitPane.collapseRight();
        splitPane.collapseLeft();
        // Has to run after both panels exist, because it listens to their empty properties.
        bindPaletteVisibility();
    }

    @Override
    public EditorManager.EDITORS getEditorType() {
        return EditorManager.EDITORS.REQUIREMENTS;
    }

    @Override
    public void onShow() {
        panel = new RequirementsContributor(this);
        Application.instance.getWorkbench().registerEditor(getEditorType(), panel);
    }

    @Override
    public void beginEdit() {
        // Created only when the field is null; after endEdit clears it, the next beginEdit builds
        // and adds a new one.
        if (requirements == null) {
            requirements = ComponentFactory.create(RequirementsAndCommentsEditor.class);
            requirements.buildContent();
            palettePanel.getSash().getItems().add(requirements);
        }
        EditorContext.getInstance().addListener(this);
        Application.instance.getTeamworkManager().addListener(this);
        // Runs whenever the selected index changes; an empty selection leaves both the details
        // palette and the stored selection untouched.
        requirements.treeTable.getSelectionModel()
            .selectedIndexProperty()
            .addListener((InvalidationListener) observable -> {
                ObservableList<ModelElement> list = requirements.getSelectedRequirements();
                if (list.size() > 0) {
                    ModelElement first = list.get(0);
                    RequirementDetailsPalette detail = (RequirementDetailsPalette) ((EditorPaletteHolder) this)
                        .getPalettes().getItemFor(PalettesEnum.REQUIREMENT_DETAILS);
                    if (detail != null) {
                        // With two or more rows selected, the details palette shows no selection
                        // and the stored version is cleared, but selectedItem still becomes the
                        // first row.
                        if (list.size() > 1) {
                            detail.showNoSelection(true);
                            selectedDetail = null;
                        } else if (first != selectedItem || selectedItem instanceof Requirement
                            && first instanceof Requirement
                            && selectedDetail != ((Requirement) first).getActiveVersion()) {
                            // Reached when the first row changed, or when the same Requirement now
                            // has a different active version from the one last shown. For example,
                            // reselecting a requirement whose active version changed reloads the
                            // details, while reselecting it with the same version does nothing.
                            detail.setRequirement(first);

                            detail.refresh();
                            selectedDetail = first instanceof Requirement
                                ? ((Requirement) first).getActiveVersion() : null;
                        }
                        // Updated only when a details palette exists, so selections made while
                        // that palette is absent are not remembered.
                        selectedItem = first;
                    }
                }
            });

        ((RequirementsContributor) panel).refreshBlockState();

        // The base beginEdit runs last here, after the content and listeners are in place;
        // CommentsEditor calls it first instead.
        super.beginEdit();
    }

    private void bindPaletteVisibility() {
        // When the empty property turns true the side is collapsed, and when it turns false the
        // side is expanded. The left side follows the same rule.
        rightPalette.getEmptyProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if (newValue) {
                splitPane.collapseRight();
            } else {
                splitPane.expandRight();
            }
        });

        leftPalette.getEmptyProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if (newValue) {
                splitPane.collapseLeft();
            } else {
                splitPane.expandLeft();
            }
        });
    }

    @Override
    public ContextMenuBuilder getContextMenu() {
        if (contextMenu == null) {
            contextMenu = new OtherTableContextMenuBuilder(this);
        }
        return contextMenu;
    }

    public ObservableList<ModelElement> getSelectedRequirements() {
        return requirements.getSelectedRequirements();
    }

    @Override
    public List<Node> getExtraNodes() {
        List<Node> list = new ArrayList<>();
        // Only spacers that are currently visible are returned, right before left; the list is
        // empty when neither is visible.
        if (splitPane.getRightSpacer().isVisible()) {
            list.add(splitPane.getRightSpacer());
        }
        if (splitPane.getLeftSpacer().isVisible()) {
            list.add(splitPane.getLeftSpacer());
        }
        return list;
    }

    @Override
    public boolean acceptsNode(CollapsableSashPane.EmptySideRegion ez, Node node) {
        boolean z = false;
        // Compared by identity with the pane's own spacers; any other region is refused and
        // nothing is inserted. The node is cast to PaletteFolder without a check, so callers must
        // pass only folders.
        if (ez == splitPane.getRightSpacer()) {
            palettes.insertFolder((PaletteFolder) node, rightPalette, 0);
            z = true;
        } else if (ez == splitPane.getLeftSpacer()) {
            palettes.insertFolder((PaletteFolder) node, leftPalette, 0);
            z = true;
        }
        return z;
    }

    @Override
    public void endEdit() {
        // The null checks let endEdit proceed even when the palette panel or its sash is missing.
        if (palettePanel != null && palettePanel.getSash() != null) {
            palettePanel.getSash().getItems().remove(requirements);
        }
        EditorContext.getInstance().removeListener(this);
        Application.instance.getTeamworkManager().removeListener(this);
        requirements = null;
        super.endEdit();
    }

    @Override
    public void handleChange(PropertyChangeEvent u) {
        // A state change refreshes the toolbar only while a requirements editor is current, while
        // a block event refreshes the block state whichever editor is current.
        if (u.getName().equals("p_teamwork_state_change")
            && Application.instance.getEditorManager().getCurrentEditor() instanceof RequirementsEditor) {
            ((RequirementsContributor) panel).refreshToolbar();
        } else if (u.getName().equals("p_teamwork_block")) {
            ((RequirementsContributor) panel).refreshBlockState();
        }
    }
}

/*
 * Arranges the layout editor's frame in three grid columns: a left and a right panel that each
 * span two rows, the editor viewer between them, and a bottom panel beneath the viewer. It decides
 * which palettes exist for the current edition and where each one docks by default.
 * loadDefaultStructure pins the panels, opens the palettes if asked, then routes each palette
 * through movePaletteToDefaultFolder, which maps its ID to a panel and column. addPaletteToPanel
 * then creates any missing folders. The panel and viewer fields are set in createDockedPanels and
 * createDockedPanelsContent, and nearly every other method depends on them.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.EditorViewerComposite;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BottomPalettePanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DockedPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.FloatingPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.LeftPalettePanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteState;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.RightPalettePanel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class LayoutDoublePaletteEditor extends AbstractDoublePaletteEditor {
    
    LeftPalettePanel leftPalette;
    RightPalettePanel rightPalette;
    BottomPalettePanel bottomPalette;
    
    TopUiComposite viewer;
    
    @Override
    protected int getNumColumns() {
        // Three columns: left panel, viewer, right panel.
        return 3;
    }
    
    public LayoutDoublePaletteEditor(Composite parent, LayoutEditor editor) {
        super(parent, editor);
    }
    
    @Override
    public List<DockedPanel> createDockedPanels() {
        // Keeps each panel in a field as well as in the returned list, because the layout,
        // default-placement and getter methods reach the panels through these fields.
        leftPalette = new LeftPalettePanel(SWT.RIGHT, getLayoutEditor());
        // right
        rightPalette = new RightPalettePanel(SWT.LEFT, getLayoutEditor());
        // bottom
        bottomPalette = new BottomPalettePanel(SWT.TOP, getLayoutEditor());
        
        // each editor can have specific panel positions
        List<DockedPanel> panels = new ArrayList<DockedPanel>();
        panels.add(leftPalette);
        panels.add(rightPalette);
        panels.add(bottomPalette);
        return panels;
    }
    
    @Override
    protected void createDockedPanelsContent() {
        // Grid trace below the toggle row: the left panel takes column 0 of rows 1 and 2, the
        // viewer takes column 1 of row 1, and the right panel takes column 2 of rows 1 and 2. The
        // creation order fixes these cells.
        leftPalette.createContainer(this);
        leftPalette.getContainer().setLayoutData(new GridData(GridData.BEGINNING, GridData.FILL, false, true));
        ((GridData) leftPalette.getContainer().getLayoutData()).verticalSpan = 2;
        
        // editor viewer
        viewer = new TopUiComposite(this, getLayoutEditor());
        viewer.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        
        rightPalette.createContainer(this);
        rightPalette.getContainer().setLayoutData(new GridData(GridData.END, GridData.FILL, false, true));
        ((GridData) rightPalette.getContainer().getLayoutData()).verticalSpan = 2;
        
        // bottom palette
        bottomPalette.createContainer(this);
        bottomPalette.getContainer().setLayoutData(new GridData(GridData.FILL, GridData.END, true, false));
    }
    
    public TopUiComposite getViewer() {
        return viewer;
    }

    /**
     * @return The viewer's bar of controls: home, back, forward, detach, share and simulate
     */
    public TopUiComposite getViewControls() {
        // Returns the viewer composite itself; the viewer and its control bar are the same object.
        return getViewer();
    }
    
    @Override
    protected List<String> getPaletteIDs() {
        // The IDs come back in a fixed order: 12 of them in an unrestricted edition, 11 when
        // requirements are disabled, and only Widgets, Properties, Screens, Outline and Navigator
        // (5) in a restricted edition.
        List<String> ids = new ArrayList<String>();
        // they are docked in a default order
        ids.add("WidgetsPalette");
        ids.add("PropertiesPalette");
        ids.add("ScreensPalette");
        if(!Application.edition.isRestricted()){
            ids.add("TemplatesPalette");
            ids.add("CustomComponentsPalette");
            ids.add("BusinessObjectsPalette");
            ids.add("VariablesPalette");
            ids.add("EventsPalette");
            ids.add("CommentsPalette");
            if (!Application.edition.isRequirementsDisabled()) {
                ids.add("RequirementsPalette");
            }
        }
        ids.add("OutlinePalette");
        ids.add("NavigatorPalette");
        return ids;
    }
    
    public LeftPalettePanel getLeftPalette() {
        return this.leftPalette;
    }
    
    public RightPalettePanel getRightPalette() {
        return rightPalette;
    }
    
    public BottomPalettePanel getBottomPalette() {
        return bottomPalette;
    }
    
    public LayoutEditor getLayoutEditor() {
        // The constructor accepts only a LayoutEditor, so this cast holds for the editor passed
        // in.
        return (LayoutEditor) super.getEditor();
    }
    
    @Override
    public void loadDefaultStructure(boolean loadElements) {
        // All three panels are pinned open, then only the left and right panels are collapsed; the
        // bottom panel stays expanded.
        leftPalette.setPinnedState(PaletteState.PINNED_OPEN);
        rightPalette.setPinnedState(PaletteState.PINNED_OPEN);
        bottomPalette.setPinnedState(PaletteState.PINNED_OPEN);
        
        leftPalette.collapse();
        rightPalette.collapse();
        
        // When loadElements is false, no palettes are opened here. The lookups below then depend
        // on the palettes already being registered with the manager.
        if (loadElements) {
            openPalette("WidgetsPalette");
            openPalette("PropertiesPalette");
            openPalette("ScreensPalette");
            if(!Application.edition.isRestricted()){
                openPalette("TemplatesPalette");
                openPalette("CustomComponentsPalette");
                openPalette("BusinessObjectsPalette");
                openPalette("VariablesPalette");
            }
            openPalette("OutlinePalette");
            openPalette("NavigatorPalette");
            if (!Application.edition.isRestricted()) {
                openPalette("EventsPalette");
                openPalette("CommentsPalette");
                if (!Application.edition.isRequirementsDisabled()) {
                    openPalette("RequirementsPalette");
                }
            }
        }

        // Tabs are appended in call order, so this sequence sets the tab order within each folder.
        // For example, Screens comes before Templates and CustomComponents in the right panel's
        // first folder.
        movePaletteToDefaultFolder(getPaletteManager().getPalette("WidgetsPalette"));
        movePaletteToDefaultFolder(getPaletteManager().getPalette("ScreensPalette"));
        movePaletteToDefaultFolder(getPaletteManager().getPalette("PropertiesPalette"));
        movePaletteToDefaultFolder(getPaletteManager().getPalette("OutlinePalette"));
        movePaletteToDefaultFolder(getPaletteManager().getPalette("NavigatorPalette"));
        if (!Application.edition.isRestricted()) {
            movePaletteToDefaultFolder(getPaletteManager().getPalette("BusinessObjectsPalette"));
            movePaletteToDefaultFolder(getPaletteManager().getPalette("TemplatesPalette"));
            movePaletteToDefaultFolder(getPaletteManager().getPalette("VariablesPalette"));
            movePaletteToDefaultFolder(getPaletteManager().getPalette("CustomComponentsPalette"));

            movePaletteToDefaultFolder(getPaletteManager().getPalette("EventsPalette"));
            movePaletteToDefaultFolder(getPaletteManager().getPalette("CommentsPalette"));
            if (!Application.edition.isRequirementsDisabled()) {
                movePaletteToDefaultFolder(getPaletteManager().getPalette("RequirementsPalette"));
            }
        }
        
        // Default sizes: 205 for the left panel, 265 for the right and 175 for the bottom. The
        // left panel is also given an empty weight array.
        leftPalette.setSize(205);
        leftPalette.setWeights(new int[] {});
        
        rightPalette.setSize(265);
        bottomPalette.setSize(175);
    }
    
    @Override
    protected void movePaletteToDefaultFolder(BasePalette palette) {
        // The default panel, which is the right one, with column 0 is the fallback for any ID not
        // matched below.
        DockedPanel panel = (DockedPanel) getPaletteManager().findContainer(getDefaultPanelID());
        int column = 0;
        String id = palette.getID();
        // The mapping sends Widgets to the left panel's folder 0. Screens, Templates and
        // CustomComponents go to right folder 0; Properties and Navigator to right folder 1;
        // Outline, BusinessObjects and Variables to right folder 2. Requirements, Events and
        // Comments go to bottom folder 0.
        if (id.equals("WidgetsPalette")) {
            panel = leftPalette;
            column = 0;
        } else if (id.equals("ScreensPalette")
                || id.equals("TemplatesPalette")
                 || id.equals("CustomComponentsPalette")) {
            
            panel = rightPalette;
            column = 0;
        } else if (id.equals("PropertiesPalette")
                 || id.equals("NavigatorPalette")) {
            
            panel = rightPalette;
            column = 1;
        } else if (id.equals("OutlinePalette")
                 || id.equals("BusinessObjectsPalette")
                 || id.equals("VariablesPalette")) {
            
            panel = rightPalette;
            column = 2;
        } else if (id.equals("RequirementsPalette")
                 || id.equals("EventsPalette")
                || id.equals("CommentsPalette")) {
            
            panel = bottomPalette;
            column = 0;
        }
        // The palette is fetched from the manager again by its ID rather than using the argument,
        // so the registered instance is the one placed.
        addPaletteToPanel(panel, column, getPaletteManager().getPalette(id));
    }
    
    @Override
    public void dispose() {
        // The docked panels and the viewer are disposed before the inherited dispose, which then
        // disposes the floating panels and the composite itself.
        leftPalette.dispose();
        rightPalette.dispose();
        bottomPalette.dispose();
        
        viewer.dispose();
        super.dispose();
    }
    
    /**
     * Collects the viewers of floating panels only; docked panels and the main viewer add nothing
     * to the list.
     */
    public List<EditPartViewer> getAllPartViewers() {
        ArrayList<EditPartViewer> list = new ArrayList<EditPartViewer>();
        for (FloatingPanel panel : getPaletteManager().getFloatingPanels()) {
            list.addAll(panel.getViewers());
        }
        return list;
    }
    
    // configured to be the preffered docked palette for this editor
    @Override
    protected String getDefaultPanelID() {
        // The right panel's ID, so createDockedPanels must have run before this is called.
        return rightPalette.getID();
    }
    
    @Override
    public EditorViewerComposite getEditorViewerComposite() {
        return getViewer();
    }
    
    @Override
    public DockedPanel getRightPalettePanel() {
        return getRightPalette();
    }
    
    @Override
    public DockedPanel getLeftPalettePanel() {
        return getLeftPalette();
    }
    
    @Override
    public IEVCEditor getEditor() {
        return getLayoutEditor();
    }
    
    @Override
    public DockedPanel getBottomPalettePanel() {
        return getBottomPalette();
    }

    /**
     * @return The bar of the viewer's controls, whose buttons include simulate
     */
    public TopUiComposite getPaletteHost() {
        // Returns the same viewer composite as getViewer and getViewControls.
        return getViewControls();
    }

}

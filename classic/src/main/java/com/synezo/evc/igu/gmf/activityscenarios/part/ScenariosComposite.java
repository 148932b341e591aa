/*
 * Lays out the activity-scenarios editor as a three-column grid: a left and a right palette panel
 * spanning two rows around the main diagram viewer, with a bottom panel below the viewer.
 * createDockedPanels must run before createDockedPanelsContent and loadDefaultStructure, since
 * both use the panel fields it sets. The palette IDs depend on the edition: lite editions drop the
 * comments and requirements palettes, and the requirements palette is also dropped when
 * requirements are disabled. movePaletteToDefaultFolder maps each ID to a fixed panel and folder
 * index, falling back to the right panel.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DockedPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteFolder;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteState;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractDoublePaletteEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class ScenariosComposite extends AbstractDoublePaletteEditor {
   LeftScenariosPalettePanel leftPalettePanel;
   RightScenariosPalettePanel rightPalettePanel;
   BottomScenariosPalettePanel bottomPalettePanel;
   ScenariosEditorViewerCompo mainViewerCompo;

   public ScenariosComposite(Composite composite, ActivityScenariosDiagramEditor editor) {
      super(composite, editor);
   }

   /**
    * Three columns hold the left panel, the main viewer and the right panel.
    */
   protected int getNumColumns() {
      return 3;
   }

   public List<DockedPanel> createDockedPanels() {
      // Each panel gets a side value passed unchanged to DockedPanel; the returned list is ordered
      // left, right, bottom.
      this.leftPalettePanel = new LeftScenariosPalettePanel(131072, this.getEditor());
      this.rightPalettePanel = new RightScenariosPalettePanel(16384, this.getEditor());
      this.bottomPalettePanel = new BottomScenariosPalettePanel(128, this.getEditor());
      ArrayList panels = new ArrayList();
      panels.add(this.leftPalettePanel);
      panels.add(this.rightPalettePanel);
      panels.add(this.bottomPalettePanel);
      return panels;
   }

   protected void createDockedPanelsContent() {
      this.leftPalettePanel.createContainer(this);
      this.leftPalettePanel.getContainer().setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
      ((GridData)this.leftPalettePanel.getContainer().getLayoutData()).verticalSpan = 2;
      // Null is returned by getEditorViewerComposite until this line has run.
      this.mainViewerCompo = new ScenariosEditorViewerCompo(this, this.getEditor());
      this.mainViewerCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      this.rightPalettePanel.createContainer(this);
      // 3 and 4 are GridData's END and FILL, so the right panel keeps to the right edge and
      // stretches vertically.
      this.rightPalettePanel.getContainer().setLayoutData(new GridData(3, 4, false, true));
      ((GridData)this.rightPalettePanel.getContainer().getLayoutData()).verticalSpan = 2;
      // Creation order sets grid placement: the first row fills left, viewer, right, and since
      // both side panels span two rows, the bottom panel lands in the middle column of the second
      // row.
      this.bottomPalettePanel.createContainer(this);
      // FILL with grab horizontally and END vertically: the bottom panel widens with the viewer
      // column and keeps its own height.
      this.bottomPalettePanel.getContainer().setLayoutData(new GridData(4, 3, true, false));
   }

   public ScenariosEditorViewerCompo getEditorViewerComposite() {
      return this.mainViewerCompo;
   }

   /**
    * Uses the same order and edition checks as loadDefaultStructure; for example a lite edition
    * yields five IDs and a full edition with requirements yields seven.
    */
   protected List<String> getPaletteIDs() {
      ArrayList ids = new ArrayList();
      ids.add("ScenarioWidgetsPalette");
      ids.add("ScenarioScreensPalette");
      ids.add("ScenariosPalette");
      ids.add("ScenariosOutlinePalette");
      ids.add("ScenariosNavigatorPalette");
      if(!Application.edition.isLite()) {
         ids.add("ScenariosCommentsPalette");
         if(!Application.edition.isRequirementsDisabled()) {
            ids.add("ScenariosRequirementsPalette");
         }
      }

      return ids;
   }

   public LeftScenariosPalettePanel getLeftPalettePanel() {
      return this.leftPalettePanel;
   }

   public RightScenariosPalettePanel getRightPalettePanel() {
      return this.rightPalettePanel;
   }

   public BottomScenariosPalettePanel getBottomPalettePanel() {
      return this.bottomPalettePanel;
   }

   /**
    * The panel of the project's trees: the left panel, with the widgets and pages palettes.
    */
   public LeftScenariosPalettePanel getProjectTreePanel() {
      return this.leftPalettePanel;
   }

   /**
    * Refreshes the palettes once every editor is loaded, as the other editors' composites do.
    */
   public void onEditorsLoaded() {
      refreshPalettes();
   }

   public ActivityScenariosDiagramEditor getEditor() {
      return (ActivityScenariosDiagramEditor)super.getEditor();
   }

   public void loadDefaultStructure(boolean openPalettes) {
      // All three panels are pinned open and shown before any folders or palettes are added.
      this.leftPalettePanel.setPinnedState(PaletteState.PINNED_OPEN);
      this.rightPalettePanel.setPinnedState(PaletteState.PINNED_OPEN);
      this.bottomPalettePanel.setPinnedState(PaletteState.PINNED_OPEN);
      this.leftPalettePanel.show();
      this.rightPalettePanel.show();
      this.bottomPalettePanel.show();
      // Left and right panels get two folders each and the bottom panel one, matching the folder
      // indexes 0 and 1 that movePaletteToDefaultFolder uses.
      this.leftPalettePanel.addPalette(new PaletteFolder());
      this.leftPalettePanel.addPalette(new PaletteFolder());
      this.rightPalettePanel.addPalette(new PaletteFolder());
      this.rightPalettePanel.addPalette(new PaletteFolder());
      this.bottomPalettePanel.addPalette(new PaletteFolder());
      // Opening is optional, but the moves below run either way for every palette the edition
      // allows.
      if(openPalettes) {
         this.openPalette("ScenarioWidgetsPalette");
         this.openPalette("ScenarioScreensPalette");
         this.openPalette("ScenariosPalette");
         this.openPalette("ScenariosOutlinePalette");
         this.openPalette("ScenariosNavigatorPalette");
         if(!Application.edition.isLite()) {
            this.openPalette("ScenariosCommentsPalette");
            if(!Application.edition.isRequirementsDisabled()) {
               this.openPalette("ScenariosRequirementsPalette");
            }
         }
      }

      this.movePaletteToDefaultFolder(this.getPaletteManager().getPalette("ScenarioWidgetsPalette"));
      this.movePaletteToDefaultFolder(this.getPaletteManager().getPalette("ScenarioScreensPalette"));
      this.movePaletteToDefaultFolder(this.getPaletteManager().getPalette("ScenariosPalette"));
      this.movePaletteToDefaultFolder(this.getPaletteManager().getPalette("ScenariosOutlinePalette"));
      this.movePaletteToDefaultFolder(this.getPaletteManager().getPalette("ScenariosNavigatorPalette"));
      if(!Application.edition.isLite()) {
         this.movePaletteToDefaultFolder(this.getPaletteManager().getPalette("ScenariosCommentsPalette"));
         if(!Application.edition.isRequirementsDisabled()) {
            this.movePaletteToDefaultFolder(this.getPaletteManager().getPalette("ScenariosRequirementsPalette"));
         }
      }

      // Fixed sizes: 175 for the left panel and 200 for the right and bottom panels.
      this.leftPalettePanel.setSize(175);
      this.rightPalettePanel.setSize(200);
      this.bottomPalettePanel.setSize(200);
   }

   protected void movePaletteToDefaultFolder(BasePalette palette) {
      // The default panel is looked up first, so an ID outside the known list goes to folder 0 of
      // the right panel.
      DockedPanel panel = (DockedPanel)this.getPaletteManager().findContainer(this.getDefaultPanelID());
      int folderIndex = 0;
      String id = palette.getID();
      if(id.equals("ScenarioWidgetsPalette")) {
         panel = this.leftPalettePanel;
         folderIndex = 0;
      } else if(id.equals("ScenarioScreensPalette")) {
         panel = this.leftPalettePanel;
         folderIndex = 1;
      } else if(id.equals("ScenariosPalette")) {
         panel = this.rightPalettePanel;
         folderIndex = 0;
      } else if(id.equals("ScenariosOutlinePalette") || id.equals("ScenariosNavigatorPalette")) {
         panel = this.rightPalettePanel;
         folderIndex = 1;
      } else if(id.equals("ScenariosCommentsPalette") || id.equals("ScenariosRequirementsPalette")) {
         panel = this.bottomPalettePanel;
         folderIndex = 0;
      }

      // The palette is fetched again by its ID from the palette manager rather than using the
      // argument itself.
      this.addPaletteToPanel(panel, folderIndex, this.getPaletteManager().getPalette(id));
   }

   public void dispose() {
      // The three panels and the main viewer are disposed before the base class disposal runs.
      this.leftPalettePanel.dispose();
      this.rightPalettePanel.dispose();
      this.bottomPalettePanel.dispose();
      this.mainViewerCompo.dispose();
      super.dispose();
   }

   protected String getDefaultPanelID() {
      // Returns "RightScenariosPalettePanel", the ID movePaletteToDefaultFolder uses for its
      // fallback panel.
      return this.rightPalettePanel.getID();
   }
}

/*
 * Builds the palette area of the expression dialog as two side-by-side tab folders with hidden
 * headers. The left folder, fixed at 235 wide, holds the constants and functions palettes; the
 * right one grows to fill the rest and holds the screen viewer, variables and data masters
 * palettes. Key presses and releases inside the right folder are forwarded to the screen palette's
 * canvas container. All palettes are built from the constructor, and disposePalettes tears them
 * down when the dialog closes.
 */
package com.synezo.evc.gui.main.dialogs.expressions;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.expressions.palettes.ConstantsPalette;
import com.synezo.evc.gui.main.dialogs.expressions.palettes.DataMastersPalette;
import com.synezo.evc.gui.main.dialogs.expressions.palettes.ExpressionViewerPane;
import com.synezo.evc.gui.main.dialogs.expressions.palettes.FunctionsPalette;
import com.synezo.evc.gui.main.dialogs.expressions.palettes.VariablesPalette;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PXTabFolderStyle;

import javafx.scene.control.TabPane;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class ExpressionPalettePane extends HBox {
    public static String ID = "ExpressionPalettePane";

    private ExpressionViewerPane screenPalette;
    private VariablesPalette variablesPalette;
    private DataMastersPalette dataMastersPalette;
    private ConstantsPalette operatorsPalette;
    private FunctionsPalette functionsPalette;

    public ExpressionPalettePane() {
        buildTabs();
    }

    /**
     * Runs from the constructor, so every palette field is set once construction returns.
     */
    protected void buildTabs() {
        PTabFolder tabBar1 = ComponentFactory.create(PTabFolder.class);
        tabBar1.getStyleClass().add("expression-widgets");
        tabBar1.applyStyle(PXTabFolderStyle.UNDERLINE);
        tabBar1.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        tabBar1.setHeaderVisible(false);
        // Equal preferred and minimum widths keep the left folder at 235 while the right folder
        // takes any spare width.
        tabBar1.setPrefWidth(235);
        tabBar1.setMinWidth(235);
        addFirstTabs(tabBar1);

        PTabFolder tabBar2 = ComponentFactory.create(PTabFolder.class);
        tabBar2.applyStyle(PXTabFolderStyle.UNDERLINE);
        tabBar2.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        tabBar2.setHeaderVisible(false);
        addSecondTabs(tabBar2);
        HBox.setHgrow(tabBar2, Priority.ALWAYS);

        getChildren().addAll(tabBar1, tabBar2);
    }

    private void addFirstTabs(PTabFolder tabBar1){
        // The operatorsPalette field holds the ConstantsPalette.
        operatorsPalette = ComponentFactory.create(ConstantsPalette.class);

        functionsPalette = ComponentFactory.create(FunctionsPalette.class);

        tabBar1.getTabs().addAll(operatorsPalette.getTab(), functionsPalette.getTab());
    }

    /**
     * Tab order is Screen, then the variables palette from addDataTab, then the data masters
     * palette from addVariableTab.
     */
    private void addSecondTabs(PTabFolder tabBar2) {
        addScreenTab(tabBar2);

        addDataTab(tabBar2);

        addVariableTab(tabBar2);
    }

    private void addScreenTab(PTabFolder tabBar2){
        screenPalette = ComponentFactory.create(ExpressionViewerPane.class);
        PTabItem tab = ControlFactory.createNode(PTabItem.class);
        tab.setContent(screenPalette);
        tab.setText("Screen");
        // Filters on the folder see key events before the focused control and call whatever
        // handlers the canvas container has at that moment, so both handlers must be set before
        // the first key event.
        tabBar2.addEventFilter(KeyEvent.KEY_RELEASED, event -> screenPalette.getCanvasContainer().getOnKeyReleased().handle(event));
        tabBar2.addEventFilter(KeyEvent.KEY_PRESSED, event -> screenPalette.getCanvasContainer().getOnKeyPressed().handle(event));
        tabBar2.getTabs().add(tab);
    }

    private void addDataTab(PTabFolder tabBar2){
        variablesPalette = ComponentFactory.create(VariablesPalette.class);
        // Both data palettes show the current project model.
        variablesPalette.onModelChanged(EditorContext.getProjectModel());
        tabBar2.getTabs().add(variablesPalette.getTab());
    }

    private void addVariableTab(PTabFolder tabBar2){
        dataMastersPalette = ComponentFactory.create(DataMastersPalette.class);
        dataMastersPalette.onModelChanged(EditorContext.getProjectModel());
        tabBar2.getTabs().add(dataMastersPalette.getTab());
    }

    /**
     * ExpressionsDialog uses this for its key filter and to load the expression once the view is
     * laid out.
     */
    public ExpressionViewerPane getScreenPalette() {
        return screenPalette;
    }

    /**
     * Called from ExpressionsDialog.refresh; every palette must have been built.
     */
    public void disposePalettes(){
        screenPalette.dispose();
        variablesPalette.onActivate();
        dataMastersPalette.onActivate();
        functionsPalette.onActivate();
        operatorsPalette.onActivate();
    }
}

/*
 * A tabbed settings dialog whose tabs each host a settings pane. Simulation and share tabs are
 * always built, and Jira and Azure tabs are added only when the perspective has rulers. setData
 * must run before addGridPane, because each tab's pane is fed from its own nested parameters
 * inside data. Each tab is recorded in settingsTabs against its pane's key, and postBuild uses
 * that map to preselect the tab named in SELECTED. createEmptyData gathers each pane's data back
 * under the key it was read from.
 */
package com.synezo.evc.gui.main.dialogs.visualizationSettings;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.dialogs.visualizationSettings.panes.AzureSettingsPane;
import com.synezo.evc.gui.main.dialogs.visualizationSettings.panes.IProjectSettingsPane.ProjectSettingsPane;
import com.synezo.evc.gui.main.dialogs.visualizationSettings.panes.JiraSettingsPane;
import com.synezo.evc.gui.main.dialogs.visualizationSettings.panes.ShareSettingsPane;
import com.synezo.evc.gui.main.dialogs.visualizationSettings.panes.SimulationSettingsPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;

import java.util.HashMap;

import javafx.geometry.Insets;
import javafx.scene.control.TabPane;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class VisualizationSettingsDialogPane extends OperationDialogPane {
    
    private SimulationSettingsPane simulationSettingsPane;
    private ShareSettingsPane shareSettingsPane;
    private JiraSettingsPane jiraSettingsPane;
    private AzureSettingsPane azureSettingsPane;
    
    /**
     * Maps each pane's ProjectSettingsPane value to its tab, so postBuild can select the tab named
     * by the SELECTED parameter.
     */
    private HashMap<ProjectSettingsPane, PTabItem> settingsTabs = new HashMap<>();
    
    private PTabFolder tabPane;
    private ProjectSettingsPane selectedPane;
    
    private boolean mobileProject = false;
    
    private static final double DEFAULT_WIDTH = 370.0;
    private static final double DEFAULT_HEIGHT = 445.0;
    /**
     * Used in place of DEFAULT_HEIGHT when MOBILE_PROJECT is true, 70 more than the default.
     */
    private static final double MOBILE_HEIGHT = 515.0;

    
    public VisualizationSettingsDialogPane() {
        getStyleClass().add("simulationSettings-dialog");
        setWidth2(DEFAULT_WIDTH);
        setHeight2(DEFAULT_HEIGHT);
    }
    
    @Override
    protected void addBodyContent() {
        super.setTitleText(Messages.getMessage("VisualizationSettingsDialogPane.title"));
    }

    
    @Override
    public PGridPane addGridPane(VBox container) {
        PGridPane content = super.addGridPane(container);
        VBox.setMargin(content, new Insets(5, 0, 0, 0));
        content.setFirstColumnWidth(-1);
        
        tabPane = ComponentFactory.create(PTabFolder.class);
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        // Equal minimum and maximum fix every tab header at 20 px.
        tabPane.setTabMinHeight(20);
        tabPane.setTabMaxHeight(20);
        tabPane.setMenuVisible(false);
        
        PGridPane.setFillHeight(tabPane, true);
        PGridPane.setFillWidth(tabPane, true);
        PGridPane.setHgrow(tabPane, Priority.ALWAYS);
        PGridPane.setVgrow(tabPane, Priority.ALWAYS);
        
        content.add(tabPane);
        
        // Simulation
        PTabItem simulationTab = ComponentFactory.create(PTabItem.class);
        simulationTab.setText(Messages.getMessage("VisualizationSettingsDialogPane.simulation"));
        // Each add...Tab call reads its settings from data, so setData must have run before
        // addGridPane.
        addSimulationTab(simulationTab);
        
        // Share
        PTabItem shareTab = ComponentFactory.create(PTabItem.class);
        shareTab.setText(Messages.getMessage("VisualizationSettingsDialogPane.share"));
        addShareTab(shareTab);
        
        tabPane.getTabs().addAll(simulationTab, shareTab);
        
        // Jira and Azure panes are created only here, so they stay null in a perspective without
        // rulers.
        if (Application.instance.getPerspective().hasRulers()) {
            // Jira
            PTabItem jiraTab = ComponentFactory.create(PTabItem.class);
            jiraTab.setText(Messages.getMessage("VisualizationSettingsDialogPane.jira"));
            addJiraTab(jiraTab);
            
            //Azure
            PTabItem azureTab = ComponentFactory.create(PTabItem.class);
            azureTab.setText(Messages.getMessage("VisualizationSettingsDialogPane.azure"));
            addAzureTab(azureTab);
            
            tabPane.getTabs().addAll(jiraTab, azureTab);
        }
        
        return content;
    }
    
    private void addSimulationTab(PTabItem simulationTab) {
        simulationSettingsPane = ComponentFactory.create(SimulationSettingsPane.class);
        simulationSettingsPane.setData(data.get(OperationParameters.class,
                ParameterKeyType.SIMULATION_SETTINGS.name()));
        
        simulationSettingsPane.buildContent(simulationTab);
        
        // The key is whatever getProjectSettingsPane returns, so the SELECTED value must equal it
        // for this tab to be preselected.
        settingsTabs.put(simulationSettingsPane.getProjectSettingsPane(), simulationTab);
    }
    
    private void addShareTab(PTabItem shareTab) {
        shareSettingsPane = ComponentFactory.create(ShareSettingsPane.class);
        shareSettingsPane.setData(data.get(OperationParameters.class,
                ParameterKeyType.SHARE_SETTINGS.name()));
        
        shareSettingsPane.buildContent(shareTab);
        
        settingsTabs.put(shareSettingsPane.getProjectSettingsPane(), shareTab);
    }
    
    private void addJiraTab(PTabItem jiraTab) {
        jiraSettingsPane = ComponentFactory.create(JiraSettingsPane.class);
        jiraSettingsPane.setData(data.get(OperationParameters.class,
                ParameterKeyType.JIRA_SETTINGS.name()));
        
        jiraSettingsPane.buildContent(jiraTab);
        // Unlike the simulation and share panes, the Jira and Azure panes are given a reference to
        // this dialog.
        jiraSettingsPane.setSettingsDialog(this);
        
        settingsTabs.put(jiraSettingsPane.getProjectSettingsPane(), jiraTab);
    }
    
    private void addAzureTab(PTabItem azureTab) {
        azureSettingsPane = ComponentFactory.create(AzureSettingsPane.class);
        azureSettingsPane.setData(data.get(OperationParameters.class,
                ParameterKeyType.AZURE_SETTINGS.name()));
        
        azureSettingsPane.buildContent(azureTab);
        azureSettingsPane.setSettingsDialog(this);
        
        settingsTabs.put(azureSettingsPane.getProjectSettingsPane(), azureTab);
    }
    
    @Override
    public void setData(OperationParameters data) {
        super.setData(data);
        // selectedPane is only used in postBuild to preselect a tab; null leaves the tab folder's
        // default selection.
        selectedPane = data.get(ProjectSettingsPane.class, ParameterKeyType.SELECTED.name());
        mobileProject = data.get(Boolean.class, ParameterKeyType.MOBILE_PROJECT.name());
    }
    
    @Override
    public OperationParameters createEmptyData() {
        OperationParameters result = super.createEmptyData();
        
        // Each pane's current data goes back under the key it was read from, e.g. the simulation
        // pane's under SIMULATION_SETTINGS.
        result.put(ParameterKeyType.SIMULATION_SETTINGS.name(), simulationSettingsPane.getData());
        result.put(ParameterKeyType.SHARE_SETTINGS.name(), shareSettingsPane.getData());
        
        // Relies on hasRulers giving the same answer as when the grid was built, since the Jira
        // and Azure panes exist only in that case.
        if (Application.instance.getPerspective().hasRulers()) {
            result.put(ParameterKeyType.JIRA_SETTINGS.name(), jiraSettingsPane.getData());
            result.put(ParameterKeyType.AZURE_SETTINGS.name(), azureSettingsPane.getData());
        }
        
        return result;
    }
    
    @Override
    protected void postBuild() {
        // The taller mobile height is set after the build, replacing the constructor's 445.
        if (mobileProject) {
            setHeight2(MOBILE_HEIGHT);
        }
        
        // Refreshing runs once every tab is built; the simulation and share panes use refresh, the
        // Jira and Azure panes refreshFields.
        simulationSettingsPane.refresh();
        shareSettingsPane.refresh();
        
        if (Application.instance.getPerspective().hasRulers()) {
            jiraSettingsPane.refreshFields();
            azureSettingsPane.refreshFields();
        }
        
        if (selectedPane != null) {
            PTabItem tab = settingsTabs.get(selectedPane);
            
            // A SELECTED pane whose tab was never built, such as Jira without rulers, has no entry
            // in settingsTabs and is ignored.
            if (tab != null) {
                tabPane.getSelectionModel().select(tab);
            }
        }
    }
}

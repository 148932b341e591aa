/*
 * A dialog for choosing which screens, and scenarios if the project has any, a prototype filter
 * includes. setData keeps the earlier selection, addGridPane builds the part selector, and
 * postBuild checks the kept models again. createEmptyData returns only the checked models under
 * SELECTED. validate shows an error and marks the screens part when the result has a SCREEN entry.
 */
package com.synezo.evc.gui.main.dialogs.visualizationSettings;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.controls.PrototypePartSelector;
import com.synezo.evc.gui.controls.PrototypePartSelector.PrototypePart;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

public class PrototypeFilterDialogPane extends OperationDialogPane {
    
    private PrototypePartSelector partSelector;
    private Map<PrototypePart, List<ModelElement>> selectedParts;
    
    public PrototypeFilterDialogPane() {
        setSize(455d, 505d);
        setControlFlags(2);
    }
    
    @Override
    public PGridPane addGridPane(VBox container) {
        PGridPane content = super.addGridPane(container);
        
        partSelector = ComponentFactory.create(PrototypePartSelector.class);
        // Keeps the selector 10 px narrower than the grid as the grid resizes.
        partSelector.prefWidthProperty().bind(Bindings.subtract(content.widthProperty(), 10));
        
        // The scenarios part is offered only when the open project has at least one scenario;
        // otherwise only screens are listed.
        boolean projectHasScenarios = !Application.instance.getEditorManager().getProject().getScenarios().isEmpty();
        partSelector.addParts(projectHasScenarios
                ? new PrototypePart[]{PrototypePart.SCREENS, PrototypePart.SCENARIOS}
                : new PrototypePart[]{PrototypePart.SCREENS}
        );
        
        content.setFlexibleColumn(0);
        content.setFlexibleRow(0);
        content.add(partSelector);
        
        // expandAll runs after the parts are added, so every listed part starts expanded.
        partSelector.expandAll();
        
        return content;
    }
    
    @Override
    protected void addBodyContent() {
        super.setTitleText(Messages.getMessage("PrototypeComponentsFilterDialogPane.title"));
    }
    
    @Override
    public void setData(OperationParameters data) {
        // The stored value must be a HashMap; a null value leaves selectedParts null, so postBuild
        // restores nothing.
        selectedParts = (HashMap<PrototypePart, List<ModelElement>>)data.getValue(ParameterKeyType.SELECTED.name());
    }
    
    @Override
    public OperationParameters createEmptyData() {
        // Replaces the shared data with a new object holding only the SELECTED map, instead of
        // adding to the base class's result.
        this.data = new OperationParameters();
        this.data.put(ParameterKeyType.SELECTED.name(), partSelector.getCheckedModels());
        
        return data;
    }
    
    @Override
    public void validate(ValidationResult result) {
        super.validate(result);
        
        // Error marks are cleared on every validation so a fixed selection loses its earlier mark.
        partSelector.clearErrors();
        
        // A SCREEN entry in the result shows its message and highlights the screens part.
        if (result.get(ParameterKeyType.SCREEN.name()) != null) {
            showError(ErrorMessages.getMessage(
                    result.getTyped(String.class, ParameterKeyType.SCREEN.name()))
            );
            partSelector.markError(PrototypePart.SCREENS);
        }
    }
    
    @Override
    protected void postBuild() {
        if (selectedParts != null) {
            partSelector.setCheckedModels(selectedParts);
            
        }
    }
}

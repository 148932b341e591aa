/*
 * Picks the Operation that edits the properties of a selected model element. The named entry point
 * sends "ModifyOperation" to the type-based chooser, and it passes any other name to
 * createFallbackOperation, which returns null. The type-based chooser is an if-else chain of
 * instanceof tests in which the first match decides. So where an element fits several branches,
 * the order of the branches sets its operation, and moving a branch can change which operation
 * existing elements get.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.evc.model.actions.SpacedAction;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.LinkAction;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.canvas.modify.ChangeCanvasPropertiesOperation;
import com.synezo.evc.operations.gui.canvas.modify.ScreenModifyOperation;
import com.synezo.evc.operations.gui.canvas.modify.ModifyCanvasOperation;
import com.synezo.evc.operations.scenarios.ConnectionStyleOperation;
import com.synezo.evc.operations.scenarios.ScenarioScreenLinkOperation;
import com.synezo.evc.operations.widgets.modify.ModifyTableOperation;
import com.synezo.evc.operations.widgets.modify.NavigationTreeModifyOperation;
import com.synezo.evc.operations.widgets.modify.LinkOperation;
import com.synezo.evc.operations.widgets.modify.BrowserModifyOperation;
import com.synezo.evc.operations.widgets.modify.NavigationOrientationModifyOperation;
import com.synezo.evc.operations.widgets.modify.ImageSourceModifyOperation;
import com.synezo.evc.operations.widgets.modify.DialogOperation;
import com.synezo.evc.operations.widgets.modify.ModifyInputWidget;
import com.synezo.evc.operations.widgets.modify.ModifyListWidget;
import com.synezo.evc.operations.widgets.modify.ModifyOverflowWidget;
import com.synezo.evc.operations.gui.variables.RenameVariable;
import com.synezo.evc.operations.widgets.modify.ModifyGridWidget;
import com.synezo.evc.operations.widgets.modify.ModifyDataRowsOperation;
import com.synezo.evc.operations.widgets.modify.ModifyImageOperation;
import com.synezo.evc.operations.widgets.modify.LineMarkerBorderModify;
import com.synezo.evc.operations.widgets.modify.FileBrowseModify;
import com.synezo.evc.operations.widgets.modify.NameAndPathModify;
import com.synezo.evc.operations.widgets.modify.ColorSpacingModify;
import com.synezo.evc.operations.widgets.modify.ModifyDataFieldOperation;
import com.synezo.evc.operations.widgets.modify.ModifyCheckboxOperation;
import com.synezo.evc.operations.widgets.modify.ModifyDropImageOperation;
import com.synezo.evc.operations.widgets.modify.ModifyExportImagesOperation;
import com.synezo.siteXmlDef.model.ModelElement;

public class OperationFactory2 {
	
    /**
     * className must not be null, since equals is called on it. Example: "ModifyOperation" with an
     * ImageComponent yields a ModifyImageOperation, while "Other" with the same element yields
     * null.
     */
    public static Operation createOperation(String className, ModelElement currentWidget) {
        if (className.equals("ModifyOperation")) return createOperation(currentWidget); //special case

        return createFallbackOperation(className, currentWidget);
    }

    /**
     * Gives null for every name, so callers of the named entry point must handle a null operation.
     */
    private static Operation createFallbackOperation(String className, ModelElement currentWidget) {
        return null;
    }


    /**
     * Returns null for a null element, since instanceof is false for null. It also returns null
     * for an element that matches no branch. Callers must check the result.
     */
    public static Operation createOperation(ModelElement currentWidget) {
		Operation operation = null;
		if (currentWidget instanceof BooleanInput) {
			operation = new DialogOperation(currentWidget);
		} else if ((currentWidget instanceof ScenarioDevice)){
            operation = new ScenarioScreenLinkOperation(currentWidget);
        } else if (currentWidget instanceof ImageComponent){
            operation = new ModifyImageOperation(currentWidget);
        } else if (currentWidget instanceof ResizableTable) {
            operation = new ModifyTableOperation(currentWidget);
		} else if ((currentWidget instanceof Connection)){
            operation = new ConnectionStyleOperation(currentWidget);
        }else if (currentWidget instanceof ModelVariable) {
			operation = new RenameVariable(currentWidget);
		} else if (currentWidget instanceof VariableExpressionValue) {
			// A variable reference is not edited itself. The RenameVariable is built on the
			// variable it refers to.
			ModelVariable variable = ((VariableExpressionValue) currentWidget).getVariable();
			operation = new RenameVariable(variable);
		} else if (currentWidget instanceof ArrowLine) {
			operation = new LineMarkerBorderModify(currentWidget);
        } else if (currentWidget instanceof BooleanInput) {
			operation = new ModifyCheckboxOperation(currentWidget);
		} else if (currentWidget instanceof DropDownAttributeForm) {
			operation = new ModifyDropImageOperation(currentWidget);
		} else if (currentWidget instanceof SpacedAction) {
			operation = new ColorSpacingModify(currentWidget);
		} else if (currentWidget instanceof SelectInput) {
			operation = new ModifyListWidget(currentWidget);
		} else if (currentWidget instanceof LinkAction) {
			// InputText is tested before AbstractInput, but both get ModifyInputWidget, so either
			// type ends with the same operation.
			operation = new LinkOperation(currentWidget);
		} else if (currentWidget instanceof InputText) {
			operation = new ModifyInputWidget(currentWidget);
		} else if (currentWidget instanceof AbstractInput) {
			operation = new ModifyInputWidget(currentWidget);
		} else if (currentWidget instanceof NavigationMenu) {
			operation = new NavigationTreeModifyOperation(currentWidget);
		} else if (currentWidget instanceof NavigationMenu) {
			operation = new NavigationOrientationModifyOperation(currentWidget);
		} else if (currentWidget instanceof NavigationComponent) {
			// A NavigationComponent reaches this branch only when it is not a NavigationMenu,
			// because menus are matched above.
			operation = new ImageSourceModifyOperation(currentWidget);
		}else if (currentWidget instanceof DataList) {
			operation = new ModifyDataRowsOperation(currentWidget);
        } else if (currentWidget instanceof GroupContainer) {
            // GroupContainer, Row and RowCell all get ModifyOverflowWidget.
            operation = new ModifyOverflowWidget(currentWidget);
        } else if (currentWidget instanceof RowCell || currentWidget instanceof Row) {
			operation = new ModifyOverflowWidget(currentWidget);
		} else if (currentWidget instanceof DataGridComponent) {
			operation = new ModifyGridWidget(currentWidget);
		} else if (currentWidget instanceof BrowserItem) {
			operation = new BrowserModifyOperation(currentWidget);
		} else if (currentWidget instanceof WebsiteItem) {
			operation = new FileBrowseModify(currentWidget);
		} else if (currentWidget instanceof Slice) {
			operation = new ModifyExportImagesOperation(currentWidget);
        } else if (currentWidget instanceof ScreenAction) {
            operation = new ScreenModifyOperation(currentWidget);
        } else if (currentWidget instanceof ActionComponent) {
			operation = new NameAndPathModify(currentWidget);
		} else if (currentWidget instanceof TemplateAction) {
			operation = new ModifyCanvasOperation(currentWidget);
        } else if (currentWidget instanceof CustomComponent) {
            operation = new ChangeCanvasPropertiesOperation(currentWidget);
        }else if (currentWidget instanceof AttributedComponent) {
			operation = new ModifyDataFieldOperation(currentWidget);
		}

        return operation;
	}
}

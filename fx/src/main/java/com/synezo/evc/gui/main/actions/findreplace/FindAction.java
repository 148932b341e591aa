/*
 * Searches the current project for elements whose names or texts contain a query, ignoring case by
 * lowercasing both sides. run does nothing. getStatus reads the NAME parameter, runs search and
 * stores the resulting list under RESULTS in the same parameters, returning null. search always
 * covers screens, and adds templates, business objects, custom components, tracked widgets and
 * variables only when the current perspective enables each of them. Per-element text matching is
 * done by collectMatches, which appends to the caller's list.
 */
package com.synezo.evc.gui.main.actions.findreplace;

import com.synezo.util.datamanage.ElementUtils;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.gef.wrapper.ActionWrapper;
import com.synezo.evc.gui.main.gef.wrapper.ProcessDialogOperationWrapper;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.TextBoxBase;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class FindAction extends ParameterizedAction {
    /**
     * Set from the project manager at the start of each getStatus call; search reads it, so it
     * must be set before search runs.
     */
    private EVCProjectModel project = null;

    @Override
    public ActionStatus run() {
        return ActionStatus.SUCCESS;
    }

    @Override
    public ActionStatus getStatus(ProcessDialogOperationWrapper.ProcessIdHolder j) {
        project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

        String name = params.get(String.class, ParameterKeyType.NAME.name());
        // With no NAME parameter, the RESULTS entry is left as it was.
        if (name != null) {
            List<ModelElement> results = search(name);
            params.put(ParameterKeyType.RESULTS.name(), results);
        }

        return null;
    }

    public List<ModelElement> search(String name) {
        List<ModelElement> results = new ArrayList<>();

        // A screen is added when its name matches, and its children are then checked separately,
        // so a screen and several of its children can all appear in the results.
        for(ScreenAction screen: project.getScreens()) {
            if(screen.getName().toLowerCase().contains(name.toLowerCase())) {
                results.add(screen);
            }

            collectMatches(screen.getChildren(), name, results);
        }

        if(Application.instance.getPerspective().hasTemplates()) {
            for(TemplateAction frame: project.getTemplates()) {
                if(frame.getName().toLowerCase().contains(name.toLowerCase())) {
                    results.add(frame);
                }

                collectMatches(frame.getChildren(), name, results);
            }
        }

        // For business objects, only the object name and the attribute names are compared.
        if(Application.instance.getPerspective().hasDataMasters()) {
        	for(BusinessObject dataObj: project.getBusinessObjects()){
        		if(dataObj.getName().toLowerCase().contains(name.toLowerCase())){
        			results.add(dataObj);
        		}
        		for(ObjectAttribute attr  : dataObj.getAttributes()){
        			if(attr.getName().toLowerCase().contains(name.toLowerCase())){
            			results.add(attr);
        			}
        		}
        		
        	}
        }

        if(Application.instance.getPerspective().hasMasters()) {
            for(CustomComponent customComponent: project.getCustomComponents()) {
                if(customComponent.getName().toLowerCase().contains(name.toLowerCase())) {
                    results.add(customComponent);
                }

                collectMatches(customComponent.getChildren(), name, results);
            }
        }

        if(Application.instance.getPerspective().hasWidgets()) {
            // The elements of each tracked widget, as gathered by ElementUtils.collectElements,
            // are matched with the same rules as canvas children.
            for(ActionComponent actionSource: Application.instance.getEditorSources().getTrackedWidgets()) {
                collectMatches(ElementUtils.collectElements((ModelElement) actionSource, false), name, results);
            }
        }
        
        if(Application.instance.getPerspective().hasVariables()) {
            List<ModelVariable> variables = project.getVariables();
            for ( ModelVariable v :variables){
            	// A variable matches on its name or, failing that, on the string form of a
            	// non-null value; the else keeps it from being added twice.
            	if(v.getName().toLowerCase().contains(name.toLowerCase())) {
                    results.add(v);
                }else if (v.getValue()!=null && v.getValue().toString().toLowerCase().contains(name.toLowerCase())){
                	results.add(v);
                }
            	
            }
            
        }
        
        return results;
    }

    /**
     * Tests each element against the first rule its type meets and appends matches to result,
     * which is also returned. Elements of any other type are never added.
     */
    private List<ModelElement> collectMatches(List<ModelElement> actionElements, String text, List<ModelElement> result) {

        for(ModelElement siteElement : actionElements) {

            if (siteElement instanceof TextBoxBase && ((TextBoxBase) siteElement).getText() != null
                    && ((TextBoxBase) siteElement).getText().toLowerCase().contains(text.toLowerCase()))
            {
                result.add(siteElement);
                // A matching text box skips the checks below, while a non-matching one still falls
                // through to them.
                continue;
            }

            // Casting to Object lets the instanceof compile where the compiler sees no possible
            // relation between ModelElement and the tested type.
            if ((Object) siteElement instanceof TextCell) {
               if(((TextCell) (Object) siteElement).getText().toLowerCase().contains(text.toLowerCase()))
                   result.add(siteElement);
            }
            else if ((Object) siteElement instanceof SelectInput) {
                List<String> imageNames = ((SelectInput) (Object) siteElement).getValues();
                boolean found = false;
                // The loop stops at the first matching value, so a select input is added at most
                // once however many of its values match. For values Red, Green and Greenish and
                // the query green, it is added on Green and the loop ends.
                for (int i = 0; i < imageNames.size() && !found; i++){
                    if(imageNames.get(i).toLowerCase().contains(text.toLowerCase()))
                    {
                        result.add(siteElement);
                        found = true;
                    }
                }
            }
            else if (siteElement instanceof AbstractInput) {
                if (((AbstractInput) siteElement).getName2().toLowerCase().contains(text.toLowerCase()))
                    result.add(siteElement);
            }
        }
        return result;
    }

    protected ProcessDialogOperationWrapper createFindHandler() {
        // The wrapper is built around this action, and createWrapper returns it.
        return new ProcessDialogOperationWrapper(this);
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.Find");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.FIND.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.FIND;
    }

    @Override
    protected ActionWrapper createWrapper() {
        return createFindHandler();
    }
}

/*
 * Removes a template from the project's template store and from the store's root tree, and undo
 * puts it back. Unless force is set, the default template and any template still used by screens
 * are refused: the reason goes into label and doOperation returns -2. doOperation also records
 * whether the template was the current canvas, and getSelectionModels reads that flag afterwards
 * to decide what to select.
 */
package com.synezo.evc.igu.main.editor.TemplateDesigner.operations;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.RemoveOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Operation to be launched when some of the ways to remove an element is used.
 * This is a model operation
 * 
 */
public class DeleteTemplateOperation extends RemoveOperation {
	public TemplateAction template;
	private EVCProjectModel project;
	private boolean force = false;
    private ResourceBundle errorMessages;
    private ResourceBundle operationMessages;
    private boolean wasSelected;

    public DeleteTemplateOperation(AbstractModel element) {
        super(element);
        errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
        operationMessages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		template = (TemplateAction) element;
		project = ((TemplateAction) element).getProject();
	}
    /**
     * Constructor that allows you to skip the validations
     * @param element
     * @param force
     */
	public DeleteTemplateOperation(AbstractModel element, boolean force) {
		// Delegates to the main constructor, so bundles, template and project are set before force
		// is stored.
		this(element);
		this.force=force;
	}

	public List getParametersToShow() {
		return new ArrayList();
	}

    public int doOperation(List params) {
    	if(!force && project.getDefaultTemplate().equals(template)){
    		label=errorMessages.getString("deleteDefaultTemplate");
    		return -2;
    	}
    	if(!force && template.getScreens().size()>0){
    		// With screens named A and B, label ends with "\n\t- A\n\t- B\n", one indented line
    		// per screen.
    		label=errorMessages.getString("existingAssociatedPageActionTemplate") + "\n";
    		for (ScreenAction sc : template.getScreens()) {
    			label+="\t- " + sc.getName() + "\n";
    		}
    		return -2;
    	}

        wasSelected = false;
        if(template==EditorManager.getCurrentCanvas()){
        	wasSelected = true;
		}
       // Undo reverses this order: addTemplate first, then restoreLook.
       removeLook(template);
       project.getTemplateStore().removeItem(template);
       // The tree node removed is the one the store already wraps around this template.
       project.getTemplateStore().getRoot().removeChild(project.getTemplateStore().getWrapperNode(template));
       
       EditorManager.updateCanvas(template);
        
       // Records a delete_element change on the project for the redo side of this operation.
       addRedoProperty(new PropertyChangeRecord(project,
		       "delete_element", template, null));
        return 0;
    }

    public String getName() {
        return "deleteTemplate";
    }

    public int getType() {
        return 1;
    }

    public String getDescription() {
        return operationMessages.getString("deleteTemplateDescription");
    }

    public void setTemplate(TemplateAction newTemplate) {
        template = newTemplate;
    }
    /**
     * Undo a Delete operation
     * @return exit code
     */
    public int undo() {
        project.getTemplateStore().addItem(template);
        // Undo wraps the template in a new ModelObjectFolder rather than reusing the wrapper node
        // removed earlier.
        project.getTemplateStore().getRoot().addChild(new ModelObjectFolder<TemplateAction>(template));
        restoreLook(template);
        
        addUndoProperty(new PropertyChangeRecord(project,
				"create_element", template, null));
		return 0;
    }

    public List<AbstractModel> getSelectionModels(){
        List<AbstractModel> selected = super.getSelectionModels();
        // If the deleted template was not the current canvas and a canvas is open, that canvas
        // stays selected. Otherwise the project's default template is selected.
        if(!wasSelected && EditorManager.getCurrentCanvas()!=null)
            selected.add(EditorManager.getCurrentCanvas());
        else
        	selected.add(template.getProject().getDefaultTemplate());
        return selected;
    }
}

/*
 * Creates a copy of a template under a new name taken from a single String parameter, which is
 * prefilled with the source template's name. doOperation validates the name, builds the copy's
 * item group, item ids and look-and-feel template, adds the copy to the project, and clones
 * pagination associations and events. Undo builds a DeleteTemplateOperation on the copy and runs
 * it. Redo calls that operation's undo, and the fire-property lists are swapped from it, so undo
 * must run before redo, getFirePropertiesRedo, getFirePropertiesUndo or getSelectionModelsUndo.
 */
package com.synezo.evc.igu.main.editor.TemplateDesigner.operations;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.CreateTeamworkUnitOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.UiMessageKeys;
import locale.SXDLocale;

public class DuplicateTemplateOperation extends CreateTeamworkUnitOperation {

    private ResourceBundle generalMessages = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
    private ResourceBundle operationMessages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    private ResourceBundle errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
    
    
    private Template sourceTemplate;
    private EVCProjectModel project ;

    private Template copy;
    
    private DeleteTemplateOperation undoOperation;

	public DuplicateTemplateOperation(AbstractModel element) {
        super(element);
        sourceTemplate = (Template) element;
        project =  ((Template) element).getProject();
    }

    public List getParametersToShow() {
        ArrayList params = new ArrayList();
        String s = generalMessages.getString(UiMessageKeys.createTemplateName);
        // The parameter is marked as first and not sensitive, and starts with the source
        // template's name.
        addParameter(params, s, String.class, sourceTemplate.getName(), true, false);
        return params;
    }

    private void addParameter(List params, String title, Class type, Object value, boolean first, boolean isPassword) {
        OperationParameter p;
        p = new OperationParameter();
        p.setDescription(title);
        p.setType(type);
        p.setFirst(first);
        p.setSensibleData(isPassword);
        p.setValue(value);
        params.add(p);
    }

    /**
     * {@inheritDoc}
     */
    public int getType() {
        return 4;
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return "duplicate";
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        return operationMessages.getString("duplicateTemplateDescription");
    }

    /**
     * {@inheritDoc}
     */
    public int doOperation(List params) {
        // The name is trimmed here; validateName trims it again on its own copy.
        String name = ((String) ((OperationParameter) params.get(0)).getValue()).trim();

        // validateName returns true when the name is invalid, which is why the result is negated.
        if (!validateName(params)) {
	     	copy  = new Template(name, project);
	
	     	// The item group is copied for the new template as its owner.
	     	copy.setItemGroup(sourceTemplate.getItemGroup().copyFor(copy));
	     	// Must follow setItemGroup, since copyItemIds reads the copy's item group.
	     	copyItemIds();	
	     	copy.setLnFTemplate(sourceTemplate.getLnFTemplate().getClone());
	     	
	     	project.addTemplate(copy);
	     	Utils.reassociatePaginationItems(sourceTemplate, copy);
	     	EventsUtils.cloneEvents(sourceTemplate, copy);
	     	
	     	sourceTemplate.notifyItemResize();
	     	copy.notifyItemResize();
	     	
	     	this.addRedoProperty(new PropertyChangeRecord(project, "create_element", copy, null));
        } else {
            // On a validation failure the error message is already set on the parameter and
            // nothing is created.
            return -1;
        }

        return 0;
    }
    
    private void copyItemIds(){
    	ItemGroup sourceItemGroup = sourceTemplate.getItemGroup();
    	ItemGroup copyItemGroup = copy.getItemGroup();
    	
    	// Ids are copied only when the source group has a user id; first the copy's own id is
    	// freed.
    	if (((AbstractItemGroup) sourceItemGroup).getUserId() != null){
    		((AbstractItemGroup) copyItemGroup).freeId();
    		
    		if (copyItemGroup instanceof IItemGroupAdapter){
    			List copyList = ((IItemGroupAdapter) copyItemGroup).getIdentifiedModelList(false);
    			List sourceList = ((IItemGroupAdapter) sourceItemGroup).getIdentifiedModelList(false);
	    		
    			// Elements are paired by index, so copyList's size drives the loop and sourceList
    			// must be at least as long. Inside the loop, copy names the element and shadows
    			// the field.
    			for(int i=0; i<copyList.size(); i++) {
	    			AbstractIdentifiedModel copy = (AbstractIdentifiedModel) copyList.get(i);
	    			GraphicalLook source = (GraphicalLook) sourceList.get(i);
	    			copy.createIdFromId(source.getUserId());
	    		}
    		}
    		
    		((AbstractItemGroup) copyItemGroup).createIdFromId(((AbstractItemGroup) sourceItemGroup).getUserId());
    	}
    	
    }

    /**
     * Undo a Duplicate operation
     * @return exit code
     */
    @Override
    public int undo() {
    	undoOperation = new DeleteTemplateOperation(copy);
    	// execute2 runs the delete operation with its empty parameter list.
    	undoOperation.execute2( undoOperation.getParametersToShow(), false);
		return 0;
	}
    
    @Override
	public boolean canRedo() {
		return true;
	}
    
    /**
     * Redo a previous duplicate operation
     * @return exit code
     */
    @Override
	public int redo() {
    	// Redo re-adds the same copy object by undoing the delete made during undo.
    	undoOperation.undo();
		return 0;
	}
	
	@Override
	public List<PropertyChangeRecord> getFirePropertiesRedo() {
		return undoOperation.getFirePropertiesUndo();
	}
	
	@Override
	public List<PropertyChangeRecord> getFirePropertiesUndo(){
		return undoOperation.getRedoProperties();
	}

    /**
     * Validate name
     * @param parameters
     * @return true if the name is not valid
     */
    private boolean validateName(List parameters) {
        boolean error = false;
        clearParameters(parameters);
        OperationParameter parameter = (OperationParameter) parameters.get(0);
        String name = (String) parameter.getValue();
        name = name.trim();
        
        NameValidationResult vResult = GefUtilities.validateName(name);
        
        // Each failing result sets its own message. OK and any other value leave error false.
        switch (vResult) {
		case EMPTY:
			parameter.setErrorMessage(errorMessages.getString("nullName"));
			error = true;
            break;

		case TOO_LONG:
			parameter.setErrorMessage(errorMessages.getString("nameLength"));
			error = true;
            break;

        case INVALID_FILENAME:
			parameter.setErrorMessage(errorMessages.getString("invalidFilenameChars"));
			error = true;
             break;
			 
        case UNSUPPORTED_XML:
			parameter.setErrorMessage(errorMessages.getString("invalidXMLChars"));
			error = true;
             break;
        case OK:
        default:    
        }
        
        // The duplicate-name check runs even after a format error, so its message is set last. For
        // example, a well-formed name that is already used returns true with the existingTemplate
        // message.
        if (project.existsTemplate(name)) {
            parameter.setErrorMessage(errorMessages.getString("existingTemplate"));
            error = true;
        }
        return error;
       }
        
    
    public List<AbstractModel> getSelectionModels(){
        List<AbstractModel> selection = new ArrayList<AbstractModel>();
        // The list holds the copy, which stays null until doOperation has succeeded.
        selection.add(copy);
        return selection;
    }
    
	public List<AbstractModel> getSelectionModelsUndo(){
    	return undoOperation.getSelectionModels();
    }
    
	public AbstractModel getFocusModelUndo() {
		return null;
	}
	
	@Override
	public List<AbstractModel> getModelsUndo(){
		// A new empty list is returned on each call.
		return new ArrayList<AbstractModel>();
	}
    
}

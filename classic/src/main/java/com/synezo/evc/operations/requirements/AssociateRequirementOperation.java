/*
 * Links a requirement version to a model element through a two-call confirmation. The first call
 * of doOperation rejects a link that already exists; otherwise it replaces the caller's parameter
 * list with a single Boolean confirmation named by a message built from localized bundles, and
 * records that the confirmation was asked. The second call acts only when that parameter is TRUE:
 * it detaches the version from its previous element, attaches it to the new one and queues
 * property-change records. undo reverses both links using the previous element saved at that
 * point, and the selection and focus methods point at the new element's item or at the manager.
 */
package com.synezo.evc.operations.requirements;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.IRequirementsElement;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class AssociateRequirementOperation extends Operation {

    private static final ResourceBundle generalMessages = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
    private static final ResourceBundle mainWindowMessages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    private static final ResourceBundle exceptionMessages = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());

    private RequirementVersionModel requirementVersion;
    private IRequirementsElement element;
    private IRequirementsElement previousElement;

    /**
     * Switches doOperation between asking and acting; nothing resets it, so each instance asks
     * only once.
     */
    private boolean confirmationRequested = false;
    private RequirementsManagerModel manager;

    public AssociateRequirementOperation(RequirementVersionModel requirementVersion, IRequirementsElement element, RequirementsManagerModel manager) {
        super(manager);
        this.requirementVersion = requirementVersion;
        this.element = element;
        this.manager = manager;
    }

    public List<OperationParameter> getParametersToShow() {
        return new Vector<OperationParameter>();
    }

    public int doOperation(List<OperationParameter> parameters) {
        manager.getProject().firePropertyChange( "focus_requirement_tab", null, null );
        if(!confirmationRequested){
            // Identity comparison: only the very same element object counts as an existing
            // relation, and label receives the localized message.
            if ( requirementVersion.getElement() == element){
                label = exceptionMessages.getString("relation_exists");
                return -2;
            }
            // The caller's list is cleared and reused, so the confirmation sits at index 0, where
            // the second call reads the answer.
            parameters.clear();
            OperationParameter confirmation = new OperationParameter();
            confirmation.setName(buildConfirmationMessage());
            confirmation.setType(Boolean.class);

            parameters.add(confirmation);
            confirmationRequested = true;
            return 3;
        }
        else{
            // Any answer other than Boolean.TRUE is a refusal: it returns 2 and leaves both
            // elements and the version untouched.
            if(parameters.get(0).getValue().equals(Boolean.TRUE)){
                // previousElement is set only here, so undo depends on doOperation having taken
                // this branch.
                previousElement = requirementVersion.getElement();
                if(previousElement != null){
                    previousElement.removeRequirementVersion(requirementVersion);
                    addRedoProperty(new PropertyChangeRecord(previousElement.getItem(), "_name"));
                }
                // element may be null, which leaves the version unlinked; the null check then
                // skips the add and its name record.
                requirementVersion.setElement(element);
                if(element != null){
                    element.addRequirementVersion(requirementVersion);
                    addRedoProperty(new PropertyChangeRecord(element.getItem(), "_name"));
                }
                addRedoProperty(new PropertyChangeRecord(manager.getProject(), "associate_requirement", requirementVersion, element));
                addRedoProperty(new PropertyChangeRecord(manager.getProject(), "requirement_focus"));
                return 0;
            }
            else{
                return 2;
            }
        }
    }

    public int undo() {
        manager.getProject().firePropertyChange( "focus_requirement_tab", null, null );
        requirementVersion.setElement(previousElement);
        if(element != null){
            element.removeRequirementVersion(requirementVersion);
            addUndoProperty(new PropertyChangeRecord(element.getItem(), "_name"));
        }
        if(previousElement != null){
            previousElement.addRequirementVersion(requirementVersion);
        }
        // With a previous element, the record names the version and that element; with none, it
        // passes null and the element that was just removed.
        if(previousElement != null){
            addUndoProperty(new PropertyChangeRecord(manager.getProject(), "associate_requirement", requirementVersion, previousElement));
            addUndoProperty(new PropertyChangeRecord(previousElement.getItem(), "_name"));
        } else {
            addUndoProperty(new PropertyChangeRecord(manager.getProject(), "associate_requirement", null, element));
        }

        return 0;
    }

    private String buildConfirmationMessage(){
        String message = generalMessages.getString("associateRequirement") + "\n\n";
        // Example: the message is the associateRequirement text, a blank line, the requirement
        // label with the requirement's code, then the element label with the element's class name,
        // or the localized none text when element is null.
        message = message+generalMessages.getString("requirement")+": "+requirementVersion.getRequirement().getCode()+"\n";
        message = message+generalMessages.getString("element");
        if(element == null){
            message = message+": "+mainWindowMessages.getString("none") + "\n";
        }
        else{
            message = message+": "+element.getClassName();
        }
        return message;
    }

    @Override
    public String getName() {
        return "associateRequirement";
    }

    @Override
    public List<AbstractModel> getSelectionModels(){
        List<AbstractModel> result = new ArrayList<AbstractModel>();
        // An unlink (null element) yields an empty selection.
        if(element != null) result.add(element.getItem());
        return result;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo(){
        List<AbstractModel> result = new ArrayList<AbstractModel>();
        if(element != null) result.add(element.getItem());
        return result;
    }

	@Override
	public AbstractModel getFocusModelUndo(){
		if(element != null){
			return this.element.getItem();
		}
		else{
			// Without an element, focus falls back to the manager; redo reuses the same choice.
			return this.manager;
		}
	}

	@Override
	public AbstractModel getFocusModelRedo(){
		return this.getFocusModelUndo();
	}
    
}

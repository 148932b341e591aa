package com.synezo.evc.igu.main.editor.TemplateDesigner.operations;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.model.actions.AbstractCanvas.AlignmentType;
import com.synezo.evc.model.actions.AbstractCanvas.Orientation;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * This renames a template and can also make it the project default and change its alignment,
 * orientation and canvas size. Undo reverts each part that changed.
 */
@SuppressWarnings("unchecked")
public class ModifyTemplateOperation extends Operation {

    /**
     * Plantilla.
     */

    public Template template;
    /**
     * Plantilla anterior por defecto.
     */
    public Template previousDefaultTemplate;

    private EVCProjectModel project;

    private String originalName;
    private boolean makeDefault;

    List pendingParameters = new ArrayList();

    private ResourceBundle errorMessages = ResourceBundle.getBundle("locale.ErrorMessages",
                                                                    SXDLocale.getCurrent());
    private ResourceBundle parameterMessages = ResourceBundle.getBundle("locale.Parameters",
                                                                       SXDLocale.getCurrent());
    private ResourceBundle operationMessages = ResourceBundle.getBundle("locale.Operations",
                                                                       SXDLocale.getCurrent());

	private boolean centered;
	private AlignmentType originalAlignment;
	
	private Orientation newOrientation;
	private Orientation originalOrientation;
	
	private int newWidth;
	private int originalWidth;
	
	private int newHeight;
	private int originalHeight;

    /**
     * Constructor.
     * @param model modelo a modificar.
     */
    public ModifyTemplateOperation(AbstractModel model) {
        super(model);
        this.template = (Template) model;

        project = ((Template) model).getProject();
    }

    /**
     * Devuelve una lista con todos lo parametros a mostrar en el cuadro de
     * dialogo de la operación. Se verifica que la plantilla a modificar exista
     * en el proyecto.
     * @return lista de parámetros de la operación.
     */
    public List getParametersToShow() {
        List parameters = new ArrayList();

        // If the template is no longer in the project, the empty list makes doOperation return 2
        // without changing anything.
        if (!project.existsTemplate(template.getName())) {
            return parameters;
        }

        // The parameter order is fixed: name at index 0, default flag at 1, centered flag at 2.
        // doOperation reads them by these indexes.
        addParameter(parameters, parameterMessages.getString("name"),
                     String.class, template.getName(), true, false, true);

        makeDefault = template.isDefault();

        boolean isEditable = true;
        // A template that is already the default cannot be unset here, so its flag is shown
        // read-only.
        if (makeDefault == true) {
            isEditable = false;
        }
        addParameter(parameters, Messages2.getMessage("CanvasCompo.4"),
                     Boolean.class, new Boolean(makeDefault), false, false,
                     isEditable);
        
        
		//Only appears in web projects
        boolean val = false;
        if(template.getAlignmentType().equals(AlignmentType.CENTER)){
        	val = true;
        }
        // Only web projects get the centered flag. Elsewhere the list has two entries and
        // doOperation keeps the current alignment.
        if (template.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)){        	
	        addParameter(parameters, Messages2.getMessage("CanvasCompo.8"),
					Boolean.class, new Boolean(val), false, false,
					true);
        }

        return parameters;
    }

    /**
     * Agrega un parametro a mostrar a la lista.
     * @param parameters lista de parametros.
     * @param theName nombre del par&aacute;metro.
     * @param theClass clase del par&aacute;metro.
     * @param theValue valor del par&aacute;metro.
     * @param isMandatory indica si el par&aacute;metro es obligatorio.
     * @param isReadOnly indica si el par&aacute;metro es de solo lectura.
     * @param isEditable indica si el par&aacute;metro es editable.
     */
    private void addParameter(List parameters, String theName, Class theClass,
                              Object theValue, boolean isMandatory,
                              boolean isReadOnly, boolean isEditable) {

        OperationParameter param = new OperationParameter();
        param.setName(theName);
        param.setType(theClass);
        param.setValue(theValue);
        param.setRequired(isMandatory);
        param.setReadOnly(isReadOnly);
        param.setReadOnly(!isEditable);
        parameters.add(param);
    }

    /**
     * Modifica el nombre de la Plantilla, y adem&aacute;s si es el caso lo
     * asigna como default.
     * @param parameters lista de par&aacute;metros de la operacion.
     * @return c&oacute;digo de resultado de la operaci&oacute;n realizada.
     */
    public int doOperation(List parameters) {
        if (parameters.size() == 0) {
            return 2;
        } else {
        	String nuevoNombre = (String) ((OperationParameter) parameters.get(0)).getValue();

            makeDefault = ((Boolean) ((OperationParameter) parameters.get(1)).getValue()).
                    booleanValue();

            // Indexes 2 and 3 are optional. When they are absent, the template's current alignment
            // or orientation is kept.
            if(parameters.size() > 2){
            	centered = ((Boolean)((OperationParameter) parameters.get(2)).getValue()).booleanValue();
            } else{
            	centered = template.getAlignmentType().equals(AlignmentType.CENTER);
            }
            
            if (parameters.size() > 3){
            	newOrientation = (Orientation)((OperationParameter) parameters.get(3)).getValue();
            } else{
            	newOrientation = template.getOrientation2();
            }

            // These are captured before validation because validateParameters compares the new
            // name with originalName. Undo also relies on them.
            originalName = template.getName();
            originalWidth = (int) template.getCanvasSize().width;
            originalHeight = (int) template.getCanvasSize().height;
            // A true result means invalid. The template has not been touched yet. The refresh
            // event lets the form show the error messages now set on the parameters, and -1
            // reports the failure.
            if (validateParameters(parameters)) {
            	template.
            		firePropertyChange("_refresh_properties",null,null);
                return -1;
            }
            // Validation trims as well, so "  Home " is checked and stored as "Home".
            nuevoNombre = nuevoNombre.trim();

            // cambiamos el nombre
            template.changeName(nuevoNombre);

            // previousDefaultTemplate is set only when default status actually moves to this
            // template. Otherwise it stays null and undo leaves the project's default alone.
            if (makeDefault && !template.isDefault()) {
                previousDefaultTemplate = template.getProject().
                        getTemplateFromID(template.getProject().getDefaultTemplate().getUuid());
                template.getProject().setDefaultTemplate(template.getProject().getTemplateStore().getItemByUuid(template.getUuid()));
                // Both templates get a name refresh, since the old default and the new one both
                // change status.
                addRedoProperty(new PropertyChangeRecord(previousDefaultTemplate,
                "_name"));
                addRedoProperty(new PropertyChangeRecord(template,
                        "_name"));
            }
            
            // Alignment is always rewritten: checked gives CENTER and unchecked gives LEFT, so any
            // other non-centered alignment becomes LEFT. Undo restores the value captured here.
            originalAlignment = template.getAlignmentType();
            
            if(centered){
            	template.setAlignType(AlignmentType.CENTER);            	
            } else{
            	template.setAlignType(AlignmentType.LEFT);
            }
            
            originalOrientation = template.getOrientation2();
            
            if (!originalOrientation.equals(newOrientation)){
            	template.setOrientation(newOrientation);
				addRedoProperty(new PropertyChangeRecord(template, "p_canvas_center"));
            }
            
            newWidth = originalWidth;
            newHeight = originalHeight;
            // Width and height are found by name anywhere in the list, not by index, and each
            // value must be a non-null Integer. If an entry is missing, the current size is kept.
            for (Object objectParam : parameters){
            	OperationParameter parameter = (OperationParameter)objectParam;
            	if (parameter.getName() != null && parameter.getName().equals("width")){
            		newWidth = (Integer)parameter.getValue();
            	}
            	
            	if (parameter.getName() != null && parameter.getName().equals("height")){
            		newHeight = (Integer)parameter.getValue();
            	}
            }
            
            // Only a real size change resizes the canvas and queues a recentre; 1024x768 to
            // 1024x768 does nothing.
            if (originalWidth != newWidth || originalHeight != newHeight){
            	template.getProject().setCanvasSize(newWidth, newHeight);
				addRedoProperty(new PropertyChangeRecord(template, "p_canvas_center"));
            }
            
            addRedoProperty(new PropertyChangeRecord(template,
                    "_refresh_properties"));
            addRedoProperty(new PropertyChangeRecord(EditorManager.
                    getEditorModel(), "_pageAction"));

            return super.redo();
        }

        
    }

    /**
     * Devuelve el nombre de la operacion.
     * @return el nombre de la operacion.
     */
    public String getName() {
        return "edit";
    }

    public String getTitle() {
        return "propertiesTemplate";
    }

    public int getType() {
        return 15;
    }

    /**
     * Devuelve la descripcion de la operacion.
     * @return la descripcion de la operacion.
     */
    public String getDescription() {
        return operationMessages.getString("propertiesTemplateDescription");
    }

    /**
     * @param template The template to set.
     */
    public void setTemplate(Template template) {
        this.template = template;
    }

    /**
     * M&eacute;todo para deshacer la operacion. Se le quita la propiedad
     * default a la plantilla.
     * @return c&oacute;digo de resultado de la operaci&oacute;n realizada.
     */
    public int undo() {
        // This relies on the fields set by a successful doOperation. The default status is handed
        // back only if there was a different previous default.
        super.undo();
        if (previousDefaultTemplate != null &&
            previousDefaultTemplate != template) {
            template.getProject()
                    .
                    setDefaultTemplate(template.getProject().getTemplateStore().getItemByUuid(previousDefaultTemplate.getUuid()));
            addUndoProperty(new PropertyChangeRecord(previousDefaultTemplate,
                    "_name"));
            addUndoProperty(new PropertyChangeRecord(template,
                    "_name"));
        }
        
        if (!originalAlignment.equals(template.getAlignmentType())){
        	template.setAlignType(originalAlignment);
        }
        
        if (!originalOrientation.equals(template.getOrientation2())){
        	template.setOrientation(originalOrientation);
        	addUndoProperty(new PropertyChangeRecord(template, "p_canvas_orientation", null, null));
            addUndoProperty(new PropertyChangeRecord(template, "p_canvas_center", null, null));
        }
        
        if(originalName != null && !originalName.equals(template.getName())){
            template.changeName(originalName);        	
        }	            
        
        if (originalWidth != newWidth || originalHeight != newHeight){
        	template.getProject().setCanvasSize(originalWidth, originalHeight);
			addUndoProperty(new PropertyChangeRecord(template, "p_canvas_center"));
        }
        
        addUndoProperty(new PropertyChangeRecord(template,
				"_refresh_properties"));
        addUndoProperty(new PropertyChangeRecord(EditorManager.
				getEditorModel(), "_pageAction"));
        
		return 0;
    }

    /**
     * Verifica si los parametros que se encuentran en la lista (parameters) son
     * v&aacute;lidos para la operaci&oacute;n, averiguando si el nuevo nombre
     * ingresado contiene los caracteres permitidos.
     * @param parameters lista con los par&aacute;metros de la operaci&oacute;n.
     * @return true, si alguno de los par&aacute;metros de la lista no es v&aacute;lido; caso contrario false.
     */
    private boolean validateParameters(List parameters) {
        boolean result = false;

        clearParameterErrors(parameters);

        OperationParameter param = (OperationParameter) parameters.get(0);
        String theName = ((String) param.getValue()).trim();
        NameValidationResult validation = GefUtilities.validateName(theName);
        switch (validation) {
                case EMPTY:
                    param.setErrorMessage(errorMessages.getString("nullName"));
                    result = true;
                    break;
                case TOO_LONG:
                    param.setErrorMessage(errorMessages.getString("nameLength"));
                    result = true;
                    break;
                case INVALID_FILENAME:
                    param.setErrorMessage(errorMessages.getString(
                            "invalidFilenameChars"));
                    result = true;
                    break;
                case UNSUPPORTED_XML:
                    param.setErrorMessage(errorMessages.getString("invalidXMLChars"));
                    result = true;
                    break;
                default:
                    break;
        }

        // In effect a name is rejected when it differs from the current one, the project already
        // has a template by that name, and the change is more than letter case. So "Home" to
        // "HOME" passes, but "Home" to an existing "Login" fails. This message replaces any
        // earlier one set by the switch.
        if (!originalName.equals(theName) &&
            project.existsTemplate(theName) &&
            (!project.existsTemplate(theName) ||
             !originalName.equalsIgnoreCase(theName))) {
            param.setErrorMessage(errorMessages.getString("existingTemplate"));
            result = true;
        }

        return result;
    }

}

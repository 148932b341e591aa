package com.synezo.siteXmlDef.Igu.model.requirements;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.prototyper.api.requirement.IRequirement;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.prototyper.api.ui.component.IComponent;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import java.util.ArrayList;
import java.util.List;
import com.synezo.prototyper.api.ui.legend.ILegendCategory;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.Igu.model.IRequirementsElement;
import com.synezo.util.datamanage.Utils;

import java.util.Date;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Versiones que pueden almacenarse de un mismo requisito.
 */
public class RequirementVersionModel extends AbstractModel implements ICategorizableItem, IRequirement {
    /**
     * Resolved once at class initialisation, using the locale current at that moment.
     */
    private static final ResourceBundle modelMessages = ResourceBundle.getBundle("locale.ModelMessages",
                                                                                SXDLocale.getCurrent());

    /** Número de versión. */
    private double versionNumber;
    /** Nombre de la versión. */
    private String name;
    /** Propietario de la versión. */
    private String owner;
    /** Fecha de la versión. */
    private Date versionDate;
    /** Tipo de la versión. */
    private String type;
    /** Descripción de la versión. */
    private String description;
    /** Comentarios generados en version. */
    private String comments;
    /** Criterios de aceptación de un requisito. */
    private String fitCriteria;
    /** Casos de prueba de la versión. */
    private String testScenarios;
    /** Justificación del requisito. */
    private String justification;
    /** Fuente o viene dado (de donde procede). */
    private String source;
    /** Requisito en el que está contenida la versión. */
    private RequirementModel requirement;
    /** Elemento que dependen de la versión. */
    private IRequirementsElement element;
    /** Elemento de leyenda asociado. */
    private LegendItem legendItem;

    /* CONSTRCUTOR */

    /**
     * Constructor de la clase RequirementVersionModel.
     * @param versionNumber Número de la versión.
     * @param name Nombre de la versión.
     * @param owner Del propietario de la versión.
     * @param versionDate Fecha de la versión.
     * @param type Tipo de la versión.
     * @param description Descripción de la versión.
     * @param motivation Justificación de la versión.
     * @param comments Comentarios de la versión.
     * @param fitcriteria Criterios de aceptación de la versión.
     * @param testScenarios Casos de prueba de la versión.
     * @param source Fuente o dónde viene dado.
     * @param requirement El requisito en el que está incluida la versión.
     */
    public RequirementVersionModel(double versionNumber, String name, String owner,
                                   Date versionDate, String type,
                                   String description, String motivation, String comments,
                                   String fitcriteria, String testScenarios, String source,
                                   RequirementModel requirement) {
        super();

        if (versionNumber != 0) {
            this.versionNumber = versionNumber;
        } else {
            this.versionNumber = 0;
        }
        // Null text fields become "", so their getters return non-null. type and versionDate are
        // stored exactly as passed and may be null.
        if (name != null) {
            this.name = name;
        } else {
            this.name = "";
        }
        // A null or blank owner becomes the localised "anonymous" text. The no-arg constructor
        // leaves owner as "" instead.
        if (owner != null && !owner.trim().equals("")) {
            this.owner = owner;
        } else {
            this.owner = modelMessages.getString("anonymous");
        }
        this.versionDate = versionDate;
        this.type = type;
        if (description != null) {
            this.description = description;
        } else {
            this.description = "";
        }
        if (comments != null) {
            this.comments = comments;
        } else {
            this.comments = "";
        }
        if (fitcriteria != null) {
            this.fitCriteria = fitcriteria;
        } else {
            this.fitCriteria = "";
        }
        if (testScenarios != null) {
            this.testScenarios = testScenarios;
        } else {
            this.testScenarios = "";
        }
        // The motivation parameter is stored as justification, which getJustification and
        // getApiJustification read back.
        if (motivation != null) {
            this.justification = motivation;
        } else {
            this.justification = "";
        }
        if (source != null) {
            this.source = source;
        } else {
            this.source = "";
        }
        // Only the field is set. The requirement's version table is not updated here.
        this.requirement = requirement;
    }
    
    /**
     * Constructor de la clase RequirementVersionModel.
     */
    public RequirementVersionModel() {
        super();

        // Defaults are version 0, empty strings and the current date, with no parent, element or
        // legend.
        this.versionNumber = 0; 
        this.name = ""; 
        this.owner = ""; 
        this.versionDate = new Date(); 
        this.type = ""; 
        this.description = ""; 
        this.comments = "";
        this.fitCriteria = ""; 
        this.testScenarios = ""; 
        this.justification = ""; 
        this.source = ""; 
        this.requirement = null;
        this.element = null;
    }


    /* MÉTODOS DE LAS VERSIONES */

    /**
     * Obtiene el número de la versión del requisito.
     * @return El número de la versión del requisito.
     */
    public double getVersionNumber() {
        return versionNumber;
    }

    /**
     * Establece el número de la versión del requisito.
     * @param versionNumber El nuevo número de versión del requisito.
     */
    public void setVersionNumber(double versionNumber) {
        // The parent's table is keyed by this number. After addVersion, changing it leaves the
        // entry under the old key, and removeVersion will then look under the new one.
        this.versionNumber = versionNumber;
    }

    /**
     * Obtiene el nombre de la versión del requisito.
     * @return El nombre de la versión del requisito.
     */
    public String getName() {
        return name;
    }

    /**
     * Establece el nombre de la versión del requisito.
     * @param name El nuevo nombre de la versión del requisito.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Obtiene el tipo de la versión del requisito.
     * @return El tipo de la versión del requisito.
     */
    public String getType() {
        return type;
    }

    /**
     * Establece el tipo de la versión del requisito.
     * @param type El nuevo tipo de la versión del requisito.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Obtiene la descripción de la versión del requisito.
     * @return La descripción de la versión del requisito.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Establece la descripción de la versión del requisito.
     * @param description La nueva descripción de la versión del requisito.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Obtiene el propietario de la versión del requisito.
     * @return El propietario de la versión del requisito.
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Establece el propietario de la versión del requisito.
     * @param owner El nuevo propietario de la versión del requisito.
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Obtiene la fecha de la versión del requisito.
     * @return La fecha de la versión del requisito.
     */
    public Date getVersionDate() {
        return versionDate;
    }

    /**
     * Establece la fecha de la versión del requisito.
     * @param versionDate La nueva fecha de la versión del requisito.
     */
    public void setVersionDate(Date versionDate) {
        this.versionDate = versionDate;
    }
    
    /**
     * Obtiene los comentarios de la versión del requisito.
     * @return Los comentarios de la versión del requisito.
     */
    public String getComments() {
        return comments;
    }
    
    /**
     * Establece los comentarios de la versión del requisito.
     * @param comments Los nuevos comentarios de la versión del requisito.
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Obtiene el criterio de aceptación de la versión del requisito.
     * @return El criterio de aceptación de la versión del requisito.
     */
    public String getFitCriteria() {
        return fitCriteria;
    }

    /**
     * Establece el criterio de aceptación de la versión del requisito.
     * @param fitcriteria El nuevo criterio de aceptación de la versión del requisito.
     */
    public void setFitCriteria(String fitcriteria) {
        this.fitCriteria = fitcriteria;
    }

    /**
     * Obtiene los casos de pruebas de la versión del requisito.
     * @return Los casos de pruebas de la versión del requisito.
     */
    public String getTestScenarios() {
        return testScenarios;
    }

    /**
     * Establece los casos de pruebas de la versión del requisito.
     * @param testScenarios Los nuevos casos de pruebas de la versión del requisito.
     */
    public void setTestScenarios(String testScenarios) {
        this.testScenarios = testScenarios;
    }

    /**
     * Obtiene la motivación de la versión del requisito.
     * @return La motivación de la versión del requisito.
     */
    public String getJustification() {
        return justification;
    }

    /**
     * Establece la motivación de la versión del requisito.
     * @param motivation La nueva motivación de la versión del requisito.
     */
    public void setMotivation(String motivation) {
        // The setter name differs from the field: it writes justification.
        this.justification = motivation;
    }

    /**
     * Obtiene la fuente de la versión del requisito.
     * @return La fuente de la versión del requisito.
     */
    public String getSource() {
        return source;
    }

    /**
     * Establece la fuente de la versión del requisito.
     * @param source La fuente de la versión del requisito.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Obtiene el requisito en el que está la versión.
     * @return El requisito de la versión.
     */
    public RequirementModel getRequirement() {
        return requirement;
    }

    /**
     * Establece el requisito en el que está incluída la versión.
     * @param requirement El requisito en el que está incluída la versión.
     */
    public void setRequirement(RequirementModel  requirement) {
        this.requirement = requirement;
    }

    /**
     * Obtiene el identificador de la versión del requisito.
     * @return El identificador de la versión.
     */
    public String getId() {
        // Every version returns the same empty id. Within a requirement, versions are told apart
        // by version number.
        return "";
    }

    /**
     * Obtiene el elemento al que hace referencia la versión.
     * @return El elemento al que hace referencia la versión.
     */
    public IRequirementsElement getElement() {
        return element;
    }

    /**
     * Establece el elemento al que hace referencia la versión.
     * @param element El nuevo elemento al que hace referencia la versión.
     */
    public void setElement(IRequirementsElement element) {
        this.element = element;
    }

    /**
     * Clona la información de la versión del requisito para generar una instancia independiente de
     * ésta.
     * @return Clon de la versión del requisito.
     */
    public RequirementVersionModel clone() {
        // Scalar fields and the date are copied. The requirement, element and legend item are
        // shared with the original.
        RequirementVersionModel versionClone = new RequirementVersionModel();

        versionClone.setComments(comments);
        versionClone.setDescription(description);
        versionClone.setFitCriteria(fitCriteria);
        versionClone.setMotivation(justification);
        versionClone.setName(name);
        versionClone.setOwner(owner);
        versionClone.setSource(source);
        versionClone.setTestScenarios(testScenarios);
        versionClone.setType(type);
        // The date is copied so edits to one copy don't reach the other. versionDate must not be
        // null at this point.
        versionClone.setVersionDate( (Date) versionDate.clone());
        versionClone.setVersionNumber(versionNumber);
        versionClone.setRequirement(requirement);
        // Going through setLegend hands the clone to the legend item's addCategorizableItem, as
        // for any other version.
        versionClone.setLegend(legendItem);
        
        versionClone.setElement(element);

        return versionClone;
    }
    
    public LegendItem getLegend() {
        return legendItem;
    }

    public void setLegend(LegendItem legend) {
        // The item is told about this version before the field changes. Passing null clears the
        // legend without calling anything.
        if(legend != null) {
            legend.addCategorizableItem(this);
        }
        this.legendItem = legend;
    }
    
	public String getApiAuthor() {
		return owner;
	}

	public String getApiComments() {
		return comments;
	}

    public ICanvasComponent getApiComponent() {
        ICanvasComponent result = null;
        // A version with no element gives null.
        AbstractCommentableModel commentableModel = element != null ? element.getItem() : null;
        // Items that are not canvas components give null.
        if(commentableModel instanceof ICanvasComponent){
            result = (ICanvasComponent) Utils.getApiEnsureValidTarget((ITarget) commentableModel);
        }
        return result;
    }

    public Date getApiDate() {
		return versionDate;
	}

	public String getApiDescription() {
		return description;
	}

	public String getApiFitCriteria() {
		return fitCriteria;
	}

	public String getApiJustification() {
		return justification;
	}

	public String getApiName() {
		return name;
	}

	/**
	 * Null for a version built with the no-arg constructor until setRequirement is called.
	 */
	public IRootRequirement getApiParent() {
		return requirement;
	}

	public String getApiSource() {
		return source;
	}

	public String getApiTest() {
		return testScenarios;
	}

	public String getApiType() {
		return type;
	}

	/**
	 * The primitive is boxed, so this never returns null.
	 */
	public Double getApiVersion() {
		return versionNumber;
	}

	/**
	 * The legend item is returned as the category, or null when none is set.
	 */
	public ILegendCategory getApiCategory() {
		return legendItem;
	}


    /* The newer requirement API on the classic version: it has one element (a component or a
     * scenario), its group gives the code, and the URLs follow the same paths as the newer
     * requirements ("/screens/", "/templates/", "/masters/", "/scenarios/" and the ids). */
    private String integrationTool = "";
    private String integrationUrl = "";

    public String getApiCode() {
        return requirement != null ? requirement.getApiCode() : "";
    }

    public List<ICanvasComponent> getApiComponents() {
        List<ICanvasComponent> components = new ArrayList<ICanvasComponent>();
        if (getApiComponent() != null) {
            components.add(getApiComponent());
        }
        return components;
    }

    public List<String> getApiScenariosIDs() {
        List<String> scenarios = new ArrayList<String>();
        // An element that is not a component is a scenario.
        if (element != null && element.getItem() != null && !(element.getItem() instanceof IComponent)) {
            scenarios.add(element.getItem().getUuid());
        }
        return scenarios;
    }

    public String getApiComponentUuid() {
        return element != null && element.getItem() != null ? element.getItem().getUuid() : "";
    }

    public List<String> getApiComponentsUuids() {
        List<String> uuids = new ArrayList<String>();
        if (element != null && element.getItem() != null) {
            uuids.add(element.getItem().getUuid());
        }
        return uuids;
    }

    private String buildComponentPath(ICanvasComponent component) {
        EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject();
        if (component != null) {
            Object canvas = component.getApiCanvas();
            if (canvas instanceof TemplateAction) {
                return "/templates/" + component.getApiCanvas().getApiId();
            } else if (canvas instanceof CustomComponent) {
                return "/masters/" + component.getApiCanvas().getApiId();
            } else if (canvas instanceof ScreenAction) {
                return "/screens/" + component.getApiCanvas().getApiId();
            }
            return "/screens/" + project.getApiId();
        }
        String componentId = getApiComponentUuid();
        if (project.getApiSimulationSettings().hasApiIncludeScenarios() && !componentId.isEmpty()) {
            for (IScenario scenario : project.getApiScenarios()) {
                if (scenario.getApiId().equals(componentId)) {
                    return "/scenarios/" + componentId;
                }
            }
        }
        return "";
    }

    private String buildUrl(String project, String path, String suffix) {
        if (project != null && !project.isEmpty() && !path.isEmpty()) {
            return project + "#" + path + suffix;
        }
        return "";
    }

    private String requirementId() {
        return "!reqID" + (requirement != null ? requirement.getUuid() : "");
    }

    public String getApiComponentURL(String projectURL) {
        ICanvasComponent component = getApiComponent();
        return buildUrl(projectURL, buildComponentPath(component),
                requirementId() + (component != null ? "&elemID=" + component.getApiId() : ""));
    }

    public List<String> getApiComponentsURL(String projectURL) {
        List<String> urls = new ArrayList<String>();
        for (ICanvasComponent component : getApiComponents()) {
            urls.add(buildUrl(projectURL, buildComponentPath(component), requirementId() + "&elemID=" + component.getApiId()));
        }
        return urls;
    }

    public List<String> getApiScreensURL(String projectURL) {
        List<String> urls = new ArrayList<String>();
        for (ICanvasComponent component : getApiComponents()) {
            urls.add(buildUrl(projectURL, buildComponentPath(component), ""));
        }
        return urls;
    }

    public List<String> getApiScenariosURL(String projectURL) {
        EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject();
        List<String> urls = new ArrayList<String>();
        for (String scenarioId : getApiScenariosIDs()) {
            for (IScenario scenario : project.getApiScenarios()) {
                if (scenario.getApiId().equals(scenarioId)) {
                    urls.add(buildUrl(projectURL, "/scenarios/" + scenarioId, requirementId()));
                    break;
                }
            }
        }
        return urls;
    }

    /** The fixed fields of the classic version by their titles (Name, Type, Description, ...); "" for others. */
    public String getApiFieldValue(String fieldId) {
        String value;
        switch (fieldId == null ? "" : fieldId) {
            case "Name": value = getApiName(); break;
            case "Author": value = getApiAuthor(); break;
            case "Type": value = getApiType(); break;
            case "Description": value = getApiDescription(); break;
            case "Comments": value = getApiComments(); break;
            case "Fit criteria": value = getApiFitCriteria(); break;
            case "Test": value = getApiTest(); break;
            case "Justification": value = getApiJustification(); break;
            case "Source": value = getApiSource(); break;
            default: value = null;
        }
        return value != null ? value : "";
    }

    /** The classic version has no custom fields. */
    public String getApiCustomFieldValue(String fieldId) {
        return "";
    }

    public String getApiIntegrationTool() {
        return integrationTool;
    }

    public String getApiIntegrationURL() {
        return integrationUrl;
    }

    public void setApiIntegrationTool(String tool) {
        this.integrationTool = tool;
    }

    public void setApiIntegrationURL(String url) {
        this.integrationUrl = url;
    }

    /** The published prototype's address of this version's element, set when it is published. */
    private String componentUrl;

    public void setComponentURL(String componentUrl) {
        this.componentUrl = componentUrl;
    }

    /**
     * The fixed fields by their titles (those of getApiFieldValue), as name/value pairs that
     * write through to this version: the operations copy versions field by field with them.
     */
    public List<com.synezo.siteXmlDef.Gui.model.requirements.FieldValue> getFields() {
        List<com.synezo.siteXmlDef.Gui.model.requirements.FieldValue> fields = new ArrayList<com.synezo.siteXmlDef.Gui.model.requirements.FieldValue>();
        for (String title : new String[] {"Name", "Author", "Type", "Description", "Comments", "Fit criteria", "Test", "Justification", "Source"}) {
            fields.add(getField(title));
        }
        return fields;
    }

    /** The fixed field of that title; setting its value sets the version's field. */
    public com.synezo.siteXmlDef.Gui.model.requirements.FieldValue getField(final String title) {
        return new com.synezo.siteXmlDef.Gui.model.requirements.FieldValue(title, getApiFieldValue(title)) {
            @Override
            public void setValue(String value) {
                super.setValue(value);
                switch (title) {
                    case "Name": RequirementVersionModel.this.setName(value); break;
                    case "Author": setOwner(value); break;
                    case "Type": setType(value); break;
                    case "Description": setDescription(value); break;
                    case "Comments": setComments(value); break;
                    case "Fit criteria": setFitCriteria(value); break;
                    case "Test": setTestScenarios(value); break;
                    case "Justification": setMotivation(value); break;
                    case "Source": setSource(value); break;
                    default: break;
                }
            }
        };
    }

    /** The value of one fixed field. */
    public String getFixFieldValue(com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField field) {
        return getApiFieldValue(field.getName());
    }

    /** Sets the value of one fixed field. */
    public void setFixFieldValue(com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField field, String value) {
        getField(field.getName()).setValue(value);
    }
}

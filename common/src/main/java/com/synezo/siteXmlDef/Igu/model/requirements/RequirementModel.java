package com.synezo.siteXmlDef.Igu.model.requirements;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.prototyper.api.requirement.IRequirement;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Agrupación de versiones de un mismo requisito
 */
public class RequirementModel extends AbstractModel implements ICategorizableItem, IRootRequirement {
    /** Acción que indica que se quiere cambiar de versión. */
    public static final String CHANGE_VERSION = "changeVersion";
    
    /** Acción que indica que se quiere activar una versión de un requisito. */
    public static final String ACTIVATE_VERSION = "activateVersion";

    public static final String CREATE_ELEMENT = "create_element";
    public static final String DELETE_ELEMENT = "delete_element";
    public static final String SELECTED_ELEMENT = "selected_element";
    public static final String CREATE_REQUIREMENT = "create_requirement";
    public static final String DELETE_REQUIREMENT = "delete_requirement";
    public static final String ASSOCIATE_REQUIREMENT = "associate_requirement";
    
    public static final String REQUIREMENT_FOCUS = "requirement_focus";
    public static final String FOCUS_LOCATION = "focus_requirement_tab";
  
    /**
     * Loaded once when the class is initialised, so later locale changes don't reach the
     * "anonymous" fallback.
     */
    private static final ResourceBundle modelMessages = ResourceBundle.getBundle("locale.ModelMessages",
                                                                                SXDLocale.getCurrent());

    /** Código de la agrupación de requisitos. */
    private String code; //El código de la agrupación se representa con un double, pero puede ser cualquier cadena
    /** Creador de la agrupación de requisitos. */
    private String creator;
    /** Fecha de la creación de la agrupación. */
    private Date date;
    /** Versión actual del requisito. */
    private RequirementVersionModel  current; //Versión actual
    /** Versiones de un mismo requisito. */
    private Hashtable<Double, RequirementVersionModel > versions;

    /* CONSTRCUTOR */

    /**
     * Constructor de la clase RequirementModel.
     * @param code Código de la agrupación de versiones.
     * @param creator Creador de la agrupación de versiones.
     * @param date Fecha de creación de la agrupación de versiones.
     * @param iniVersion Primera versión creada de la agrupación.
     */
    public RequirementModel(String code, String creator, Date date,
                            RequirementVersionModel iniVersion) {
        super();
        this.code = code;
        // A null or whitespace-only creator falls back to the localised "anonymous" text.
        if (creator != null && !creator.trim().equals("")) {
            this.creator = creator;
        } else {
            this.creator = modelMessages.getString("anonymous");
        }
        this.date = date;
        this.current = iniVersion;

        this.versions = new Hashtable<Double, RequirementVersionModel >();
        // iniVersion must not be null. It becomes both the current version and the only entry,
        // keyed by its version number.
        versions.put(iniVersion.getVersionNumber(), iniVersion);

        // Back-link so the version reports this group as its parent.
        iniVersion.setRequirement(this);
        
        uuid = getNewUUID();
    }
    
    /**
     * Constructor de la clase RequirementModel.
     */
    public RequirementModel() {
    	super();
    	// The code "0" keeps getApiCode parseable on a default instance.
    	this.code = "0"; 
    	this.creator = ""; 
    	this.date = new Date();
    	this.current = new RequirementVersionModel(); 

    	this.versions = new Hashtable<Double, RequirementVersionModel>();
    	// The placeholder version is stored under its number, 0.0.
    	versions.put(current.getVersionNumber(), current);

    	current.setRequirement(this);
        
        uuid = getNewUUID();
    }


    /* MÉTODOS DE LAS VERSIONES */

    /**
     * Obtiene el código de la agrupación.
     * @return Código de la agrupación de versiones.
     */
    public String getCode() {
        return code;
    }

    /**
     * Establece el código de la agrupación.
     * @param code Código de la agrupación de versiones.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Obtiene el creador de la agrupación de versiones.
     * @return Creador de la agrupación de versiones.
     */
    public String getCreator() {
        return creator;
    }

    /**
     * Establece el creador de la agrupación de versiones.
     * @param creator Creador de la agrupación de versiones.
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Obtiene la versión actual del requisito.
     * @return Versión actual del requisito.
     */
    public RequirementVersionModel  getCurrent() {
        return current;
    }

    /**
     * Establece la versión actual del requisito.
     * @param current Nueva versión actual del requisito.
     */
    public void setCurrent(RequirementVersionModel  current) {
        // The version is not added to versions here.
        this.current = current;
    }

    /**
     * Obtiene las versiones almacenadas de un mismo requisito.
     * @return Versiones almacenadas del requisito.
     */
    public Hashtable<Double, RequirementVersionModel > getVersions() {
        return versions;
    }

    /**
     * Establece las versiones del mismo requisito.
     * @param versions Colección de versiones del requisito.
     */
    public void setVersions(Hashtable versions) {
        // Raw Hashtable. addVersion and removeVersion look entries up by Double version number, so
        // keys must be of that kind.
        this.versions = versions;
    }

    /**
     * Añade una versión al listado de versiones del requisito.
     * @param version Versión del requisito.
     */
    public void addVersion(RequirementVersionModel version) {
        // Keys are version numbers, so adding a version whose number is already present replaces
        // the stored one.
        versions.put(version.getVersionNumber(), version);
    }

    /**
     * Elimina una versión del listado de versiones del requisito.
     * @param version Versión del requisito.
     */
    public void removeVersion(RequirementVersionModel version) {
        // Removal is by number, so whichever version holds that number is removed. current is not
        // changed here.
        versions.remove(version.getVersionNumber());
    }

    /**
     * Obtiene la fecha de la agrupación.
     * @return Fecha de la agrupación de versiones.
     */
    public Date getDate() {
        return date;
    }

    /**
     * Establece la fecha de la agrupación.
     * @param date Fecha de la agrupación de versiones.
     */
    public void setDate(Date date) {
        this.date = date;
    }


    /**
     * Obtiene el identificador de la agrupación.
     * @return Cadena vacía.
     */
    public String getId() {
        return "";
    }

    /**
     * Obtiene el siguiente número de versión del requisito.
     * @return El siguiente número de versión que se tomará al añadir una versión al requisito.
     */
    public double getNewVersionNumber() {
        // Counts the stored versions: with three stored the result is 4.0. It is never at or below
        // a number already in use.
        double highest = versions.size();
        for (Double number : versions.keySet()) {
            highest = Math.max(highest, number);
        }
        return highest + 1;
    }

    /*MÉTODOS DE LA TABLA HASH*/

    /**
     * Clona la información del requisito para generar una instancia independiente de éste y de sus versiones.
     * @return Clon del requisito.
     */
    public RequirementModel clone() {
        // The no-arg constructor adds a placeholder version. setVersions below discards it.
        RequirementModel requirementClone = new RequirementModel();
        requirementClone.setCode(code);
        requirementClone.setCreator(creator);
        // The date is copied so editing the clone's date leaves this one untouched.
        requirementClone.setDate( (Date) date.clone());

        RequirementVersionModel  originalVersion;
        Hashtable<Double, RequirementVersionModel > versionsClone = new Hashtable<Double, RequirementVersionModel >();
        Enumeration versionsEnum = versions.elements();
        RequirementVersionModel  versionEnum = new RequirementVersionModel ();
        while (versionsEnum.hasMoreElements()) {
            originalVersion = (RequirementVersionModel ) versionsEnum.nextElement();
            versionEnum = originalVersion.clone();
            versionsClone.put(versionEnum.getVersionNumber(), versionEnum);
            // The clone of the version equal to current becomes the clone's current. The
            // Hashtable's iteration order does not affect which one is picked.
            if (originalVersion.equals(current)) {
                requirementClone.setCurrent(versionEnum);
            }
        }

        requirementClone.setVersions(versionsClone);

        requirementClone.getCurrent().setRequirement(requirementClone);

        return requirementClone;
    }
    
    /**
     * Obtiene el item de categorizacion asociado a la version activa del requisito.
     * 
     * @return Item de categorizacion asociado a la version activa.
     * 
     * @see ICategorizableItem#getLegend()
     */
    public LegendItem getLegend() {
    	// Delegates to the current version, so setCurrent changes which legend is reported.
    	return this.current.getLegend();
    }
    
    /**
     * Establece el item de categorizacion asociado a la version activa del requisito.
     * 
     * @param legend Item de categorizacion asociado a la version activa.
     * 
     * @see ICategorizableItem#setLegend(LegendItem)
     */
    public void setLegend(LegendItem legend) {
    	this.current.setLegend(legend);
    }
    
    /**
     * Obtiene la version activa del requisito.
     * @return La version activa del requisito.
     * @see IRootRequirement#getApiActiveVersion()
     */
	public IRequirement getApiActiveVersion() {
		return this.current;
	}
	
    /**
     * Obtiene el codigo identificador del grupo de requisitos
     * @return Identificador del grupo de requisitos
     * @see IRootRequirement#getApiCode()
     */
	public String getApiCode() {
		return this.code;
	}
	
	/**
	 * Obtiene un listado con las versiones del requisito.
	 * @return Las versiones del requisito.
	 * @see IRootRequirement#getApiVersions()
	 */
	public List<IRequirement> getApiVersions() {
		// Returns a new list, so changing it leaves the table alone. Its order follows the
		// Hashtable, not the version number.
		return new ArrayList(this.versions.values());
	}

	/** Values set on the requirement under a name, such as the parameters of the dialog that made it. */
	private final Hashtable<String, Object> data = new Hashtable<String, Object>();

	/** Keeps the value under the name; a null name or value is not kept. */
	public void setData(String name, Object value) {
		if (name != null && value != null) {
			data.put(name, value);
		}
	}

	public Object getData(String name) {
		return data.get(name);
	}
}

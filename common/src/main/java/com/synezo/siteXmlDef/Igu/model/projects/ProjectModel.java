/*
 * Abstract project kept by a registry and identified by its name, with an opened flag that
 * openProject, closeProject and setOpened change and checkCondition reads; saving is left to
 * subclasses.
 */
package com.synezo.siteXmlDef.Igu.model.projects;

import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.SaveInfo;

import java.util.UUID;

/**
 * Proyecto dentro de un gestor de proyectos. Su identificador es el nombre.
 */
public abstract class ProjectModel extends ProjectItem {

    /**
     * Nombre y ruta del proyecto.
     */
    String name, path;
    /**
     * Indica si el proyecto esta abierto
     */
    boolean opened;
    ItemRegistry pm;

    /**
     * Constantes para las condiciones que acepta checkCondition
     */
    public static final String C_OPENED = "OPENED";
    public static final String C_CLOSED = "CLOSED";

    public ProjectModel(String name, String path, ItemRegistry pm) {
        super(name, path);
        this.name = name;
        this.path = path;
        this.pm = pm;
        this.opened = false;
        // Each new project gets a random UUID string.
        this.uuid = UUID.randomUUID().toString();
    }

    @Override
    public String getId() {
        // The id is the current name, so setName also changes the id.
        return name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // Listeners get the "_name" event with null old and new values and must read getName
        // themselves.
        this.firePropertyChange("_name", null, null);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        // Unlike setName, fires no property change.
        this.path = path;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Only sets the flag; this version always returns true.
     */
    public boolean openProject() throws Exception {
        opened = true;

        return true;

    }

    public void closeProject() {
        opened = false;
    }

    @Override
    public boolean checkCondition(String condition) {
        // A null condition throws NullPointerException.
        if (condition.equals(C_OPENED)) {
            return opened;
        } else if (condition.equals(C_CLOSED)) {
            return !opened;
        } else {
            // Any other condition, such as "X", passes.
            return true;
        }
    }

    /**
     * Obtiene el PM al que esta asociado
     */
    public ItemRegistry getPm() {
        return pm;
    }
    
    public void setOpened(boolean opened) {
        this.opened = opened;
    }
    
    public abstract SaveInfo save(TranslatorsUtilities tu) throws Exception;
}

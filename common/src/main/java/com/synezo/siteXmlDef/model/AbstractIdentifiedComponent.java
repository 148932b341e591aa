/*
 * Keeps an element's id and display name in step with the project's component-id registry. The
 * registry is reached through getProject, which subclasses supply. When there is no project, every
 * registry step is skipped: generateId and resolveId return null, and reserveId keeps the
 * requested label. Methods that walk descendants (update, unregisterIdentifier, registerInCanvas,
 * assignIdInCanvas) do so only when the element is a ChildCollector, using
 * getVisibleSiteComponents(true). loadIdentity restores stored identity through reserveId.
 */
package com.synezo.siteXmlDef.model;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.siteXmlDef.gui.model.identification.ComponentIdentifier;
import com.synezo.siteXmlDef.Igu.model.KeyedElement;
import com.synezo.util.xml.XMLUtils;

public abstract class AbstractIdentifiedComponent extends ModelElement implements KeyedElement {

    public static final String CHANGE_ID_KEY = "_changeID";

    /**
     * The element's id doubles as its label: getLabel and setLabel read and write this field, and
     * the registry calls overwrite it.
     */
    public String elementId;
    public String displayName;

    public AbstractIdentifiedComponent() {
        // Each instance gets a fresh uuid at construction, separate from elementId, which stays
        // null until an id is generated, reserved or assigned.
        uuid = generateUuid();
    }

    /**
     * Regenerates the element id and display name.
     */
    public void initIdentifiers() {
        // The id must be set before the name, because buildDisplayName reads getLabel, which
        // returns elementId; for example, a generated id "Button_1" yields the display name
        // "Button 1".
        elementId = generateId();
        displayName = buildDisplayName();
    }

    /** Sets the element up once it stands in its canvas: its id and display name (initIdentifiers). */
    @Override
    public void initialize() {
        initIdentifiers();
    }

    /** Undoes what initialize set up before the element leaves its canvas: frees its id (unregisterIdentifier). */
    @Override
    public void uninitialize() {
        unregisterIdentifier();
    }

    /**
     * Builds the display name of this element: the parametrised label if present; otherwise a default
     * name defined by this element.
     *
     * @return Display name
     */
    public String buildDisplayName() {
        // With no label, the name is getDefaultName, which is "undefined" here. The pattern "_"
        // has no regex metacharacters, so each underscore becomes a space: "my_box" becomes "my
        // box".
        String baseName = (getLabel() != null) ? getLabel() : getDefaultName();
        return baseName.replaceAll("_", " ");
    }

    @Override
    public String getId() {
        return null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLabel() {
        return elementId;
    }

    public void setLabel(String label) {
        this.elementId = label;
    }

    /**
     * Set by loadIdentity and read through isDirty2.
     */
    private boolean dirty = false;

    public boolean isDirty2() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Update this component and all its children in the registry
     */
    public void update() {
        // Registers labelled descendants first and the element itself last; components whose label
        // is null get no registry entry.
        if (getIdRegistry() != null) {
            if (this instanceof ChildCollector) {
                for (CanvasComponentModel child : ((ChildCollector) this).getVisibleSiteComponents(true)) {
                    if (child.getLabel() != null) {
                        getIdRegistry().register(child);
                    }
                }
            }
            if (getLabel() != null) {
                getIdRegistry().register(this);
            }
        }
    }

    public void unregisterIdentifier() {
        // Removes the element's own key before its descendants' keys, the reverse of update's
        // order.
        if ((getIdRegistry() != null) && (getLabel() != null)) {
            getIdRegistry().removeKeyOf(this);
        }
        if ((getIdRegistry() != null) && (this instanceof ChildCollector)) {
            for (CanvasComponentModel child : ((ChildCollector) this).getVisibleSiteComponents(true)) {
                if (child.getLabel() != null) {
                    getIdRegistry().removeKeyOf(child);
                }
            }
        }
    }

    public String getDefaultName() {
        return "undefined";
    }

    /**
     * Without a project this returns null, so initIdentifiers leaves elementId null and the
     * display name falls back to getDefaultName.
     */
    public String generateId() {
        if (getIdRegistry() != null) {
            return getIdRegistry().keyFor(this);
        }
        return null;
    }

    public void registerInCanvas(AbstractCanvas canvas) {
        // Like update, but keys are put against the given canvas, and only for labelled
        // components.
        if (getIdRegistry() != null) {
            if (this instanceof ChildCollector) {
                for (CanvasComponentModel child : ((ChildCollector) this).getVisibleSiteComponents(true)) {
                    if (child.getLabel() != null) {
                        getIdRegistry().putKey(canvas, child);
                    }
                }
            }
            if (getLabel() != null) {
                getIdRegistry().putKey(canvas, this);
            }
        }
    }

    public void assignIdInCanvas(AbstractCanvas canvas) {
        if (getIdRegistry() != null) {
            // Unlike registerInCanvas, this overwrites elementId on the element and on every
            // visible descendant, with no label check.
            elementId = getIdRegistry().assignKey(canvas, this);
            if (this instanceof ChildCollector) {
                for (CanvasComponentModel child : ((ChildCollector) this).getVisibleSiteComponents(true)) {
                    child.elementId = getIdRegistry().assignKey(canvas, child);
                }
            }
        }
    }


    public String resolveId(String id) {
        if (getIdRegistry() != null) {
            // Whatever the registry returns replaces elementId, possibly with null; without a
            // registry, elementId is left unchanged.
            elementId = getIdRegistry().assignKeyFor(this, id);
            return elementId;
        }
        return null;
    }


    /**
     * Whenever label is non-null, elementId ends non-null: the registry's key if it gives one,
     * otherwise the label itself.
     */
    public String reserveId(String label) {
        if (getIdRegistry() != null) {
            elementId = getIdRegistry().assignKeyFor(this, label);
            if (elementId == null) {
                // Keep the requested id when the registry returns none
                elementId = label;
            }
            return elementId;
        }
        elementId = label;
        return elementId;
    }

    public ComponentIdentifier getIdRegistry() {
        if (getProject() != null) {
            return getProject().getComponentIdentifier();
        }
        return null;
    }

    public String getQualifiedId() {
        // Only CanvasComponentModel instances get their id qualified with their canvas; other
        // elements return the bare elementId.
        if (this instanceof CanvasComponentModel) {
            return getIdRegistry().qualifyId(((CanvasComponentModel) this).getCanvas(), elementId);
        } else {
            return elementId;
        }
    }

    /**
     * Project this element belongs to, used for id retrieval.
     */
    public abstract EVCProjectModel getProject();

    /**
     * For projects whose settings compare below version 9.0.0, the stored display-name string is
     * reserved as the id, as passed in rather than unescaped. A non-null elementId is reserved
     * afterwards and so replaces it; for example, an old project with name "Header" and no id ends
     * with the id "Header" or the registry's key for it.
     */
    public void loadIdentity(String displayName, boolean overridePreviousDirtyState, String elementId, ProjectState project) {
        if (displayName != null) {
            setDisplayName(XMLUtils.unescapeXml(displayName));
            setDirty(overridePreviousDirtyState);
            if (project.getSettings().compareTo(new ProjectVersion(9, 0, 0)) < 0) {
                reserveId(displayName);
            }
        }
        if (elementId != null) {
            reserveId(elementId);
        }
    }

    /**
     * Always marks the element dirty.
     */
    public void loadIdentity(String displayName, String elementId, ProjectState project) {
        loadIdentity(displayName, true, elementId, project);
    }
}

/*
 * Holds the data a view needs to render one screen: identifiers, class strings, titles, paths, a
 * generation date, included resources, two component layouts, and lists of sub-menus and data
 * rows. The no-argument constructor records the construction time and starts the include and both
 * lists empty. The string fields and both layouts stay null until assigned. The copy constructor
 * builds a snapshot whose containers can be changed without touching the source screen.
 */
package com.synezo.generator.context.view;

import com.synezo.generator.context.ContextModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * View domain's model for a screen
  *
 */
public final class ModelScreen extends ContextModel {

    protected transient String identifier;
    protected transient String classes;
    protected transient String templateIdentifier;
    protected transient String templateClasses;
    protected transient String title;
    protected transient String name;
    protected transient String canvases;
    protected transient String applicationPath;
    protected transient String masteritemIdentifier;

    /**
     * Classes used to know a canvas delegates navigation
     */
    protected transient String delegationClasses;

    /**
     * Date (when the model was generated)
     */
    protected transient Date date;

    protected transient ModelInclude include;
    protected transient ModelLayout templateComponents;
    protected transient ModelLayout components;
    protected transient List<ModelComponent> subMenus;
    protected transient List<ModelComponent> dataRows;

    /**
     * Only the date, the include and the two lists are set here; templateComponents and components
     * must be assigned before this screen is passed to the copy constructor, which reads both.
     */
    protected ModelScreen() {
        this.date = new Date();
        this.include = new ModelInclude();
        this.subMenus = new ArrayList<>();
        this.dataRows = new ArrayList<>();
    }

    /**
     * Copy constructor
     *
     * @param screen the {@link ModelScreen} to copy
     */
    protected ModelScreen(final ModelScreen screen) {
        identifier = screen.identifier;
        classes = screen.classes;
        templateIdentifier = screen.templateIdentifier;
        templateClasses = screen.templateClasses;
        title = screen.title;
        name = screen.name;
        canvases = screen.canvases;
        applicationPath = screen.applicationPath;
        masteritemIdentifier = screen.masteritemIdentifier;
        delegationClasses = screen.delegationClasses;
        // Copying the time value gives the copy its own Date, so mutating one screen's date object
        // leaves the other's unchanged.
        date = new Date(screen.date.getTime());
        include = new ModelInclude(screen.include);
        // The layout copy constructor carries over only the layout type, the alignments and the
        // component list, so the spacing, ids and wrap flag of these layouts are not kept in the
        // copy.
        templateComponents = new ModelLayout(screen.templateComponents);
        components = new ModelLayout(screen.components);
        // The new lists hold the same component references, so adding or removing entries stays
        // independent, but changes made to a shared component show in both screens.
        subMenus = new ArrayList<>(screen.subMenus);
        dataRows = new ArrayList<>(screen.dataRows);
    }



    public String getIdentifier() {
        return identifier;
    }

    public String getClasses() {
        return classes;
    }

    public String getTemplateIdentifier() {
        return templateIdentifier;
    }

    public String getTemplateClasses() {
        return templateClasses;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getCanvases() {
        return canvases;
    }

    public String getApplicationPath() {
        return applicationPath;
    }

    public String getMasteritemIdentifier() {
        return masteritemIdentifier;
    }
    
    public String getDelegationClasses(){
        return delegationClasses;
    }

    public Date getDate() {
        return date;
    }

    public ModelInclude getInclude() {
        return include;
    }

    public ModelLayout getTemplateComponents() {
        return templateComponents;
    }

    public ModelLayout getComponents() {
        return components;
    }

    public List<ModelComponent> getSubMenus() {
        return subMenus;
    }

    public List<ModelComponent> getDataRows() {
        return dataRows;
    }

}

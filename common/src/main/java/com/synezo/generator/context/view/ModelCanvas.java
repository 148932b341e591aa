/*
 * Describes one page: its identity and classes, template and title, paths, size and device,
 * alignment, includes, component layout, sub-menus, data-view templates, master instance ids and
 * date. templateCanvas points to another canvas, so one page can refer to a template page. The
 * copy constructor builds a new page with fresh containers. The plain constructor leaves
 * components and masterInstanceID null.
 */
package com.synezo.generator.context.view;

import com.synezo.generator.application.bare.TestScript;
import com.synezo.generator.context.ContextModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"all", "CanBeFinal", "unchecked"})
public final class ModelCanvas extends ContextModel {

    
    protected transient String identifier;
    protected transient String classes;
    protected transient String name;
    protected transient String template;
    protected transient String title;
    protected transient String applicationPath;
    protected transient String simulationClasses;
    protected transient String pageClasses;
    protected transient String width;
    protected transient String height;

    protected transient String deviceName;
    protected transient String deviceType;


    // Another canvas that this page refers to. The copy constructor shares this reference rather
    // than copying it.
    protected transient ModelCanvas templateCanvas;
    protected transient String alignment;

    protected transient ModelInclude include;
    protected transient ModelLayout components;
    protected transient List<ModelComponent> subMenus;
    protected transient List<ModelComponent> dataViewTemplates;
    protected transient List<String> masterInstanceID;
    protected transient Date date;

    // Creates include and both lists empty, so these getters return empty containers on a fresh
    // page. components, masterInstanceID, date and all strings stay null.
    protected ModelCanvas() {
        this.include = new ModelInclude();
        this.subMenus = new ArrayList<>();
        this.dataViewTemplates = new ArrayList<>();
    }

    protected ModelCanvas(ModelCanvas canvas) {

        this.identifier = canvas.identifier;
        this.classes = canvas.classes;
        this.name = canvas.name;
        this.template = canvas.template;
        this.title = canvas.title;
        this.applicationPath = canvas.applicationPath;
        this.simulationClasses = canvas.simulationClasses;
        this.pageClasses = canvas.pageClasses;
        this.templateCanvas = canvas.templateCanvas;
        // new ModelInclude(null) yields empty style and script lists, so a source without an
        // include still copies. The lists are new, so adding to the copy leaves the source
        // untouched.
        this.include = new ModelInclude(canvas.include);
        this.components = new ModelLayout(canvas.components);
        // These are shallow copies: the lists are new, but their ModelComponent elements are the
        // same objects as in the source. A null source list throws NullPointerException here.
        this.subMenus = new ArrayList<>(canvas.subMenus);
        this.dataViewTemplates = new ArrayList<>(canvas.dataViewTemplates);
        // Copies the Date by its millisecond value, so changing one page's Date object does not
        // change the other's. A null date stays null.
        this.date = canvas.date != null ? new Date(canvas.date.getTime()) : null;
        // Every copy gets left here, whatever alignment the source had.
        this.alignment = "left";
        this.deviceName = canvas.getDeviceName();
        this.deviceType = canvas.getDeviceType();
        this.width = canvas.width;
        this.height = canvas.height;
    }
    
    
    
    public String getIdentifier() {
        return identifier;
    }
    
    public String getClasses() {
        return classes;
    }
    
    public String getName() {
        return name;
    }
    
    public String getTemplate() {
        return template;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getApplicationPath() {
        return applicationPath;
    }
    
    public String getSimulationClasses() {
        return simulationClasses;
    }
    
    public String getPageClasses() {
        return pageClasses;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public ModelCanvas getTemplateCanvas() {
        return templateCanvas;
    }
    
    public String getAlignment() {
        return alignment;
    }
    
    public ModelInclude getInclude() {
        return include;
    }
    
    public ModelLayout getComponents() {
        return components;
    }
    
    public List<ModelComponent> getSubMenus() {
        return subMenus;
    }
    
    public List<ModelComponent> getDataViewTemplates() {
        return dataViewTemplates;
    }
    
    public Date getDate() {
        return date;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public List<String> getMasterInstanceID() {
        return masterInstanceID;
    }

    // The bare page's test script (ViewControllerBare).
    protected transient TestScript testScript;

    public void setTestScript(TestScript testScript) {
        this.testScript = testScript;
    }

    public TestScript getTestScript() {
        return testScript;
    }
}

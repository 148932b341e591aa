/*
 * One version of a requirement, exposing its descriptive fields and the root requirement it
 * belongs to. It links to the canvas components and scenarios it concerns, readable as objects,
 * UUIDs or URLs built for a selected component.
 */
package com.synezo.prototyper.api.requirement;

import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.legend.ILegendCategorizable;

import java.util.Date;
import java.util.List;

public interface IRequirement extends ILegendCategorizable{
    public String getApiAuthor();
    public String getApiCode();
    public String getApiDescription();
    public Date getApiDate();
    public Double getApiVersion();
    public String getApiName();
    public String getApiComments();
    public String getApiFitCriteria();
    public String getApiTest();
    public String getApiJustification();
    public String getApiSource();
    public String getApiType();
    public IRootRequirement getApiParent();

    public ICanvasComponent getApiComponent();//Last Component
    public List<ICanvasComponent> getApiComponents();//All Components
    public List<String> getApiScenariosIDs();

    public String getApiComponentUuid();
    /**
    * Get only components url with the same UUID.
    */
    public String getApiComponentURL(String selectedComponent);
    /**
     * List forms of the URL lookup, each taking the same selectedComponent argument, for
     * components, screens and scenarios.
     */
    public List<String> getApiComponentsURL(String selectedComponent);
    public List<String> getApiScreensURL(String selectedComponent);
    public List<String> getApiScenariosURL(String selectedComponent);
    public List<String> getApiComponentsUuids();
    
    /**
     * Fields are looked up by id string, with default and custom fields read through separate
     * getters.
     */
    public String getApiFieldValue(String fieldId);
    public String getApiCustomFieldValue(String fieldId);
    
    public String getApiIntegrationTool();
    public String getApiIntegrationURL();
    /**
     * Integration tool and URL are the only setters here; every other requirement property is
     * read-only through this interface.
     */
    public void setApiIntegrationTool(String tool);
    public void setApiIntegrationURL(String tool);
}

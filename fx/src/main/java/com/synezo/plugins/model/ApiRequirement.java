/*
 * Requirement backed by a string property map. Most getters read a fixed key such as Name, Author
 * or Description, while the code and the integration tool and URL are kept in separate fields.
 * Values are filled through setProperty, setCode and the integration setters. The category,
 * parent, version and every component, screen and scenario getter return null.
 */
package com.synezo.plugins.model;

import com.synezo.prototyper.api.requirement.IRequirement;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.legend.ILegendCategory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiRequirement implements IRequirement {
    /**
     * Shared by every instance of this class.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    /**
     * Keys are case-sensitive, and a key that was never set reads back as null.
     */
    protected Map<String, String> properties = new HashMap<String, String>();

    protected String code;

    /**
     * The integration fields start empty rather than null, unlike the code and unset properties.
     */
    protected String integrationTool = "";

    protected String integrationUrl = "";

    public ILegendCategory getApiCategory() {
        return null;
    }

    @Override
    public String getApiAuthor() {
        return this.properties.get("Author");
    }

    @Override
    public String getApiCode() {
        return this.code;
    }

    @Override
    public String getApiDescription() {
        return this.properties.get("Description");
    }

    public Date getApiDate() {

        // Falls back to the current time when the Date property is absent or fails to parse,
        // because any parse exception is swallowed, so this getter never returns null.
        try {
            if (this.properties.get("Date") != null) {
              
                return dateFormat.parse(this.properties.get("Date"));
                }
            } catch(Exception e) { }

        return new Date(System.currentTimeMillis());
    }

    public Double getApiVersion() {
        return null;
    }

    @Override
    public String getApiName() {
        return this.properties.get("Name");
    }

    public String getApiComments() {
        return this.properties.get("Comments");
    }

    public String getApiFitCriteria() {
        return this.properties.get("FitCriteria");
    }

    public String getApiTest() {
        return this.properties.get("Test");
    }

    public String getApiJustification() {
        return this.properties.get("Justification");
    }

    public String getApiSource() {
        return this.properties.get("Source");
    }

    public String getApiType() {
        return this.properties.get("Type");
    }

    public IRootRequirement getApiParent() {
        return null;
    }

    /**
     * This and the other component, screen and scenario lookups return null rather than empty
     * lists, so callers must check for null.
     */
    @Override
    public List<ICanvasComponent> getApiComponents() {
        return null;
    }

    public List<String> getApiComponentsUuids() {
        return null;
    }

    @Override
    public List<String> getApiComponentsURL(String base) {
        return null;
    }

    @Override
    public List<String> getApiScreensURL(String base) {
        return null;
    }

    @Override
    public List<String> getApiScenariosIDs() {
        return null;
    }

    @Override
    public List<String> getApiScenariosURL(String base) {
        return null;
    }

    public String getApiComponentUuid() {
        return null;
    }

    @Override
    public String getApiComponentURL(String base) {
        return null;
    }

    @Override
    public ICanvasComponent getApiComponent() {
        return null;
    }

    /**
     * Custom and plain field lookups read the same map as the named getters, so getApiFieldValue
     * with Name returns the same value as getApiName.
     */
    public String getApiCustomFieldValue(String key) {
        return this.properties.get(key);
    }

    public String getApiFieldValue(String field) {
        return this.properties.get(field);
    }

    /**
     * Overwrites any earlier value for the key; setting Date changes what getApiDate parses.
     */
    public void setProperty(String key, String value) {
        this.properties.put(key, value);
    }

    public void setCode(String value) {
        this.code = value;
    }

    public String getApiIntegrationTool() {
        return this.integrationTool;
    }

    public String getApiIntegrationURL() {
        return this.integrationUrl;
    }

    public void setApiIntegrationTool(String value) {
        this.integrationTool = value;
    }

    public void setApiIntegrationURL(String value) {
        this.integrationUrl = value;
    }
}

/*
 * Describes the index page of the output: the initial canvas, title, paths, timestamp and date,
 * the navigation and scenario trees, include, display flags, mobile options and requirements. A
 * ReviewInfo set through setTestScript supplies the three values read back by getTestHead,
 * getTestBodyTop and getTestBodyBottom.
 */
package com.synezo.generator.context.view;

import com.synezo.generator.application.review.ReviewInfo;
import com.synezo.generator.context.ContextModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"all", "CanBeFinal", "NullableProblems"})
public final class ModelIndex extends ContextModel {
    
    protected transient String initialCanvas;
    protected transient String title;
    protected transient String applicationPath;
    protected transient String simulationClasses;
    protected transient String timestamp;
    // Set to the moment the index object is created, so getDate is not null on a fresh index.
    // scenarioNodes, by contrast, starts null.
    protected transient Date date = new Date();

    // Starts as an empty list, so navigation nodes can be added without a null check.
    protected transient List<ModelNavigationTreeNode> nodes = new ArrayList<>();
    protected transient ModelInclude include;

    protected transient Boolean showSidePanel;
    protected transient Boolean isEditable;
    protected transient String autoHighlight;
    protected transient ModelMobileOptions mobileOptions;

    // Starts as an empty ReviewInfo, and setTestScript ignores null. The three test getters
    // therefore always have an object to read from.
    private transient ReviewInfo testScript = new ReviewInfo();

    protected transient Boolean appNotification;
    protected transient List<ModelScenarioNavigationTreeNode> scenarioNodes;

    protected transient String requirementNodes;
    protected transient Boolean hasRequirements;

    protected transient Boolean webDeviceFullBrowserWidth;

    protected transient Boolean isComponent;
    protected transient Boolean isInitialScreen;



    protected ModelIndex() {}



    public String getInitialCanvas() {
        return initialCanvas;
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
    
    public Date getDate() {
        return date;
    }
    
    public List<ModelNavigationTreeNode> getNodes() {
        return nodes;
    }

    public List<ModelScenarioNavigationTreeNode> getScenarioNodes() {
        return scenarioNodes;
    }

    // A null argument keeps the previous ReviewInfo instead of clearing it. For example,
    // setTestScript(null) after a real one leaves that one in place.
    public void setTestScript(ReviewInfo testScript) {

        if(testScript != null){

            this.testScript = testScript;
        }
    }

    public ModelInclude getInclude() {
        return include;
    }

    public Boolean getShowSidePanel() {
        return showSidePanel;
    }

    public Boolean getIsEditable() {
        return isEditable;
    }

    public String getAutoHighlight() {
        return autoHighlight;
    }

    public ModelMobileOptions getMobileOptions() {
        return mobileOptions;
    }

    // Maps the review's author to the head value. getTestBodyTop likewise returns the title, and
    // getTestBodyBottom returns the status.
    public String getTestHead() {
        return testScript.getAuthor();
    }

    public String getTestBodyTop() {
        return testScript.getTitle();
    }

    public String getTestBodyBottom() {
        return testScript.getStatus();
    }

    public Boolean getAppNotification() {
        return appNotification;
    }

    public String getRequirementNodes() {
        return requirementNodes;
    }

    public Boolean getHasRequirements() {
        return hasRequirements;
    }

    public Boolean getIsComponent() {
        return isComponent;
    }

    public Boolean getWebDeviceFullBrowserWidth() {
        return webDeviceFullBrowserWidth;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public Boolean getIsInitialScreen() {
        return isInitialScreen;
    }
}

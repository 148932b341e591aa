package com.synezo.evc.igu.activityscenarios;

import org.eclipse.emf.ecore.EObject;

/**
 * <ul>
 * <li>{@link com.synezo.evc.igu.activityscenarios.ScenarioTransition#getName
 * <em>Name</em>}</li>
 * <li>{@link com.synezo.evc.igu.activityscenarios.ScenarioTransition#getDescription
 * <em>Description</em>}</li>
 * <li>{@link com.synezo.evc.igu.activityscenarios.ScenarioTransition#getContext
 * <em>Context</em>}</li>
 * <li>{@link com.synezo.evc.igu.activityscenarios.ScenarioTransition#getActivityScenario
 * <em>Activity Scenario</em>}</li>
 * <li>{@link com.synezo.evc.igu.activityscenarios.ScenarioTransition#getSourceNode
 * <em>Source Node</em>}</li>
 * <li>{@link com.synezo.evc.igu.activityscenarios.ScenarioTransition#getTargetNode
 * <em>Target Node</em>}</li>
 * </ul>
 * 
 * @see com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage#getScenarioTransition()
 * @model
 */
public interface ScenarioTransition extends EObject {
    /**
     * Returns the value of the '<em><b>Name</b></em>' attribute.
     * 
     * @return the value of the '<em>Name</em>' attribute.
     * @see #setName(String)
     * @see com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage#getScenarioTransition_Name()
     * @model dataType="org.eclipse.emf.ecore.EString"
     */
    String getName();

    /**
     * Sets the value of the '
     * {@link com.synezo.evc.igu.activityscenarios.ScenarioTransition#getName
     * <em>Name</em>}' attribute.
     * 
     * @param value
     *            the new value of the '<em>Name</em>' attribute.
     * @see #getName()
     */
    void setName(String value);

    /**
     * Returns the value of the '<em><b>Description</b></em>' attribute. The
     * default value is <code>""</code>.
     * 
     * @return the value of the '<em>Description</em>' attribute.
     * @see #setDescription(String)
     * @see com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage#getScenarioTransition_Description()
     * @model default="" dataType="org.eclipse.emf.ecore.EString"
     */
    String getDescription();

    /**
     * Sets the value of the '
     * {@link com.synezo.evc.igu.activityscenarios.ScenarioTransition#getDescription
     * <em>Description</em>}' attribute.
     * 
     * @param value
     *            the new value of the '<em>Description</em>' attribute.
     * @see #getDescription()
     */
    void setDescription(String value);

    /**
     * Returns the value of the '<em><b>Context</b></em>' reference.
     * 
     * @return the value of the '<em>Context</em>' reference.
     * @see #setContext(ScenarioContext)
     * @see com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage#getScenarioTransition_Context()
     * @model
     */
    ScenarioContext getContext();

    /**
     * Sets the value of the '
     * {@link com.synezo.evc.igu.activityscenarios.ScenarioTransition#getContext
     * <em>Context</em>}' reference.
     * 
     * @param value
     *            the new value of the '<em>Context</em>' reference.
     * @see #getContext()
     */
    void setContext(ScenarioContext value);

    /**
     * Returns the value of the '<em><b>Activity Scenario</b></em>' container
     * reference. It is bidirectional and its opposite is
     * '{@link com.synezo.evc.igu.activityscenarios.ActivityScenario#getScenarioTransitions
     * <em>Scenario Transitions</em>}'.
     * 
     * @return the value of the '<em>Activity Scenario</em>' container
     *         reference.
     * @see #setActivityScenario(ActivityScenario)
     * @see com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage#getScenarioTransition_ActivityScenario()
     * @see com.synezo.evc.igu.activityscenarios.ActivityScenario#getScenarioTransitions
     * @model opposite="scenarioTransitions" transient="false" required="true"
     */
    ActivityScenario getActivityScenario();

    /**
     * Sets the value of the '
     * {@link com.synezo.evc.igu.activityscenarios.ScenarioTransition#getActivityScenario
     * <em>Activity Scenario</em>}' container reference.
     * 
     * @param value
     *            the new value of the '<em>Activity Scenario</em>' container
     *            reference.
     * @see #getActivityScenario()
     */
    void setActivityScenario(ActivityScenario value);

    /**
     * Returns the value of the '<em><b>Source Node</b></em>' reference. It is
     * bidirectional and its opposite is '
     * {@link com.synezo.evc.igu.activityscenarios.ScenarioNode#getOutgoingTransitions
     * <em>Outgoing Transitions</em>}'.
     * 
     * @return the value of the '<em>Source Node</em>' reference.
     * @see #setSourceNode(ScenarioNode)
     * @see com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage#getScenarioTransition_SourceNode()
     * @see com.synezo.evc.igu.activityscenarios.ScenarioNode#getOutgoingTransitions
     * @model opposite="outgoingTransitions" required="true"
     */
    ScenarioNode getSourceNode();

    /**
     * Sets the value of the '
     * {@link com.synezo.evc.igu.activityscenarios.ScenarioTransition#getSourceNode
     * <em>Source Node</em>}' reference.
     * 
     * @param value
     *            the new value of the '<em>Source Node</em>' reference.
     * @see #getSourceNode()
     */
    void setSourceNode(ScenarioNode value);

    /**
     * Returns the value of the '<em><b>Target Node</b></em>' reference. It is
     * bidirectional and its opposite is '
     * {@link com.synezo.evc.igu.activityscenarios.ScenarioNode#getIncomingTransitions
     * <em>Incoming Transitions</em>}'.
     * 
     * @return the value of the '<em>Target Node</em>' reference.
     * @see #setTargetNode(ScenarioNode)
     * @see com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage#getScenarioTransition_TargetNode()
     * @see com.synezo.evc.igu.activityscenarios.ScenarioNode#getIncomingTransitions
     * @model opposite="incomingTransitions" required="true"
     */
    ScenarioNode getTargetNode();

    /**
     * Sets the value of the '
     * {@link com.synezo.evc.igu.activityscenarios.ScenarioTransition#getTargetNode
     * <em>Target Node</em>}' reference.
     * 
     * @param value
     *            the new value of the '<em>Target Node</em>' reference.
     * @see #getTargetNode()
     */
    void setTargetNode(ScenarioNode value);

    /**
     * Gets the old source node.
     * 
     * @return the old source node
     */
    ScenarioNode getOldSourceNode();

    /**
     * Gets the old target node.
     * 
     * @return the old target node
     */
    ScenarioNode getOldTargetNode();
} // ScenarioTransition

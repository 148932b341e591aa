/*
 * Mutable holder for the values that describe one event action, filled piece by piece through
 * write-once setters. Each setter stores its argument only while the field is still null, so the
 * first non-null value wins and later calls are ignored. The fields are public, so direct
 * assignment bypasses that rule. clearAll resets most values, and clearPartial also resets the
 * action composition, the index-and-flags pair and the graphical look before delegating to
 * clearAll. Neither method resets eventType, variable, secondVariable or ignoreFlag.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FPaginationData.FPaginationDataTypes;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.events.DefaultActionValueType;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.events.ResizeActionValueType;
import com.synezo.evc.model.events.RotateActionValueType;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.model.events.transition.Transition;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.action.IScrollTo;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

import java.util.List;

public class EventActionData
{
    public EventType eventType;

    public EventActionType actionType;

    public ActionKind actionComposition;

    /**
     * An Integer paired with a list of Boolean flags, stored and cleared as one unit.
     */
    public Pair<Integer, List<Boolean>> indexAndFlags;

    public GraphicalLook graphicalLook;

    public ModelVariable variable;

    public String text;

    public String secondaryText;

    public NavigationEventType navigationEventType;

    public Effect effect;

    public Transition transition;

    public Boolean enabled;

    public IScrollTo.ApiScrollType scrollType;

    public AbstractModel model;

    /**
     * Has no setter: it is only written by direct assignment and is reset by clearAll.
     */
    public AbstractModel secondaryModel;

    public AbstractExpressionItem expression;

    public Long numericValue;

    public FPaginationDataTypes paginationType;

    public MoveActionValueType moveValue;

    public MoveActionValueType secondMoveValue;

    public AbstractExpressionItem expressionA;

    public AbstractExpressionItem expressionB;

    public Boolean secondFlag;

    public ResizeActionValueType resizeValue;

    public ResizeActionValueType secondResizeValue;

    public AbstractExpressionItem expressionC;

    public AbstractExpressionItem expressionD;

    public Variable secondVariable;

    /**
     * Starts as false rather than null, and neither clear method resets it, so setIgnoreFlag only
     * stores a value after the field has been set to null directly.
     */
    public Boolean ignoreFlag = false;

    public RotateActionValueType rotateValue;

    public AbstractExpressionItem expressionE;

    public IItemContainer itemContainer;

    public List<CssStyle> cssStyles;

    public DefaultActionValueType defaultValue;

    public AbstractExpressionItem expressionF;

    public DefaultActionValueType secondDefaultValue;

    public AbstractExpressionItem expressionG;

    public AbstractExpressionItem expressionH;

    public AbstractExpressionItem expressionI;



    public EventActionData()
    {

    }

    /**
     * Nothing in this class resets eventType, so once set it stays for the object's life unless
     * the public field is reassigned.
     */
    public void setEventType(final EventType eventType)
    {
        if (this.eventType == null)
        {
            this.eventType = eventType;
        }
    }

    /**
     * Example of the write-once rule: setActionType(a) then setActionType(b) keeps a; after
     * clearAll, setActionType(b) stores b.
     */
    public void setActionType(final EventActionType actionType)
    {
        if (this.actionType == null)
        {
            this.actionType = actionType;
        }
    }

    /**
     * Reset only by clearPartial, not by clearAll, as are indexAndFlags and graphicalLook.
     */
    public void setActionComposition(final ActionKind actionComposition)
    {
        if (this.actionComposition == null)
        {
            this.actionComposition = actionComposition;
        }
    }

    public void setIndexAndFlags(final Pair<Integer, List<Boolean>> indexAndFlags)
    {
        if (this.indexAndFlags == null)
        {
            this.indexAndFlags = indexAndFlags;
        }
    }

    public void setGraphicalLook(final GraphicalLook graphicalLook)
    {
        if (this.graphicalLook == null)
        {
            this.graphicalLook = graphicalLook;
        }
    }

    /**
     * Passing null leaves the field null, so a later non-null value is still taken.
     */
    public void setText(final String text)
    {
        if (this.text == null)
        {
            this.text = text;
        }
    }

    public void setSecondaryText(final String secondaryText)
    {
        if (this.secondaryText == null)
        {
            this.secondaryText = secondaryText;
        }
    }

    public void setNavigationEventType(final NavigationEventType navigationEventType)
    {
        if (this.navigationEventType == null)
        {
            this.navigationEventType = navigationEventType;
        }
    }

    public void setEffect(final Effect effect)
    {
        if (this.effect == null)
        {
            this.effect = effect;
        }
    }

    public void setTransition(final Transition transition)
    {
        if (this.transition == null)
        {
            this.transition = transition;
        }
    }

    /**
     * Takes a Boolean object: Boolean.FALSE counts as set and blocks a later true, while null
     * leaves the field open.
     */
    public void setEnabled(final Boolean enabled)
    {
        if (this.enabled == null)
        {
            this.enabled = enabled;
        }
    }

    /**
     * The parameter is a GraphicalLook, stored in the AbstractModel-typed field model that
     * clearAll resets.
     */
    public void setModel(final GraphicalLook model)
    {
        if (this.model == null)
        {
            this.model = model;
        }
    }

    public void setExpression(final AbstractExpressionItem expression)
    {
        if (this.expression == null)
        {
            this.expression = expression;
        }
    }

    /**
     * Null means unset here, while 0L counts as a stored value and blocks later numbers.
     */
    public void setNumericValue(final Long numericValue)
    {
        if (this.numericValue == null)
        {
            this.numericValue = numericValue;
        }
    }

    public void setScrollType(final IScrollTo.ApiScrollType scrollType)
    {
        if (this.scrollType == null)
        {
            this.scrollType = scrollType;
        }
    }

    /**
     * Neither clear method resets secondVariable, so the first value given stays until the field
     * is reassigned.
     */
    public void setSecondVariable(final Variable secondVariable)
    {
        if (this.secondVariable == null)
        {
            this.secondVariable = secondVariable;
        }
    }

    public void setIgnoreFlag(final Boolean ignoreFlag)
    {
        if (this.ignoreFlag == null)
        {
            this.ignoreFlag = ignoreFlag;
        }
    }

    public void setPaginationType(final FPaginationDataTypes paginationType)
    {
        if (this.paginationType == null)
        {
            this.paginationType = paginationType;
        }
    }

    public void setMoveValue(final MoveActionValueType moveValue)
    {
        if (this.moveValue == null)
        {
            this.moveValue = moveValue;
        }
    }

    public void setSecondMoveValue(final MoveActionValueType secondMoveValue)
    {
        if (this.secondMoveValue == null)
        {
            this.secondMoveValue = secondMoveValue;
        }
    }

    /**
     * The lettered expression setters, A through I, all follow the same null-guard and are all
     * reset by clearAll.
     */
    public void setExpressionB(final AbstractExpressionItem expressionB)
    {
        if (this.expressionB == null)
        {
            this.expressionB = expressionB;
        }
    }

    public void setExpressionA(final AbstractExpressionItem expressionA)
    {
        if (this.expressionA == null)
        {
            this.expressionA = expressionA;
        }
    }

    public void setSecondFlag(final Boolean secondFlag)
    {
        if (this.secondFlag == null)
        {
            this.secondFlag = secondFlag;
        }
    }

    public void setResizeValue(final ResizeActionValueType resizeValue)
    {
        if (this.resizeValue == null)
        {
            this.resizeValue = resizeValue;
        }
    }

    public void setSecondResizeValue(final ResizeActionValueType secondResizeValue)
    {
        if (this.secondResizeValue == null)
        {
            this.secondResizeValue = secondResizeValue;
        }
    }

    public void setExpressionC(final AbstractExpressionItem expressionC)
    {
        if (this.expressionC == null)
        {
            this.expressionC = expressionC;
        }
    }

    public void setExpressionD(final AbstractExpressionItem expressionD)
    {
        if (this.expressionD == null)
        {
            this.expressionD = expressionD;
        }
    }

    public void setItemContainer(final IItemContainer itemContainer)
    {
        if (this.itemContainer == null)
        {
            this.itemContainer = itemContainer;
        }
    }

    /**
     * The list reference itself is stored, so later changes to the caller's list show through this
     * field.
     */
    public void setCssStyles(final List<CssStyle> cssStyles)
    {
        if (this.cssStyles == null)
        {
            this.cssStyles = cssStyles;
        }
    }

    public void setDefaultValue(final DefaultActionValueType defaultValue)
    {
        if (this.defaultValue == null)
        {
            this.defaultValue = defaultValue;
        }
    }

    public void setExpressionF(final AbstractExpressionItem expressionF)
    {
        if (this.expressionF == null)
        {
            this.expressionF = expressionF;
        }
    }

    public void setSecondDefaultValue(final DefaultActionValueType secondDefaultValue)
    {
        if (this.secondDefaultValue == null)
        {
            this.secondDefaultValue = secondDefaultValue;
        }
    }

    public void setExpressionG(final AbstractExpressionItem expressionG)
    {
        if (this.expressionG == null)
        {
            this.expressionG = expressionG;
        }
    }

    public void setExpressionH(final AbstractExpressionItem expressionH)
    {
        if (this.expressionH == null)
        {
            this.expressionH = expressionH;

        }
    }

    public void setExpressionI(final AbstractExpressionItem expressionI)
    {
        if (this.expressionI == null)
        {
            this.expressionI = expressionI;
        }
    }

    public void setRotateValue(final RotateActionValueType rotateValue)
    {
        if (this.rotateValue == null)
        {
            this.rotateValue = rotateValue;
        }
    }

    public void setExpressionE(final AbstractExpressionItem expressionE)
    {
        if (this.expressionE == null)
        {
            this.expressionE = expressionE;
        }
    }

    /**
     * Like secondVariable, variable is reset by neither clear method, so the first non-null model
     * variable stays in place.
     */
    public void setVariable(final ModelVariable variable)
    {
        if (this.variable == null)
        {
            this.variable = variable;
        }
    }

    /**
     * After this call only eventType, variable, secondVariable and ignoreFlag keep their values.
     */
    public void clearPartial()
    {
        indexAndFlags = null;
        graphicalLook = null;
        actionComposition = null;
        clearAll();
    }

    /**
     * Leaves eventType, variable, secondVariable and ignoreFlag untouched, as well as the three
     * values cleared only by clearPartial, so all of these survive a call.
     */
    public void clearAll()
    {

        actionType = null;
        text = null;
        secondaryText = null;
        navigationEventType = null;
        effect = null;
        transition = null;
        enabled = null;
        model = null;
        secondaryModel = null;
        expression = null;
        numericValue = null;
        scrollType = null;
        expression = null;
        paginationType = null;
        moveValue = null;
        secondMoveValue = null;
        expressionA = null;
        expressionB = null;
        secondFlag = null;
        resizeValue = null;
        secondResizeValue = null;
        expressionC = null;
        expressionD = null;
        itemContainer = null;
        cssStyles = null;
        defaultValue = null;
        expressionF = null;
        secondDefaultValue = null;
        expressionG = null;
        expressionH = null;
        expressionI = null;
        rotateValue = null;
        expressionE = null;
    }
}

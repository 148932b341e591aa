/*
 * Base of every node in an expression tree. A function node holds child items, and any other node
 * must be an AbstractValue. The origin type, case block and action are stored on the root and read
 * through the parent chain, so every node in a tree reports the root's values. The tree is also
 * searched recursively for variable, mutable and object-attribute items. remove and restore must
 * be called as a pair: remove detaches a condition from its case block and remembers the block,
 * and restore reattaches it. destroy tears the whole subtree apart.
 */
package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.events.AbstractValuedActionEvent;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The base for the businessLogic expression items
 * 
 * 
 */

public abstract class AbstractExpressionItem extends AbstractModel implements IExpression
{
    public static final String P_REFRESH = "_refresh";
    public static final String P_ERROR = "_error";

    public static final String EXP_CONDITION = "_condition";
    public static final String EXP_VALUE = "_value";

    private String originType = null;
    private EventCaseBlock originCaseBlock = null;
    private AbstractValuedActionEvent originAction = null;

    /**
     * Set by remove and cleared by restore; it is non-null only while a removed condition is
     * waiting to be restored.
     */
    private EventCaseBlock restoreOriginCaseBlock = null;

    public abstract Object exec(BusinessObjectInstance boi);

    public abstract AbstractExpressionItem parseCorrectness(boolean typeLoseIsError);

    public abstract Object getType();

    public abstract void setParent(AbstractFunction parent);

    public abstract AbstractFunction getParent();

    @Override
    public abstract AbstractExpressionItem getClone();

    public abstract String getDescription();

    /**
     * Climbs parent by parent to the root. A value stored with setOriginType on a non-root item is
     * therefore never returned by this getter.
     */
    public String getOriginType()
    {
        if (this.isRoot())
        {
            return this.originType;
        }
        else
        {
            return this.getParent().getOriginType();
        }
    }

    public void setOriginType(String origin)
    {
        this.originType = origin;
    }

    public EventCaseBlock getCaseBlock()
    {
        if (this.isRoot())
        {
            return this.originCaseBlock;
        }
        else
        {
            return this.getParent().getCaseBlock();
        }
    }

    public void setCaseBlock(EventCaseBlock block)
    {
        this.originCaseBlock = block;
    }

    public void setAction(AbstractValuedActionEvent action)
    {
        this.originAction = action;
    }

    public AbstractValuedActionEvent getAction()
    {
        if (this.isRoot())
        {
            return this.originAction;
        }
        else
        {
            return this.getParent().getAction();
        }
    }

    /**
     * An item with no parent is the root, whose own origin fields the getters read.
     */
    public boolean isRoot()
    {
        if (this.getParent() == null)
        {
            return true;
        }
        return false;
    }

    public abstract void addExpressionReferences();

    public abstract void removeExpressionReferences();

    /**
     * Walks the tree depth first and collects items in parameter order. For a function A(v1,
     * B(v2)), the result is [v1, v2]. A value of any other kind gives an empty list.
     */
    public List<VariableExpressionValue> getAllVariableItems()
    {
        final List<VariableExpressionValue> varList = new ArrayList<VariableExpressionValue>();
        if (this instanceof VariableExpressionValue)
        {
            varList.add((VariableExpressionValue) this);
        }
        else if (this instanceof AbstractFunction)
        {
            for (final AbstractExpressionItem expItem : ((AbstractFunction) this).getParameters())
            {
                varList.addAll(expItem.getAllVariableItems());
            }
            return varList;
        }
        return varList;
    }

    public List<MutableExpressionValue> getAllMutableItems()
    {
        final List<MutableExpressionValue> mutableList = new ArrayList<MutableExpressionValue>();
        if (this instanceof MutableExpressionValue)
        {
            mutableList.add((MutableExpressionValue) this);
        }
        else if (this instanceof AbstractFunction)
        {
            for (final AbstractExpressionItem expItem : ((AbstractFunction) this).getParameters())
            {
                mutableList.addAll(expItem.getAllMutableItems());
            }
            return mutableList;
        }
        return mutableList;
    }

    public List<ObjectAttributeExpressionValue> getAllOAItems()
    {
        final List<ObjectAttributeExpressionValue> oaList = new ArrayList<ObjectAttributeExpressionValue>();
        if (this instanceof ObjectAttributeExpressionValue)
        {
            oaList.add((ObjectAttributeExpressionValue) this);
        }
        else if (this instanceof AbstractFunction)
        {
            for (final AbstractExpressionItem expItem : ((AbstractFunction) this).getParameters())
            {
                oaList.addAll(expItem.getAllOAItems());
            }
            return oaList;
        }
        return oaList;
    }

    public void remove()
    {

        // Reads this item's own field, not getOriginType, so only an item whose own origin type is
        // the condition marker detaches itself. The block it detaches from is found through
        // getCaseBlock at the root.
        if (this.originType != null && this.originType.equals(AbstractExpressionItem.EXP_CONDITION))
        {
            if (this.getCaseBlock() != null)
            {
                // The block is saved before removal so that restore can put the condition back
                // into the same block.
                this.restoreOriginCaseBlock = this.getCaseBlock();
                this.restoreOriginCaseBlock.removeCondition(this);
            }
        }
        // References are dropped whatever the origin type, and restore adds them back in every
        // case.
        this.removeExpressionReferences();
    }

    public void restore()
    {
        if (this.originType != null && this.originType.equals(AbstractExpressionItem.EXP_CONDITION))
        {
            if (this.restoreOriginCaseBlock != null)
            {
                this.restoreOriginCaseBlock.restoreCondition(this);
                // Clearing the saved block means a second restore does not reattach the condition
                // again.
                this.restoreOriginCaseBlock = null;
            }
        }
        this.addExpressionReferences();
    }

    public void destroy()
    {
        this.originType = null;
        this.originCaseBlock = null;
        this.originAction = null;
        this.restoreOriginCaseBlock = null;
        // Functions destroy their children first and then empty their parameter list. Any other
        // item is cast to AbstractValue, so an item outside these two kinds throws
        // ClassCastException here.
        if (this instanceof AbstractFunction)
        {
            for (final AbstractExpressionItem expItem : ((AbstractFunction) this).getParameters())
            {
                expItem.destroy();
            }
            ((AbstractFunction) this).getParameters().clear();
        }
        else
        {
            ((AbstractValue) this).removeExpressionReferences();
            // A mutable item unregisters itself from its mutable value before the link is set to
            // null, so the value no longer points to it.
            if (this instanceof MutableExpressionValue)
            {
                ((MutableExpressionValue) this).getMutableValue().removeExpressionItem(
                    (MutableExpressionValue) this);
                ((MutableExpressionValue) this).setMutableValue(null);
            }
            ((AbstractValue) this).setParent(null);
        }
    }
}

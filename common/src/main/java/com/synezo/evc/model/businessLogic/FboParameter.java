package com.synezo.evc.model.businessLogic;

import java.util.List;

/**
 * An expression item that takes parameters, as a function of an action's command does: the
 * parameters are the expressions it is given.
 */
public abstract class FboParameter extends AbstractExpressionItem
{
    /**
     * The expressions given to this item, in their order.
     */
    public abstract List<AbstractExpressionItem> a();
}

/*
 * A library widget that holds an expression item and an enabled flag, named by its title.
 */
package com.synezo.evc.model.libraries;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

public class ExpressionWidget extends TitledWidget {
    
    AbstractExpressionItem expression;
    /**
     * Defaults to false until setEnabled is called.
     */
    boolean enabled;

    public ExpressionWidget(String text, WidgetGroup group) {
        super(text, group);
    }

    @Override
    public String getName() {
        return getTitle();
    }

    public void setTitle(String text) {
        this.title = text;
    }


    public String getImageName() {
        return imageName;
    }

    public AbstractExpressionItem getExpression() {
        return expression;
    }

    public void setExpression(AbstractExpressionItem expression) {
        this.expression = expression;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    

}

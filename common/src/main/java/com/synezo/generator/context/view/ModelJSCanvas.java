/*
 * Carries one canvas script as a string, with a copy constructor and a setter for replacing it.
 */
package com.synezo.generator.context.view;

import com.synezo.generator.context.ContextModel;

/**
 * Canvas: javascript canvas model
 */
public final class ModelJSCanvas  extends ContextModel {

    
    protected transient String content;

    public ModelJSCanvas() {}

    /**
     * Copies the content string. A null argument throws NullPointerException.
     */
    public ModelJSCanvas(ModelJSCanvas modelJSCanvas) {
        this.content = modelJSCanvas.content;
    }



    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
}

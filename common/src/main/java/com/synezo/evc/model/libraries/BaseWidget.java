package com.synezo.evc.model.libraries;

import com.synezo.evc.model.actions.interfaces.ActionComponent;

public abstract class BaseWidget extends TitledWidget {

    public BaseWidget(String text, WidgetGroup group) {
        super(text, group);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * Returns a copy attached to the given group. WidgetGroup.copyTo adds it to the group and sets
     * its uuid afterwards.
     */
    public abstract Widget copyToGroup(WidgetGroup group);

    /** The component the library widget carries and places on a canvas; none for a widget that only holds styles. */
    public ActionComponent getActionContext() {
        return null;
    }

    /** Sets the image by name; only an ActionWidget keeps the fixed flag beside it. */
    public void setImage(String name, boolean fixed) {
        setImageName(name);
    }
}

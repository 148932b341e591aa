/*
 * A widget with a title and a description; the title also serves as its name when set through
 * setName. The string constants are keys for widget create, delete, rename, description and image
 * edits.
 */
package com.synezo.evc.model.libraries;

public class TitledWidget extends Widget {
    
    public static final String CREATE_KEY = "p_widget_create";
    public static final String DELETE_KEY = "p_widget_delete";
    public static final String RENAME_KEY = "p_widget_rename";
    public static final String DESCRIPTION_KEY = "p_widget_description";
    public static final String EDIT_IMAGE_KEY = "p_widget_edit_image";
    
    protected String title;
    protected String description;

    public TitledWidget(String text, WidgetGroup group) {
        super(text, group);
    }

    public String getTitle() {
        return title;
    }

    /** A library widget is named by its title (the name its getName answers). */
    @Override
    public void setName(String name) {
        this.title = name;
    }
    
    
}

package com.synezo.prototyper.api.ui.component;

import com.synezo.prototyper.api.comment.IRootComment;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.event.IEvent;
import com.synezo.prototyper.api.ui.event.ITarget;

import java.util.List;

/**
 * The base UI widget
 * 
 */
public interface IComponent extends ITarget
{
    /**
     * Returns the top position of the widget
     * 
     * @return The top pos
     */
    Integer getApiTop ();

    /**
     * Returns the left position of the widget
     * 
     * @return The left pos
     */
    Integer getApiLeft ();

    /**
     * Returns the width of the widget
     * 
     * @return The width
     */
    Integer getApiWidth ();

    /**
     * Returns the height of the widget
     * 
     * @return The height
     */
    Integer getApiHeight ();

    /**
     * Returns whether the widget is hidden or not
     * 
     * @return If the widget is hidden
     */
    Boolean isApiHidden ();

    /**
     * Returns the tooltip of the widget
     * 
     * @return The tooltip
     */
    String getApiToolTip ();

    /**
     * Returns the screen or template that contains this component
     * 
     * @return
     */
    ICanvas getApiCanvas ();

    /**
     * Returns the name in <b>Prototyper</b> of the widget
     * 
     * @return The widget name
     */
    String getApiWidgetName ();

    /**
     * Gets the parent of the widget. Can return null if the parent is a canvas.
     * 
     * @return The widget parent
     */
    < T extends IComponent > T getApiParent ();

    /**
     * Returns the children of this component
     * 
     * @return The children
     */
    < T extends IComponent > List< T > getApiChildren ();

    /**
     * Returns the style associated to this widget. The style is itself a map of
     * attributes. If a widget uses Rounded corners, it will cotain both, Rounded
     * corners + the specific values.
     * 
     * @return The widget style
     */
    IStyle getApiStyle ();

    /**
     * Returns this component's events
     * 
     * @return Its events
     */
    List< IEvent > getApiEvents ();

    /**
     * Returns this component's comments. All of them belong to the component and
     * are root comments
     * 
     * @return Its comments
     */
    List< IRootComment > getApiComments ();

    /**
     * Returns this component's requirements
     * 
     * @return Its requirements
     */
    List< IRootRequirement > getApiRequirements ();

    /**
     * Returns the layout settings for this component
     * 
     * @return the settings
     */
    ILayout getApiLayout ();

}

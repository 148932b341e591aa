package com.synezo.prototyper.api.ui.component;

import com.synezo.prototyper.api.IComponent;
import com.synezo.prototyper.api.comment.IRootComment;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.event.IEvent;

import java.util.List;

/**
 * The interface that holds the base information that is common to all widgets.
 * 
 * In Synezo, everything that is drawn on a canvas is called a widget (even though, as seen in the
 * hierarchy, some of them correspond to containers rather than to widgets). Inheritance is used: as each
 * of these widgets introduces something new, this interface introduces the information that is common
 * to all of them.
 * 
 * <p>Note that, since some components are used only as containers, some attributes may appear in
 * the interface that make no sense for a particular component. For example, the method {@link
 * #getApiWidgetName()} makes no sense for an {@link ILayout}.
 */
public interface ICanvasComponent extends IComponent
{
	/**
	 * Checks if the component is supposed to be hidden on screen, at the very beginning.
	 * 
	 * <p>For an {@link ILayout}, the interpretation is as follows: when this is {@code true}, everything else
	 * drawn inside the layout keeps its absolute position, also if the layout itself is hidden.
	 * Whereas if the layout is visible, all its inner elements will be grouped in a relative position.
	 * 
	 * TODO remove "hidden" as an attribute?
	 * 
	 * @return {@code true} if the component does not appear on screen, at the beginning
	 */
	Boolean isApiHidden();
	
	/**
	 * Tells if this component is supposed to overlap every other one on the canvas.
	 * <p>When two components overlap, the one with {@code onTop = true} will appear on top of the other (that is,
	 * it will be hovering over the other).
	 * 
	 * @return {@code true} if the component will overlap any other one on the canvas.
	 */
	Boolean isApiOnTop();
	
	/**
	 * Text to display when the mouse hovers over an element
	 * 
	 * TODO remove "tooltip" as an attribute?
	 * @return the tooltip
	 */
	String getApiToolTip();
	
	/**
	 * Returns where the component appears 
	 * @return the {@link ICanvas} on which the component is drawn.
	 */
	ICanvas getApiCanvas();
	
	/**
	 * Returns the name of the component.
	 * <p>When a component has no user-defined name, it will be assigned a default name (such as "Text Input 1", etc).
	 * The way to check if the name is user-defined or not is by using the
	 * {@code #getApiStrictWidgetName()} method and seeing if it's null or not. 
	 * @return The name of the component. Guaranteed not to be null.
	 */
	String getApiWidgetName();
	
	/**
	 * Returns (explicitly) the name of the component.
	 * @return the current name of the component, or null if no name has been assigned explicitly.
	 */
	String getApiStrictWidgetName();

	/**
	 * Returns the description of the component.
	 * 
	 * @return the description given to the component, or null if it has not been defined.
	 */
	String getApiWidgetDescription();

	/**
	 * Returns the parent of the widget, if there is one. There often is, except when the widget
	 * is the root of the canvas tree (in which case it return the same instance).
	 * 
	 * @return the parent of the widget, or the same instance of the component if it is the
	 * root of the canvas tree (which is also an {@link ICanvasComponent}).
	 */
	<T extends ICanvasComponent> T getApiParent(); 

	/**
	 * @return the children of the component in the canvas tree.
	 */
	<T extends ICanvasComponent> List<T> getApiChildren();

	/**
	 * @return the events of the components.
	 */
	List<IEvent> getApiEvents();
	
	/**
	 * @return the root comments of the component, if any.
	 */
	List<IRootComment> getApiComments();

	/**
	 * @return the requirements associated witht he component, if any.
	 */
	List<IRootRequirement> getApiRequirements();

	/**
	 * @return the layout of the component (see {@link ILayout}).
	 */
	ILayout getApiLayout();

	/**
	 * @return how this component is pinned vertically to its parent.
	 * To specify that the component is not vertically pinned at all, use
	 * {@link ApiPinType#NONE ApiPinType.NONE}.
	 */
	ApiPinType getApiHorizontalPinType();
	
	/**
	 * @return how this component is pinned horizontally to its parent.
	 * To specify that the component is not horizontally pinned at all, use
	 * {@link ApiPinType#NONE ApiPinType.NONE}.
	 */
	ApiPinType getApiVerticalPinType();
	
	/**
	 * Returns the custom id of the component.
	 * Allows the user to specify an "internal name" id for this component.
	 * Returns null if the user hasn't specified any.
	 * 
	 * @return the custom id of the component, or null if none was specified
	 */
	String getApiCustomId();
}

/*
 * Builds short localized descriptions of event actions, one line each, for display in the editor.
 * describeAction switches on the action's type and casts the action to the event class that
 * matches it. It joins message texts from Messages2, quoted user ids and values from the action.
 * For animated or transitioned types it adds describeEffect's text. It then collapses double
 * spaces and trims. describeWithEventName puts the parent event's type name, read from the
 * Operations bundle, in front of that text.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.FData;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.functions.FFirstPage;
import com.synezo.evc.model.businessLogic.functions.FNextPage;
import com.synezo.evc.model.businessLogic.functions.FPreviousPage;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantImage;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.AbstractValuedActionEvent;
import com.synezo.evc.model.events.DelayActionEvent;
import com.synezo.evc.model.events.EnableElementActionEvent;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.PreviousScreenNavigationEvent;
import com.synezo.evc.model.events.ResizeElementAction;
import com.synezo.evc.model.events.RotateElementAction;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.ScrollToAction;
import com.synezo.evc.model.events.SelectValueElementActionEvent;
import com.synezo.evc.model.events.SetActivePanelActionEvent;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.events.ShowAction;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.events.URLNavigationEvent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStyleType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Holds only static state and methods, so it is used without creating an instance.
 */
public class EventActionDescriptions {

	/**
	 * Both bundles are loaded once, when the class is initialised, with the locale SXDLocale
	 * reports at that moment, and every later call shares them. operationsBundle is read only by
	 * describeWithEventName. mainWindowBundle supplies the style labels in STYLE_ELEMENT.
	 */
	private static ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	private static ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		
	/**
	 * Returns an empty string for the drag types, and for any type the switch does not list.
	 * Otherwise it returns the built text after one double-space collapse and a trim. Each case
	 * casts the action to the class its type implies, so a type that does not match its class
	 * throws ClassCastException.
	 */
	public static String describeAction(EventAction action) {
		String description = "";
		// Stays empty unless the item is a GraphicalLook with a non-null user id. Then it becomes
		// the quoted id, for example "'button1'", so actions on unnamed items simply omit the
		// name.
		String elementDescription = "";
	
		if (action.getItem() instanceof GraphicalLook && ((GraphicalLook) action.getItem()).getUserId() != null) {
			elementDescription = "\'" + ((GraphicalLook) action.getItem()).getUserId() + "\'";
		}
				
		switch (action.getType()) {
			case NAVIGATE_LINK:
				description += Messages2.getMessage("EventsDescription.link");
				// A null screen leaves the target name out, but the effect text is still added.
				if (((ScreenNavigationEvent) action).getScreen() != null)
					description += "\'"+((ScreenNavigationEvent) action).getScreen().getUserId()+"\'";
				// describeEffect returns "" when there is no transition; the trailing space this
				// leaves is removed by the final trim.
				description += " "+describeEffect(action);
				break;

			case NAVIGATE_PREVIOUS_SCREEN:
				description += Messages2.getMessage("EventsDescription.previousScreen");
				description += " "+describeEffect(action);
				break;
				
			case NAVIGATE_URL:
				description += Messages2.getMessage("EventsDescription.link");
				// URL navigation never calls describeEffect, so no effect text is ever added here.
				description += "url \'"+((URLNavigationEvent) action).getUrl()+"\'";
				break;
				
			case EXEC_ACTION:
				if (((ExecEvent) action).getValue() instanceof FBOData) {
					// Cleared so that the item's own id is not appended after the data master's
					// description at the end of this case.
					elementDescription="";
					description += Messages2.getMessage("EventsDescription.dataMaster");
					description += "\'"+((FBOData) ((ExecEvent) action).getValue()).getDescription()+"\'";					
				}
				else if (((ExecEvent) action).getValue() instanceof FPaginationData) {
					String strDesc = Messages2.getMessage("EventsDescription.paginate");
					// The page function is read from action.getItem(), not from the exec value.
					// Any item that is not a first, previous or next page falls through to the
					// last-page text.
					AbstractExpressionItem expr = (AbstractExpressionItem) action.getItem();
					
					if (expr instanceof FFirstPage)
						description += strDesc + Messages2.getMessage("EventsDescription.firstPage");
					else if (expr instanceof FPreviousPage)
						description += strDesc + Messages2.getMessage("EventsDescription.previousPage");
					else if (expr instanceof FNextPage)
						description += strDesc + Messages2.getMessage("EventsDescription.nextPage");
					else
						description += strDesc + Messages2.getMessage("EventsDescription.lastPage");
										
					// When parameter 0 is a mutable value, the name of its holder replaces the
					// element description. Otherwise the graphical id computed earlier is kept.
					if (((FPaginationData)((ExecEvent)action).getValue()).getParameter(0) instanceof MutableExpressionValue) {
						elementDescription = "\'"+((MutableExpressionValue)((FPaginationData)((ExecEvent)action).getValue()).getParameter(0)).getMutableValue().getHolder().getName()+"\'";						
					}					
				}

				// Any other exec value adds only the element description, so such an action on an
				// unnamed item yields an empty result.
				description += elementDescription;
				break;
				
			case SHOW_ELEMENT:
				description += Messages2.getMessage("EventsDescription.show");
				description += elementDescription;
				description += " "+describeEffect(action);
				break;
				
			case HIDE_ELEMENT:
				description += Messages2.getMessage("EventsDescription.hide");
				description += elementDescription;
				description += " "+describeEffect(action);
				break;
				
			case SET_ACTIVE_PANEL:
				description += Messages2.getMessage("EventsDescription.setActivePanel");
				description += elementDescription;
				description += " "+describeEffect(action);
				break;
				
			case STYLE_ELEMENT:
				description += Messages2.getMessage("EventsDescription.changeStyle");
				description += elementDescription;
				description += ": ";
	
				List<CssStyle> styles = new ArrayList<CssStyle>();
				styles.addAll(((StyleElementActionEvent) action).getEventStyles());
				// The reversal works on a new list, so the event's own style list keeps its order;
				// the labels are listed last style first.
				Collections.reverse(styles);
				for (CssStyle cssStyle : styles) {
					CssStyleType type = cssStyle.getCssStyleType();
					
					// Only some style types add a label followed by ", ". BACKGROUND and PIJAMA
					// both add the background label, so an event holding both lists it twice.
					switch(type) {
						case ALIGNMENT: break;
						case BACKGROUND: description += mainWindowBundle.getString("background")+", "; break;
						case SVG_BACKGROUND: break;
						case BORDER: description += mainWindowBundle.getString("border")+", "; break;
						case DIMENSION: break;
						case FONT: break;
						case LAYOUT: break;
						case PADDING: description += mainWindowBundle.getString("padding")+", "; break;
						case PIJAMA: description += mainWindowBundle.getString("background")+", "; break;
						case POSITION: break;
						case ROTATION: description += mainWindowBundle.getString("rotation")+", "; break;
						case EFFECT: description += mainWindowBundle.getString("shadow")+", "; break;
						case SPACING: description += mainWindowBundle.getString("spacing")+", "; break;
						case TABLE: break;
						case TEXT: description += mainWindowBundle.getString("text")+", "; break;
						case TRANSPARENCY: description += mainWindowBundle.getString("transparency")+", "; break;
					}
				}
				
				// drops the trailing ", " (or ": " when no style was listed)
				description = description.substring(0, description.length() - 2);
				break;
				
			case ENABLE_ELEMENT:
				if(((EnableElementActionEvent) action).isEnable())
					description += Messages2.getMessage("EventsDescription.enable");
				else
					description += Messages2.getMessage("EventsDescription.disable");
					
				// The space before the element description is needed, since these message texts
				// are joined with no separator. An empty element description leaves a trailing
				// space that the final trim removes.
				description += " " + elementDescription;
				break;
				
			case FOCUS_ELEMENT:
				description += Messages2.getMessage("EventsDescription.focus");
				description += " " + elementDescription;
				break;
				
			case SCROLL_TO_ELEMENT:
				description += Messages2.getMessage("EventsDescription.scrollTo");
				description += elementDescription;
				description += " "+describeEffect(action);
				break;
				
			case VALUE_ELEMENT:
				description += Messages2.getMessage("EventsDescription.setValue");
				// Simple values are shown directly. Other value types are shown through their
				// getDescription text in the else branch.
				if (AbstractValuedActionEvent.SIMPLE_VALUE.equals(((SetValueElementActionEvent) action).getValueType())) {
					if (((SetValueElementActionEvent) action).getItem() instanceof ImageContent) {
						// Assignment, not append: for image content the set-value prefix is
						// dropped and replaced by the set-image text.
						description = Messages2.getMessage("EventsDescription.setImage");
						// An image constant with no image prints 'none', and a text constant
						// prints 'empty'. Any other value type adds nothing after the set-image
						// text.
						if (((SetValueElementActionEvent) action).getValue() instanceof ExpressionConstantImage) {
							if (((ExpressionConstantImage) ((SetValueElementActionEvent) action).getValue()).getEVCImage() != null)
								description += "'"+((ExpressionConstantImage) ((SetValueElementActionEvent) action).getValue()).getEVCImage().getNameOriginal()+"'";
							else
								description += "'none'";
						}
						else if (((SetValueElementActionEvent) action).getValue() instanceof ExpressionConstantText) {
							description += "'empty'";
						}
					}
					else if (((SetValueElementActionEvent) action).getItem() instanceof GridView) {
						description += "'Updated from value of datamaster'";
					}
					else
						description += "'"+((ExpressionConstant) ((SetValueElementActionEvent) action).getValue()).getValue()+"'";	
				}
				else 
					description += "'"+((SetValueElementActionEvent) action).getValue().getDescription()+"'";	
				// For a Variable target, the variable's quoted user id replaces the element
				// description after the variable label.
				if (((SetValueElementActionEvent) action).getItem() instanceof Variable) {
					description += " to " +Messages2.getMessage("EventsDescription.variable");
					elementDescription = "\'" + ((Variable) ((SetValueElementActionEvent) action).getItem()).getUserId() + "\'";
				}
				else
					description += " to ";
					
				description += elementDescription;
				break;				
				
			case SELECT_ELEMENT:
				description += Messages2.getMessage("EventsDescription.selectValue");
				// Mirrors VALUE_ELEMENT without the image and grid cases: a simple value must be
				// an ExpressionConstant. The target follows " from ".
				if (AbstractValuedActionEvent.SIMPLE_VALUE.equals(((SelectValueElementActionEvent) action).getValueType())) 
					description += "'"+((ExpressionConstant) ((SelectValueElementActionEvent) action).getValue()).getValue()+"'";	
				else
					description += "'"+((SelectValueElementActionEvent) action).getValue().getDescription()+"'";	
					
				description += " from ";
				description += elementDescription;
				break;
				
			case DELAY_TIME:
				description += Messages2.getMessage("EventsDescription.delay");
				// The delay number is printed as given with an "ms" suffix; for example, 500 gives
				// "500ms" after the delay text.
				description += String.valueOf(((DelayActionEvent) action).getDelay())+"ms";
				break;
				
			case MOVE_ELEMENT:
				description += Messages2.getMessage("EventsDescription.move");
				description += elementDescription;
				
				// For FIXED, single quotes are stripped from the expression's description and "px"
				// is appended. Example: "'120'" gives " to x: 120px".
				switch (((MoveElementAction) action).getLeftItem().getValueType()) {
					case NO_MOVE: description += " to x: current value"; break;
					case FIXED: description += " to x: " + ((MoveElementAction) action).getLeftItem().getExpression().getDescription().replaceAll("'", "") + "px";
					break;
					case OFFSET:
						try {
							// The parsed number is discarded; the parse only checks that the
							// stripped text is an integer before it is printed. Example: "'-15'"
							// gives " by x: -15px".
							Integer.parseInt(((MoveElementAction) action).getLeftItem().getExpression().getDescription().replaceAll("'", ""));
							description += " by x: " + ((MoveElementAction) action).getLeftItem().getExpression().getDescription().replaceAll("'", "") + "px";
						}
						catch (Exception e) {
							// a non-numeric offset adds nothing
						}
						break;
					case CURSOR_CURRENT: description += " to x: current cursor 'x'"; break;
					case CURSOR_START: description += " to x: start cursor 'x'"; break;
					// CALCULATED keeps the expression text inside quotes and adds no unit.
					case CALCULATED: description += " to x: '" + ((MoveElementAction) action).getLeftItem().getExpression().getDescription() + "'"; break;
				}
				
				// Each y clause starts with ", y", so it reads as a second coordinate after the x
				// clause.
				switch (((MoveElementAction) action).getTopItem().getValueType()) {
					case NO_MOVE: description += ", y: current value"; break;
					case FIXED: description += ", y: " + ((MoveElementAction) action).getTopItem().getExpression().getDescription().replaceAll("'", "") + "px";
					break;
					case OFFSET:
						try {
							Integer.parseInt(((MoveElementAction) action).getTopItem().getExpression().getDescription().replaceAll("'", ""));
							// An integer offset such as "'10'" gives ", y: 10px", the same wording
							// a FIXED value uses.
							description += ", y: " + ((MoveElementAction) action).getTopItem().getExpression().getDescription().replaceAll("'", "") + "px";
						}
						catch (Exception e) {
							// a non-numeric offset adds nothing
						}
						break;
					case CURSOR_CURRENT: description += ", y: current cursor 'y'"; break;
					case CURSOR_START: description += ", y: start cursor 'y'"; break;
					case CALCULATED: description += ", y: '" + ((MoveElementAction) action).getTopItem().getExpression().getDescription() + "'"; break;
				}
				
				// describeEffect adds text here only when the move has both an effect and an
				// easing.
				description += " "+describeEffect(action);
				break;


			case RESIZE_ELEMENT:
				description += Messages2.getMessage("EventsDescription.resize");
				description += elementDescription;
				
				switch (((ResizeElementAction) action).getWidthItem().getValueType()) {
					case NO_RESIZE: description += " to w: current width"; break;
					// Same quote stripping as for moves. Example: "'200'" gives " to w: 200px".
					case FIXED: description += " to w: " + ((ResizeElementAction) action).getWidthItem().getExpression().getDescription().replaceAll("'", "") + "px";
					break;
					case CALCULATED: description += " to w: '" + ((ResizeElementAction) action).getWidthItem().getExpression().getDescription() + "'"; break;
					// PERCENTAGE prints the stripped value as a percentage. For example,
					// "'50'" becomes " to w: 50% of parent width".
					case PERCENTAGE: description += " to w: " + ((ResizeElementAction) action).getWidthItem().getExpression().getDescription().replaceAll("'", "") + "% of parent width"; break;
				}
				
				// Height clauses start with ", h" and follow the same value-type rules as width.
				switch (((ResizeElementAction) action).getHeightItem().getValueType()) {
					case NO_RESIZE: description += ", h: current height"; break;
					case FIXED: description += ", h: " + ((ResizeElementAction) action).getHeightItem().getExpression().getDescription().replaceAll("'", "") + "px";
					break;
					case CALCULATED: description += ", h: '" + ((ResizeElementAction) action).getHeightItem().getExpression().getDescription() + "'"; break;
					case PERCENTAGE: description += ", h: " + ((ResizeElementAction) action).getHeightItem().getExpression().getDescription().replaceAll("'", "") + "% of parent height"; break;
				}
				
				description += " "+describeEffect(action);
				break;
				
			case CREATE_DRAG:
			// Both drag types add nothing, so describeAction returns "" for them.
			case DESTROY_DRAG:
				// No action.
				break;
			
			case INSERT_INTO_ELEMENT:		
				description += Messages2.getMessage("EventsDescription.insertInto");
				description += elementDescription;
				description += " " + Messages2.getMessage("EventsDescription.insertInto2");
				// The target container is cast to GraphicalLook, and its quoted user id follows
				// the second insert-into text.
				description += "\'"+((GraphicalLook) ((InsertIntoElementActionEvent) action).getTargetContainer()).getUserId()+"\'";
				break;
				
			case ROTATE_ELEMENT:
				
				description += Messages2.getMessage("EventsDescription.rotate");
				description += elementDescription;
				// TO and BY strip quotes and add the º sign, so "'90'" gives " to angle: 90º".
				// CALCULATED keeps the quotes and adds no sign. A value type not listed adds
				// nothing.
				switch (((RotateElementAction) action).getAngleItem().getValueType()) {
					case TO: description += " to angle: " + ((RotateElementAction) action).getAngleItem().getExpression().getDescription().replaceAll("'", "") +"\u00ba"; break;
					case BY: description += " by angle: " + ((RotateElementAction) action).getAngleItem().getExpression().getDescription().replaceAll("'", "") +"\u00ba"; break;
					case CALCULATED: description += " to angle: '" + ((RotateElementAction) action).getAngleItem().getExpression().getDescription() + "'"; break;
				}
										
				description += " " +describeEffect(action);
				break;
		}
		// An empty result is returned as is, without the collapse and trim below.
		if(description.compareTo("") == 0)
			return description;
		
		// A single pass replaces each pair of spaces with one. A run of three spaces therefore
		// still leaves two.
		description = description.replace("  ", " ");
		
		// The trim removes the trailing space left when describeEffect returned "", and any
		// leading space from a case that began with one.
		return description.trim();
	}

	/**
	 * Needs the full parent chain from action to case block, case and event. The event type's name
	 * must be a key in the Operations bundle, or getString throws MissingResourceException. The
	 * event text and the action text are joined with one space, then collapsed and trimmed the
	 * same way.
	 */
	public static String describeWithEventName(EventAction action){
		String actionDescription = describeAction(action);
		String descriptionWithEventName = operationsBundle.getString(action.getParentCaseBlock().getParentCase().getParentEvent().getType().getName());
		descriptionWithEventName+= " "+ actionDescription;
		
		descriptionWithEventName = descriptionWithEventName.replace("  ", " ");
		
		return descriptionWithEventName.trim();
	}

	
	/**
	 * Returns "" for types without animation, and when the transition or effect it needs is
	 * absent. Transition types give only the transition name. Show and hide give the effect type,
	 * an optional easing and a duration. Scroll, move, resize and rotate give the easing and
	 * duration only.
	 */
	public static String describeEffect(EventAction action) {
		String effectDescription = "";
		
		switch (action.getType()) {
			case NAVIGATE_LINK:
				if(((ScreenNavigationEvent) action).getTransition()!=null){
					
					effectDescription+=Messages2.getMessage("EventsDescription.withEffect");
					// The message key is "TransitionComposite." followed by the enum name
					// lowercased with Locale.ENGLISH, so the key does not depend on the default
					// locale. The looked-up text is also lowercased.
					effectDescription+=Messages2.getMessage("TransitionComposite." + ((ScreenNavigationEvent) action).getTransition().getType().name().toLowerCase(Locale.ENGLISH)).toLowerCase(Locale.ENGLISH);
				}

				break;
	
			case NAVIGATE_PREVIOUS_SCREEN:
				if(((PreviousScreenNavigationEvent) action).getTransition()!=null){
					effectDescription+=Messages2.getMessage("EventsDescription.withEffect");
					effectDescription+=Messages2.getMessage("TransitionComposite." + ((PreviousScreenNavigationEvent) action).getTransition().getType().name().toLowerCase(Locale.ENGLISH)).toLowerCase(Locale.ENGLISH);
				}

				break;
				
			case NAVIGATE_URL:
				break;
				
			case EXEC_ACTION:
				break;
				
			case SHOW_ELEMENT:
				if(((ShowAction) action).getEffect()!=null){		
					effectDescription+=Messages2.getMessage("EventsDescription.withEffect");
					// Unlike transitions, the effect label is not lowercased. The duration is
					// always appended once an effect exists, even when the easing is null, for
					// example "... 400ms".
					effectDescription+=Messages2.getMessage("EffectsComposite." + ((ShowAction) action).getEffect().getType().name().toLowerCase(Locale.ENGLISH));
					if(((ShowAction) action).getEffect().getEasing()!=null){
						effectDescription+=" ";
						effectDescription+=Messages2.getMessage("EventsDescription.andEasing");
						effectDescription+=Messages2.getMessage("EffectsComposite." + ((ShowAction) action).getEffect().getEasing().name().toLowerCase(Locale.ENGLISH));
					}
					effectDescription+=" ";				
					effectDescription+=Messages2.getMessage("EventsDescription.easingDuration");
					effectDescription+=((ShowAction) action).getEffect().getDuration().toString();
					effectDescription+="ms";
				}
				break;
				
			case HIDE_ELEMENT:
				if(((HideElementActionEvent) action).getEffect()!=null){
					effectDescription+=Messages2.getMessage("EventsDescription.withEffect");
					effectDescription+=Messages2.getMessage("EffectsComposite." + ((HideElementActionEvent) action).getEffect().getType().name().toLowerCase(Locale.ENGLISH));
					if(((HideElementActionEvent) action).getEffect().getEasing()!=null){
						effectDescription+=" ";
						effectDescription+=Messages2.getMessage("EventsDescription.andEasing");
						effectDescription+=Messages2.getMessage("EffectsComposite." + ((HideElementActionEvent) action).getEffect().getEasing().name().toLowerCase(Locale.ENGLISH));
					}
					effectDescription+=" ";				
					effectDescription+=Messages2.getMessage("EventsDescription.easingDuration");
					effectDescription+=((HideElementActionEvent) action).getEffect().getDuration().toString();
					effectDescription+="ms";
				}
				break;
				
			case SET_ACTIVE_PANEL:
				if(((SetActivePanelActionEvent) action).getTransition()!=null){
					effectDescription+=Messages2.getMessage("EventsDescription.withEffect");					
					effectDescription+=Messages2.getMessage("TransitionComposite." + ((SetActivePanelActionEvent) action).getTransition().getType().name().toLowerCase(Locale.ENGLISH)).toLowerCase(Locale.ENGLISH);
				}

				break;
				
			case STYLE_ELEMENT:
				break;
				
			case ENABLE_ELEMENT:
				break;
				
			case FOCUS_ELEMENT:
				break;
				
			case SCROLL_TO_ELEMENT:
				// Both effect and easing must be non-null. An effect without an easing yields "",
				// so describeAction shows no effect for it.
				if(((ScrollToAction) action).getEffect()!= null && ((ScrollToAction) action).getEffect().getEasing()!=null){
					effectDescription+=Messages2.getMessage("EventsDescription.withEasing");
					effectDescription+=Messages2.getMessage("EffectsComposite." + ((ScrollToAction) action).getEffect().getEasing().name().toLowerCase(Locale.ENGLISH));
					effectDescription+=" ";
					effectDescription+=Messages2.getMessage("EventsDescription.easingDuration");
					effectDescription+=((ScrollToAction) action).getEffect().getDuration().toString();
					effectDescription+="ms";
				}
				break;

			case VALUE_ELEMENT:
				break;
				
			case SELECT_ELEMENT:
				break;
				
			case DELAY_TIME:
				break;
				
			case MOVE_ELEMENT:
				if(((MoveElementAction) action).getEffect()!=null && ((MoveElementAction) action).getEffect().getEasing()!=null){
					effectDescription+=Messages2.getMessage("EventsDescription.withEasing");

					effectDescription+=Messages2.getMessage("EffectsComposite." + ((MoveElementAction) action).getEffect().getEasing().name().toLowerCase(Locale.ENGLISH));
					effectDescription+=" ";
					effectDescription+=Messages2.getMessage("EventsDescription.easingDuration");
					effectDescription+=((MoveElementAction) action).getEffect().getDuration().toString();
					effectDescription+="ms";
				}
				break;

			case RESIZE_ELEMENT:
				if(((ResizeElementAction) action).getEffect()!=null && ((ResizeElementAction) action).getEffect().getEasing()!=null){
					effectDescription+=Messages2.getMessage("EventsDescription.withEasing");
					effectDescription+=Messages2.getMessage("EffectsComposite." + ((ResizeElementAction) action).getEffect().getEasing().name().toLowerCase(Locale.ENGLISH));
					effectDescription+=" ";
					effectDescription+=Messages2.getMessage("EventsDescription.easingDuration");
					effectDescription+=((ResizeElementAction) action).getEffect().getDuration().toString();
					effectDescription+="ms";
				}
				break;
				
			case CREATE_DRAG:
			case DESTROY_DRAG:
				// No action.
				break;
			
			case INSERT_INTO_ELEMENT:	
				break;
				
			case ROTATE_ELEMENT:	
				if (((RotateElementAction) action).getEffect() != null && ((RotateElementAction) action).getEffect().getEasing() != null) {
					effectDescription += Messages2.getMessage("EventsDescription.withEasing");
					effectDescription += Messages2.getMessage("EffectsComposite." + ((RotateElementAction) action).getEffect().getEasing().name().toLowerCase(Locale.ENGLISH));
					effectDescription += " ";
					effectDescription += Messages2.getMessage("EventsDescription.easingDuration");
					effectDescription += ((RotateElementAction) action).getEffect().getDuration().toString();
					effectDescription += "ms";
				}
				break;
			// Catches any type not listed above and adds no effect text.
			default:
				break;
		}
		return effectDescription;
	}

}

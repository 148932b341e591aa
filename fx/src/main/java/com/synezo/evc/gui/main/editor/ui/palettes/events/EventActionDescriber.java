/*
 * Builds a short readable sentence that describes an event action from localized message texts
 * plus the action's own targets, values and settings. describeAction switches on the action type
 * returned by i(), casts the action to the matching concrete class, and joins a label, a quoted
 * list of target names and type-specific details. For types that can carry a transition or easing
 * it appends the fragment returned by describeEasing, which is empty when none is set. Both
 * methods are static and keep no state, and every label is looked up through Messages.getMessage.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.events;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.functions.FFirstPage;
import com.synezo.evc.model.businessLogic.functions.FNextPage;
import com.synezo.evc.model.businessLogic.functions.FPreviousPage;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.FboParameter;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantImage;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.DefaultActionValueType;
import com.synezo.evc.model.events.PreviousScreenNavigation;
import com.synezo.evc.model.events.ScenarioNavigation;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.UrlNavigation;
import com.synezo.evc.model.events.PlayAudioAction;
import com.synezo.evc.model.events.ScrollToAction;
import com.synezo.evc.model.events.SetActivePanelAction;
import com.synezo.evc.model.events.ShowAction;
import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.ResizeElementAction;
import com.synezo.evc.model.events.RotateElementAction;
import com.synezo.evc.model.events.SelectElementAction;
import com.synezo.evc.model.events.SetValueAction;
import com.synezo.evc.model.events.DelayEvent;
import com.synezo.evc.model.events.EnableElementEvent;
import com.synezo.evc.model.events.HideElementEvent;
import com.synezo.evc.model.events.InsertIntoElementEvent;
import com.synezo.evc.model.events.ChangeCursorEvent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.actions.MediaAction;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods and no fields, so it is used without an instance.
 */
public class EventActionDescriber {

	/**
	 * Returns the description, or "" for any action type the switch does not handle. The casts
	 * assume that the concrete class of ea matches the type given by i(); a mismatch throws
	 * ClassCastException. showTypes is read only by the STYLE_ELEMENT case, where it picks between
	 * naming single style properties and naming grouped style kinds.
	 */
	public static String describeAction(EventAction ea, boolean showTypes) {
		// Cases append to this, so it starts empty; a few cases assign it outright instead and so
		// drop anything built before.
		String description = "";
		// Default target text for the cases that show targets; some cases rebuild it from other
		// data before appending it.
		String itemslist = "";
		// The target list keeps only ModelElement items with a non-null d(). Each name gets a
		// leading ", " and the first one is stripped, so names A and B give "'A, B'". If no item
		// qualifies the result is "''". With no items at all it stays "".
		if (ea.g().size() > 0) {
			itemslist = "'";
			for (ModelElement p : ea.g()) {
				if (p instanceof ModelElement && p.d() != null) itemslist += ", " + p.d();
			}
			itemslist = itemslist.replaceFirst(", ", "") + "'";
		}

		// Each case builds description, and every case that breaks goes on to the space cleanup at
		// the end, while the default returns "" at once and skips it.
		switch (ea.i()) {
			case NAVIGATE_LINK:
				description = Messages.getMessage("EventsDescription.link"); //$NON-NLS-1$
				// The linked target's v() is shown in quotes after the link label, followed by a
				// space and the easing fragment, which may be empty.
				description += "'" + ((LinkNavigation) ea).a().v() + "'"; //$NON-NLS-1$
				description += " " + describeEasing(ea); //$NON-NLS-1$
				break;
			case NAVIGATE_PREVIOUS_SCREEN:
				description += Messages.getMessage("EventsDescription.previousScreen"); //$NON-NLS-1$
				description += " " + describeEasing(ea); //$NON-NLS-1$
				break;
			case NAVIGATE_URL:
				// URL navigation reuses the link label, adds the word url and the quoted c()
				// value; no easing fragment is appended for this type.
				description = Messages.getMessage("EventsDescription.link"); //$NON-NLS-1$
				description += "url "; //$NON-NLS-1$
				description += "'" + ((UrlNavigation) ea).c() + "'"; //$NON-NLS-1$
				break;
			case NAVIGATE_SCENARIO:
				// Scenario navigation reuses the link label with the quoted v() of a(), and
				// appends no easing fragment.
				description = Messages.getMessage("EventsDescription.link"); //$NON-NLS-1$
				description += "'" + ((ScenarioNavigation) ea).a().v() + "'"; //$NON-NLS-1$
				break;
			case EXEC_ACTION:
				// An FBOData command shows the data master label with only the quoted d() of the
				// command's b(), read through the FboParameter type, replacing the target list
				// built above.
				if (((ExecCommandAction) ea).b() instanceof FBOData) {
					description = Messages.getMessage("EventsDescription.dataMaster"); //$NON-NLS-1$
					itemslist = "'" + ((FboParameter) ((ExecCommandAction) ea).b()).d() + "'"; //$NON-NLS-1$
				} else if (((ExecCommandAction) ea).b() instanceof FPaginationData) {
					description = Messages.getMessage("EventsDescription.paginate"); //$NON-NLS-1$
					// The first item of the action's g() list decides the page direction; any item
					// that is not first, previous or next page is described as last page.
					AbstractExpressionItem aei = (AbstractExpressionItem) ea.g().get(0);
					if (aei instanceof FFirstPage) description += Messages.getMessage("EventsDescription.firstPage"); //$NON-NLS-1$
					else if (aei instanceof FPreviousPage) description += Messages.getMessage("EventsDescription.previousPage"); //$NON-NLS-1$
					else if (aei instanceof FNextPage) description += Messages.getMessage("EventsDescription.nextPage"); //$NON-NLS-1$
					else description += Messages.getMessage("EventsDescription.lastPage"); //$NON-NLS-1$

					// The condition names are collected into a fresh quoted list, each followed by
					// ", ", so names X and Y give "'X, Y, " before the trim below turns it into
					// "'X, Y'".
					itemslist = "'";
					List<FboParameter> conds = ((ExecCommandAction) ea).g();

					// For: Every conditions
					for (int i = 0; i < conds.size(); i++) {
						FboParameter cond = conds.get(i);

						// Only the first expression item of each condition is inspected, and only
						// a MutableExpressionValue contributes a name, taken from getName() of its
						// nested a().a().
						AbstractExpressionItem abstractItem = cond.a().get(0);
						if (abstractItem instanceof MutableExpressionValue) {
							MutableExpressionValue mev = (MutableExpressionValue) abstractItem;
							itemslist += mev.a().a().getName() + ", ";
						}
					}
					// Removes the trailing ", " and closes the quote; the length check keeps the
					// substring end from going below zero.
					if (itemslist.length() >= 2) itemslist = itemslist.substring(0, itemslist.length() - 2) + "'";
				}
				// For a command whose b() is neither FBOData nor FPaginationData, description is
				// still empty here, so the result is just the target list built at the top.
				description += itemslist;
				break;
			case SHOW_ELEMENT:
				// Show, hide and set-active-panel follow one pattern: label, target list, a space
				// and the easing fragment; when the fragment is empty the trailing space is
				// removed by the trim before returning.
				description += Messages.getMessage("EventsDescription.show") + itemslist; //$NON-NLS-1$
				description += " " + describeEasing(ea); //$NON-NLS-1$
				break;
			case HIDE_ELEMENT:
				description += Messages.getMessage("EventsDescription.hide") + itemslist; //$NON-NLS-1$
				description += " " + describeEasing(ea); //$NON-NLS-1$
				break;
			case SET_ACTIVE_PANEL:
				description += Messages.getMessage("EventsDescription.setActivePanel") + itemslist; //$NON-NLS-1$
				description += " " + describeEasing(ea); //$NON-NLS-1$
				break;
			case STYLE_ELEMENT:
				// The ": " separates the targets from the style list; the substring at the end of
				// this case cuts two characters, so it removes this separator too when no style
				// label follows.
				description += Messages.getMessage("EventsDescription.changeStyle") + itemslist + ": "; //$NON-NLS-1$

				// With showTypes each StyleProperty from f() is named on its own; otherwise the
				// CssStyle groups from a() are summarized by kind.
				if (showTypes) {
					for (StyleProperty p : ((ChangeStyleCase) ea).f()) {
						// Maps each property to its localized label and adds ", " after it,
						// keeping the order in which f() returns them.
						switch (p) {
							case BACKGROUND_COLOR:
								description += Messages.getMessage("StyleParametersStepComposite.background.color");
								break;
							case BACKGROUND_IMAGE:
								description += Messages.getMessage("StyleParametersStepComposite.background.image");
								break;
							case BACKGROUND_POSITION_X:
								description += Messages.getMessage("StyleParametersStepComposite.background.halign");
								break;
							case BACKGROUND_POSITION_Y:
								description += Messages.getMessage("StyleParametersStepComposite.background.valign");
								break;
							case BACKGROUND_SIZE:
								description += Messages.getMessage("StyleParametersStepComposite.background.size");
								break;
							case BORDER_BOTTOM_COLOR:
								description += Messages.getMessage("StyleParametersStepComposite.border.bottom.color");
								break;
							case BORDER_BOTTOM_STYLE:
								description += Messages.getMessage("StyleParametersStepComposite.border.bottom.style");
								break;
							case BORDER_BOTTOM_WIDTH:
								description += Messages.getMessage("StyleParametersStepComposite.border.bottom.size");
								break;
							case BORDER_COLOR:
								description += Messages.getMessage("StyleParametersStepComposite.border.color");
								break;
							case BORDER_LEFT_COLOR:
								description += Messages.getMessage("StyleParametersStepComposite.border.left.color");
								break;
							case BORDER_LEFT_STYLE:
								description += Messages.getMessage("StyleParametersStepComposite.border.left.style");
								break;
							case BORDER_LEFT_WIDTH:
								description += Messages.getMessage("StyleParametersStepComposite.border.left.size");
								break;
							case BORDER_RADIUS:
								description += Messages.getMessage("StyleParametersStepComposite.border.radius");
								break;
							case BORDER_RIGHT_COLOR:
								description += Messages.getMessage("StyleParametersStepComposite.border.right.color");
								break;
							case BORDER_RIGHT_STYLE:
								description += Messages.getMessage("StyleParametersStepComposite.border.right.style");
								break;
							case BORDER_RIGHT_WIDTH:
								description += Messages.getMessage("StyleParametersStepComposite.border.right.size");
								break;
							case BORDER_STYLE:
								description += Messages.getMessage("StyleParametersStepComposite.border.style");
								break;
							case BORDER_TOP_COLOR:
								description += Messages.getMessage("StyleParametersStepComposite.border.top.color");
								break;
							case BORDER_TOP_STYLE:
								description += Messages.getMessage("StyleParametersStepComposite.border.top.style");
								break;
							case BORDER_TOP_WIDTH:
								description += Messages.getMessage("StyleParametersStepComposite.border.top.size");
								break;
							case BORDER_WIDTH:
								description += Messages.getMessage("StyleParametersStepComposite.border.size");
								break;
							case BOX_SHADOW:
								description += Messages.getMessage("StyleParametersStepComposite.shadow");
								break;
							case COLOR:
								description += Messages.getMessage("StyleParametersStepComposite.text.color");
								break;
							case FONT_FAMILY:
								description += Messages.getMessage("StyleParametersStepComposite.text.familyandstyle");
								break;
							case FONT_SIZE:
								description += Messages.getMessage("StyleParametersStepComposite.text.size");
								break;
							case LINE_HEIGHT:
								description += Messages.getMessage("StyleParametersStepComposite.text.lheight");
								break;
							case OPACITY:
								description += Messages.getMessage("StyleParametersStepComposite.opacity.level");
								break;
							case PADDING:
								description += Messages.getMessage("StyleParametersStepComposite.padding");
								break;
							case PADDING_BOTTOM:
								description += Messages.getMessage("StyleParametersStepComposite.padding.bottom");
								break;
							case PADDING_LEFT:
								description += Messages.getMessage("StyleParametersStepComposite.padding.left");
								break;
							case PADDING_RIGHT:
								description += Messages.getMessage("StyleParametersStepComposite.padding.right");
								break;
							case PADDING_TOP:
								description += Messages.getMessage("StyleParametersStepComposite.padding.top");
								break;
							case SPACING_HORIZONTAL:
								description += Messages.getMessage("StyleParametersStepComposite.spacing.hspacing");
								break;
							case SPACING_VERTICAL:
								description += Messages.getMessage("StyleParametersStepComposite.spacing.vspacing");
								break;
							case TEXT_ALIGN:
								description += Messages.getMessage("StyleParametersStepComposite.text.halign");
								break;
							case TEXT_DECORATION:
								description += Messages.getMessage("StyleParametersStepComposite.text.decoration");
								break;
							case VERTICAL_ALIGN:
								description += Messages.getMessage("StyleParametersStepComposite.text.valign");
								break;
							case SVG_BACKGROUND:
								description += Messages.getMessage("StyleParametersStepComposite.color.color");
								break;
							case BACKGROUND_ODD:
								description += Messages.getMessage("StyleParametersStepComposite.background.oddcolor");
								break;
							case BACKGROUND_EVEN:
								description += Messages.getMessage("StyleParametersStepComposite.background.evencolor");
								break;
							case ITEM_MARGIN:
								description += Messages.getMessage("StyleParametersStepComposite.margin");
								break;
							case ITEM_MARGIN_TOP:
								description += Messages.getMessage("StyleParametersStepComposite.margin.top");
								break;
							case ITEM_MARGIN_LEFT:
								description += Messages.getMessage("StyleParametersStepComposite.margin.left");
								break;
							case ITEM_MARGIN_RIGHT:
								description += Messages.getMessage("StyleParametersStepComposite.margin.right");
								break;
							case ITEM_MARGIN_BOTTOM:
								description += Messages.getMessage("StyleParametersStepComposite.margin.bottom");
								break;
							case EFFECTS:
								description += Messages.getMessage("StyleParametersStepComposite.effects.effects");
								break;
						}
						description += ", ";
					}
				} else {
					// a() is copied into a new list before reversing, so the labels come out in
					// the reverse of the stored order without reordering the action's own list.
					List<CssStyle> reversedStyles = new ArrayList<CssStyle>();
					reversedStyles.addAll((List) ((ChangeStyleCase) ea).a());
					Collections.reverse(reversedStyles);

					for (CssStyle s : reversedStyles) {
						// Style kinds without a case fall to default and add nothing; BACKGROUND
						// and PIJAMA share the background label.
						switch (s.g()) {
							case ROTATION:
								// Each handled kind adds its label and ", "; the final separator
								// is cut after the loop.
								description += Messages.getMessage("mainWindow.getString(Keys.MW_ROTATION)");
								description += ", ";
								break;
							case SPACING:
								description += Messages.getMessage("mainWindow.getString(Keys.MW_SPACING)");
								description += ", ";
								break;
							case BACKGROUND:
							case PIJAMA:
								description += Messages.getMessage("mainWindow.getString(Keys.MW_BACKGROUND)");
								description += ", ";
								break;
							case BORDER:
								description += Messages.getMessage("mainWindow.getString(Keys.MW_BORDER)");
								description += ", ";
								break;
							case TEXT: // no break
							case FONT:
								// TEXT and FONT share one label; the contains test over the whole
								// description adds it only once, so a style holding both kinds
								// names text a single time.
								if (!description.contains(Messages.getMessage("mainWindow.getString(Keys.MW_TEXT)"))) {
									description += Messages.getMessage("mainWindow.getString(Keys.MW_TEXT)");
									description += ", ";
								}
								break;
							case PADDING:
								description += Messages.getMessage("mainWindow.getString(Keys.MW_PADDING)");
								description += ", ";
								break;
							case TRANSPARENCY:
								description += Messages.getMessage("mainWindow.getString(Keys.MW_TRANSPARENCY)");
								description += ", ";
								break;
							default:
								// do nothing
								break;
						}
					}
				}
				// Cuts the trailing ", " left by the loops and lowercases the whole text, target
				// names included, with the default locale. With a label text of Change style, a
				// target Box and one colour label Color, "Change style 'Box': Color, " becomes
				// "change style 'box': color".
				description = description.substring(0, description.length() - 2).toLowerCase();
				break;
			case ENABLE_ELEMENT:
				// a() true selects the enable label and false the disable label; the target list
				// follows after a space, with no easing fragment.
				if (((EnableElementEvent) ea).a()) description += Messages.getMessage("EventsDescription.enable"); //$NON-NLS-1$
				else description += Messages.getMessage("EventsDescription.disable"); //$NON-NLS-1$
				description += " " + itemslist; //$NON-NLS-1$
				break;
			case FOCUS_ELEMENT:
				// Focus adds only its label and the target list, with no easing fragment.
				description += Messages.getMessage("EventsDescription.focus") + " " + itemslist; //$NON-NLS-1$
				break;
			case SCROLL_TO_ELEMENT:
				description += Messages.getMessage("EventsDescription.scrollTo") + itemslist; //$NON-NLS-1$
				description += " " + describeEasing(ea); //$NON-NLS-1$
				break;
			case VALUE_ELEMENT:
				// The setValue label comes first; with no targets nothing else is added, because
				// itemslist is then "" as well.
				description += Messages.getMessage("EventsDescription.setValue"); //$NON-NLS-1$
				if (((SetValueAction) ea).g().size() > 0) {
					// Only the first target decides how the value is shown: as an image, as a data
					// view or as a plain constant.
					ModelElement p = ((SetValueAction) ea).g().get(0);
					// SIMPLE values are described from the value object's own type; any other
					// value type shows d() of b() in quotes, or 'none' when b() is null.
					if (((SetValueAction) ea).a().c() == DefaultActionValueType.SIMPLE) {
						final boolean setImage = p instanceof ImageComponent;
						final boolean fromBinding = p instanceof AbstractDataView;
						if (setImage) {
							// Image targets assign description, so the setValue label is replaced
							// by the setImage label. An image constant with a null a() shows
							// 'none' and a text constant shows 'empty'.
							description = Messages.getMessage("EventsDescription.setImage"); //$NON-NLS-1$
							if (((SetValueAction) ea).b() instanceof ExpressionConstantImage) {
								if (((ExpressionConstantImage) ((SetValueAction) ea).b()).a() != null) description += "'" + ((ExpressionConstantImage) ((SetValueAction) ea).b()).a().d() + "'";
								else description += "'none'"; //$NON-NLS-1$
							} else if (((SetValueAction) ea).b() instanceof ExpressionConstantText) {
								description += "'empty'"; //$NON-NLS-1$
							}
						} else if (fromBinding) {
							// A target that is an AbstractDataView shows a fixed text instead of
							// the stored value.
							description += "'Updated from value of datamaster'";
						} else if (((SetValueAction) ea).b() instanceof ExpressionConstant) {
							// A plain constant shows its a() in quotes; any other SIMPLE value
							// adds no value text.
							description += "'" + ((ExpressionConstant) ((SetValueAction) ea).b()).a() + "'"; //$NON-NLS-1$
						}
					} else {
						if (((SetValueAction) ea).b() != null) description += "'" + ((SetValueAction) ea).b().d() + "'"; //$NON-NLS-1$
						else description += "'none'"; //$NON-NLS-1$
					}
					// When the first target is a Variable, every target is cast to Variable and
					// its v() listed, so variables a and b give "'a, b'"; the target list from the
					// top is replaced.
					if (p instanceof Variable) {
						description += " to " + Messages.getMessage("EventsDescription.variable"); //$NON-NLS-1$
						itemslist = "'";
						for (ModelElement var : ((SetValueAction) ea).g()) {
							itemslist += ((Variable) var).v() + ", ";
						}
						// Drops the final ", " and closes the quote; the list is not empty here
						// because g() was checked above.
						itemslist = itemslist.substring(0, itemslist.length() - 2) + "'";
					} else {
						// Other targets keep the target list built at the top, placed after " to
						// ".
						description += " to ";
					}
				}
				description += itemslist;
				break;
			case DELAY_TIME:
				// The delay replaces anything built so far; a() is printed as is with ms, so 500
				// gives the label followed by 500ms.
				description = Messages.getMessage("EventsDescription.delay") + ((DelayEvent) ea).a() + "ms"; //$NON-NLS-1$
				break;



			case SELECT_ELEMENT:
				description += Messages.getMessage("EventsDescription.selectValue"); //$NON-NLS-1$
				// A SIMPLE value casts b() to ExpressionConstant and shows its a(); otherwise
				// b().d() is shown, both in quotes, followed by " from " and the targets.
				if (((SelectElementAction) ea).a().c() == DefaultActionValueType.SIMPLE) // if value type is simple -> use value as it is
				    description += "'" + ((ExpressionConstant) ((SelectElementAction) ea).b()).a() + "'"; //$NON-NLS-1$
				else
                    description += "'" + ((SelectElementAction) ea).b().d() + "'"; //$NON-NLS-1$
			    description += " from "; //$NON-NLS-1$
				description += itemslist;
				break;
			case MOVE_ELEMENT:
				description += Messages.getMessage("EventsDescription.move") + itemslist; //$NON-NLS-1$

				// x position
				switch (((MoveElementAction) ea).b().c()) {
					case NO_MOVE:
						description += " to x: current value"; //$NON-NLS-1$
						break;
					case FIXED:
						description += " to x: " + ((MoveElementAction) ea).b().b().d().replaceAll("'", "") + "px"; //$NON-NLS-1$
						break;
					case OFFSET:
						description += " by x: " + ((MoveElementAction) ea).b().b().d().replaceAll("'", "") + "px"; //$NON-NLS-1$
						break;
					case CURSOR_CURRENT:
						description += " to x: current cursor 'x'"; //$NON-NLS-1$
						break;
					case CURSOR_START:
						description += " to x: start cursor 'x'"; //$NON-NLS-1$
						break;
					case CALCULATED:
						description += " to x: '" + ((MoveElementAction) ea).b().b().d() + "'"; //$NON-NLS-1$
						break;
					case PIN_CENTER:
						description += " to x: pin to center with margin: " + ((MoveElementAction) ea).b().b().d().replaceAll("'", "") + "px";
						break;
					case PIN_BEGINNING:
						description += " to x: pin to left with margin: " + ((MoveElementAction) ea).b().b().d().replaceAll("'", "") + "px";
						break;
					case PIN_END:
						description += " to x: pinned to right with margin: " + ((MoveElementAction) ea).b().b().d().replaceAll("'", "") + "px";
						break;
				}

				// y position
				switch (((MoveElementAction) ea).a().c()) {
					// The y part starts with ", " so it follows the x part, giving for example "
					// to x: 20px, y: current value".
					case NO_MOVE:
						description += ", y: current value"; //$NON-NLS-1$
						break;
					case FIXED:
						description += ", y: " + ((MoveElementAction) ea).a().b().d().replaceAll("'", "") + "px"; //$NON-NLS-1$
						break;
					case OFFSET:
						description += ", y: " + ((MoveElementAction) ea).a().b().d().replaceAll("'", "") + "px"; //$NON-NLS-1$
						break;
					case CURSOR_CURRENT:
						description += ", y: current cursor 'y'"; //$NON-NLS-1$
						break;
					case CURSOR_START:
						description += ", y: start cursor 'y'"; //$NON-NLS-1$
						break;
					case CALCULATED:
						description += ", y: '" + ((MoveElementAction) ea).a().b().d() + "'"; //$NON-NLS-1$
						break;
					case PIN_CENTER:
						description += ", y: pinned to center with margin: " + ((MoveElementAction) ea).a().b().d().replaceAll("'", "") + "px";
						break;
					case PIN_BEGINNING:
						description += ", y: pin to top with margin: " + ((MoveElementAction) ea).a().b().d().replaceAll("'", "") + "px";
						break;
					case PIN_END:
						description += ", y: pinned to bottom with margin: " + ((MoveElementAction) ea).a().b().d().replaceAll("'", "") + "px";
						break;
				}

				// effect
				description += " " + describeEasing(ea); //$NON-NLS-1$

				break;
			case RESIZE_ELEMENT:
				description += Messages.getMessage("EventsDescription.resize") + itemslist; //$NON-NLS-1$

				// width
				switch (((ResizeElementAction) ea).a().c()) {
					case NO_RESIZE:
						description += " to w: current width"; //$NON-NLS-1$
						break;
					case FIXED:
						description += " to w: " + ((ResizeElementAction) ea).a().b().d().replaceAll("'", "") + "px"; //$NON-NLS-1$
						break;
					case PERCENTAGE:
						description += " to w: " + ((ResizeElementAction) ea).a().b().d().replaceAll("'", "") + "% of parent width";
						break;
					case CALCULATED:
						description += " to w: '" + ((ResizeElementAction) ea).a().b().d() + "'"; //$NON-NLS-1$
						break;
				}

				// height
				switch (((ResizeElementAction) ea).b().c()) {
					case NO_RESIZE:
						description += ", h: current height"; //$NON-NLS-1$
						break;
					case FIXED:
						description += ", h: " + ((ResizeElementAction) ea).b().b().d().replaceAll("'", "") + "px"; //$NON-NLS-1$
						break;
					case PERCENTAGE:
						description += ", h: " + ((ResizeElementAction) ea).b().b().d().replaceAll("'", "") + "% of parent height";
						break;
					case CALCULATED:
						description += ", h: '" + ((ResizeElementAction) ea).b().b().d() + "'"; //$NON-NLS-1$
						break;
				}

				// effect
				description += " " + describeEasing(ea); //$NON-NLS-1$
				break;
			case INSERT_INTO_ELEMENT:
				description += Messages.getMessage("EventsDescription.insertInto") + itemslist; //$NON-NLS-1$
				// The insert target from a() is cast to ModelElement and shown by d(). A target of
				// any other type throws.
				description += " " + Messages.getMessage("EventsDescription.insertInto2") + "'" + ((ModelElement) ((InsertIntoElementEvent) ea).a()).d() + "'";
				break;
			case PLAY_AUDIO:
				// a() true means play: the targets' v() are joined with "," without a space and
				// the last comma is cut, so s1 and s2 give "'s1,s2'". Otherwise description is
				// replaced by the stop label with no targets.
				if (((PlayAudioAction) ea).a()) {
					description += Messages.getMessage("EventsDescription.playAudio"); //$NON-NLS-1$
					itemslist = "'";
					for (ModelElement p : ((PlayAudioAction) ea).g()) {
						itemslist += p.v() + ",";
					}
					itemslist = itemslist.substring(0, itemslist.length() - 1) + "'";
					description += " " + itemslist; //$NON-NLS-1$
				} else {
					description = Messages.getMessage("EventsDescription.stopAudio"); //$NON-NLS-1$
				}
				break;
			case ROTATE_ELEMENT:
				description += Messages.getMessage("EventsDescription.rotate") + itemslist; //$NON-NLS-1$

				// TO and BY strip the quotes from d() and add a degree sign, so '45' gives 45°;
				// CALCULATED shows the expression in quotes.
				switch (((RotateElementAction) ea).a().c()) {
					case TO:
						description += " to angle: " + ((RotateElementAction) ea).a().b().d().replaceAll("'", "") + "°"; //$NON-NLS-1$
						break;
					case BY:
						description += " by angle: " + ((RotateElementAction) ea).a().b().d().replaceAll("'", "") + "°"; //$NON-NLS-1$
						break;
					case CALCULATED:
						description += " to angle: '" + ((RotateElementAction) ea).a().b().d() + "'"; //$NON-NLS-1$
						break;
				}

				// effect
				description += " " + describeEasing(ea); //$NON-NLS-1$
				break;
			case CHANGE_CURSOR:
				description += Messages.getMessage("EventsDescription.changeCursor");
				// The message key is built from the enum text lowercased with Locale.ENGLISH.
				// The looked-up label is lowercased as well.
				description += Messages.getMessage("CursorEventType." + ((ChangeCursorEvent) ea).a().toString().toLowerCase(Locale.ENGLISH)).toLowerCase();
				break;
			default:
				return "";
		}

		// WE REMOVE THE DOUBLE WHITESPACES.
		description = description.replace("  ", " ").trim();

		// By now each pair of spaces has been joined into one and the ends trimmed, so an empty
		// easing fragment leaves no trailing space in the result.
		return description;
	}


	/**
	 * Returns a string with the easing effect if applies and the duration in MS
	 *
	 */
	public static String describeEasing(EventAction ea) {
		// Stays "" when the action has no effect settings or its type has no case below, so
		// callers can append " " plus this result unconditionally and rely on the final trim.
		String easing = "";
		String aux;

		switch (ea.i()) {
			// For link navigation, previous screen and active panel, the transition type name is
			// lowercased to build a key under TransitionTypeValues, and the looked-up text is
			// lowercased again; a constant named NAME gives the key TransitionTypeValues.name. The
			// duration from b() follows, then ms.
			case NAVIGATE_LINK:
				if (((LinkNavigation) ea).b() != null) {
					aux = Messages.getMessage("EventsDescription.withEffect");
					// name() of the enum constant is used, so the key depends on the constant's
					// declared name and not on any display text.
					aux += Messages.getMessage("TransitionTypeValues." + ((LinkNavigation) ea).b().a().name().toLowerCase(Locale.ENGLISH)).toLowerCase(Locale.ENGLISH);
					aux += " ";
					aux += Messages.getMessage("EventsDescription.easingDuration");
					aux += ((LinkNavigation) ea).b().b();
					easing = aux + "ms";
				}
				break;
			case NAVIGATE_PREVIOUS_SCREEN:
				// Same shape as link navigation, reading the transition from a() of the action
				// instead of b().
				if (((PreviousScreenNavigation) ea).a() != null) {
					aux = Messages.getMessage("EventsDescription.withEffect");
					aux += Messages.getMessage("TransitionTypeValues." + ((PreviousScreenNavigation) ea).a().a().name().toLowerCase(Locale.ENGLISH)).toLowerCase(Locale.ENGLISH);
					aux += " ";
					aux += Messages.getMessage("EventsDescription.easingDuration");
					aux += ((PreviousScreenNavigation) ea).a().b();
					easing = aux + "ms";
				}
				break;
			case SHOW_ELEMENT:
				// Show and hide take the effect from a().a() under an EffectsPane key, add the
				// easing c() only when it is set, then the duration b() and ms; these labels are
				// not lowercased.
				if (((ShowAction) ea).a() != null) {
					aux = Messages.getMessage("EventsDescription.withEffect");
					aux += Messages.getMessage("EffectsPane." + ((ShowAction) ea).a().a().name().toLowerCase(Locale.ENGLISH));
					if (((ShowAction) ea).a().c() != null) {
						aux += " ";
						aux += Messages.getMessage("EventsDescription.andEasing");
						aux += Messages.getMessage("EffectsPane." + ((ShowAction) ea).a().c().name().toLowerCase(Locale.ENGLISH));
					}
					aux += " ";
					aux += Messages.getMessage("EventsDescription.easingDuration");
					// The duration is turned to text with toString(), so b() must be set whenever
					// an effect is present.
					aux += ((ShowAction) ea).a().b().toString();
					easing = aux + "ms";
				}
				break;
			case HIDE_ELEMENT:
				// Mirrors the show case for hide actions, with the same optional easing part.
				if (((HideElementEvent) ea).a() != null) {
					aux = Messages.getMessage("EventsDescription.withEffect");
					aux += Messages.getMessage("EffectsPane." + ((HideElementEvent) ea).a().a().name().toLowerCase(Locale.ENGLISH));
					if (((HideElementEvent) ea).a().c() != null) {
						aux += " ";
						aux += Messages.getMessage("EventsDescription.andEasing");
						aux += Messages.getMessage("EffectsPane." + ((HideElementEvent) ea).a().c().name().toLowerCase(Locale.ENGLISH));
					}
					aux += " ";
					aux += Messages.getMessage("EventsDescription.easingDuration");
					aux += ((HideElementEvent) ea).a().b().toString();
					easing = aux + "ms";
				}
				break;
			case SET_ACTIVE_PANEL:
				// Same as link navigation, reading the transition from a() of the action.
				if (((SetActivePanelAction) ea).a() != null) {
					aux = Messages.getMessage("EventsDescription.withEffect");
					aux += Messages.getMessage("TransitionTypeValues." + ((SetActivePanelAction) ea).a().a().name().toLowerCase(Locale.ENGLISH)).toLowerCase(Locale.ENGLISH);
					aux += " ";
					aux += Messages.getMessage("EventsDescription.easingDuration");
					aux += ((SetActivePanelAction) ea).a().b();
					easing = aux + "ms";
				}
				break;
			case SCROLL_TO_ELEMENT:
				// Scroll, move, resize and rotate need both the settings object and its easing
				// c(); with either null the result stays empty. Only the easing and duration are
				// shown, not an effect type.
				if (((ScrollToAction) ea).b() != null && ((ScrollToAction) ea).b().c() != null) {
					aux = Messages.getMessage("EventsDescription.withEasing");
					aux += Messages.getMessage("EffectsPane." + ((ScrollToAction) ea).b().c().name().toLowerCase(Locale.ENGLISH));
					aux += " ";
					aux += Messages.getMessage("EventsDescription.easingDuration");
					aux += ((ScrollToAction) ea).b().b().toString();
					easing = aux + "ms";
				}
				break;
			case MOVE_ELEMENT:
				// The move action keeps these settings in e().
				if (((MoveElementAction) ea).e() != null && ((MoveElementAction) ea).e().c() != null) {
					aux = Messages.getMessage("EventsDescription.withEasing");
					aux += Messages.getMessage("EffectsPane." + ((MoveElementAction) ea).e().c().name().toLowerCase(Locale.ENGLISH));
					aux += " ";
					aux += Messages.getMessage("EventsDescription.easingDuration");
					aux += ((MoveElementAction) ea).e().b().toString();
					easing = aux + "ms";
				}
				break;
			case RESIZE_ELEMENT:
				// The resize action keeps these settings in c().
				if (((ResizeElementAction) ea).c() != null && ((ResizeElementAction) ea).c().c() != null) {
					aux = Messages.getMessage("EventsDescription.withEasing");
					aux += Messages.getMessage("EffectsPane." + ((ResizeElementAction) ea).c().c().name().toLowerCase(Locale.ENGLISH));
					aux += " ";
					aux += Messages.getMessage("EventsDescription.easingDuration");
					aux += ((ResizeElementAction) ea).c().b().toString();
					easing = aux + "ms";
				}
				break;
			case ROTATE_ELEMENT:
				// The rotate action keeps these settings in b().
				if (((RotateElementAction) ea).b() != null && ((RotateElementAction) ea).b().c() != null) {
					aux = Messages.getMessage("EventsDescription.withEasing");
					aux += Messages.getMessage("EffectsPane." + ((RotateElementAction) ea).b().c().name().toLowerCase(Locale.ENGLISH));
					aux += " ";
					aux += Messages.getMessage("EventsDescription.easingDuration");
					aux += ((RotateElementAction) ea).b().b().toString();
					easing = aux + "ms";
				}
				break;
			// Any other type has no easing and returns "".
			default:
				break;
		}
		return easing;
	}
}

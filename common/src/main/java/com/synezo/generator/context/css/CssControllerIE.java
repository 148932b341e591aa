/*
 * Builds the Internet Explorer specific CSS rules for one canvas component by choosing a recipe
 * from the component's adapted type and filling CssRule objects through the IE utilities.
 * processCssRules first stores the no-event flag on the shared utils object, so every utils setter
 * called afterwards sees it. For container types it appends the rules from processChildren only
 * when that flag is true. Layout components whose layout is not free also get a vertical-alignment
 * rule on a child selector.
 */
package com.synezo.generator.context.css;

import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IDataList;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.prototyper.api.ui.component.IMenuNode;
import com.synezo.prototyper.api.ui.component.IRootComponent;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CSS controller that generates the IE specific css rules.
 */
public final class CssControllerIE extends CssController {

	/**
	 * Suffix that targets the direct child with class valign of a layout's selector;
	 * createAlignment appends it.
	 */
	static final String VALIGN_IE     = " > .valign";
	private static final String EXTENSION  = "-ie.css";

	public CssControllerIE(ApplicationContext context) {
		super(context);
	}

	@Override
	protected CssControllerUtils createCssControllerUtils(ApplicationContext applicationContext) {
		return new CssControllerIEUtils(applicationContext); 
	}

	@Override
	protected CssControllerIEUtils getControllerUtils() {
		return (CssControllerIEUtils) super.getControllerUtils(); 
	}

	@Override
	public List<CssRule> processCssRules(ICanvasComponent component, IStyle style, Boolean isNoEventRule) {
		// The flag is stored before any setter runs because the setters below take no flag
		// argument and read it from the utils object.
		CssControllerIEUtils utils = getControllerUtils(); 
		utils.setIsNoEventRule(isNoEventRule);
		List<CssRule> rules = new ArrayList<CssRule>();

		// identity is used only when a menu node's selector is rebuilt.
		String identity = ControllerUtils.getID(component);
		String selector = utils.getSelector(component);
		TypeAdaptor.ComponentType type = TypeAdaptor.getComponentType(component);
		// itemCon starts with the same selector as selector; only the MENUNODE case replaces it.
		CssRule itemCon = new CssRule(utils.getSelector(component));

		switch (type) {
		case MASTERINSTANCE:
			// A master instance takes background and opacity from its master's root style, not
			// from the style passed in.
			IMaster master = ((IMasterInstance) component).getApiSource();
			IStyle styleMaster = master.getApiRoot().getApiStyle();
			utils.setBackground(itemCon, styleMaster, component);
			utils.setOpacity(itemCon,styleMaster);
			addRule(rules, itemCon);
			break;
		case ROOTCOMPONENT:
			IRootComponent root = (IRootComponent) component;
			ICanvas canvas = root.getApiCanvas();
			// Only screen, template and master canvases get background, opacity and children; the
			// alignment call below runs for every root component.
			switch (TypeAdaptor.getComponentType(canvas)) {
			case SCREEN:
			case TEMPLATE:
			case MASTER:
				utils.setBackground(itemCon, style, component);
				utils.setOpacity(itemCon,style);
				addRule(rules, itemCon);
				if (isNoEventRule)
					rules.addAll(processChildren(component, isNoEventRule));
				break;                
			}
			createAlignment(selector, root.getApiLayout(), rules);
			break;
		case GROUP:
		case DYNAMICPANEL:
			// Draw border, background, size and position are in a level above
			// Only process children
			if (isNoEventRule)
				rules.addAll(processChildren(component, isNoEventRule));
			break;
		case PANEL:
		case CELLCONTAINER:
			// setBorder takes a list of rules, so the single rule is wrapped.
			utils.setBorder(Collections.singletonList(itemCon), style, component);
			utils.setBackground(itemCon, style, component);
			utils.setOpacity(itemCon,style);
			addRule(rules, itemCon);
			// Create vertical alignment table
			createAlignment(selector, (ILayout) component, rules);
			if (isNoEventRule)
				rules.addAll(processChildren(component, isNoEventRule));
			break;
		case TABLE:
			utils.setTable(itemCon, style);
			utils.setBackground(itemCon, style, component);
			utils.setOpacity(itemCon,style);
			addRule(rules, itemCon);
			if (isNoEventRule)
				rules.addAll(processChildren(component, isNoEventRule));
			break;
		case DATALIST:
			utils.setBackground(itemCon, style, component);
			utils.setOpacity(itemCon,style);
			addRule(rules, itemCon);
			IDataList dataList = (IDataList) component;
			// bg color for tr rows - TD
			CssRule oddRowTd = new CssRule(selector + " tr.odd" + " td");
			utils.setBackground(oddRowTd,
					(isNoEventRule?((IDataList) component).getApiOddItemStyle():style.getOddPijama()),
					component);
			// If setBackground added no attributes, neither the td rule nor the transparent tr
			// rule is emitted.
			if (oddRowTd.getAttributes().size() > 0) {
				// The odd-row cells are positioned relative, and a separate rule makes the odd row
				// itself transparent.
				oddRowTd.add(StyleProperty.POSITION, "relative");
				addRule(rules, oddRowTd);
				 // Add tr
			        CssRule oddRow = new CssRule(selector + " tr.odd");
			        oddRow.add(StyleProperty.BACKGROUND_COLOR, "transparent");
			        addRule(rules, oddRow);
			}
			// The even-row rules repeat the odd-row pattern, for example "#d1 tr.even td" and "#d1
			// tr.even".
			CssRule evenRowTd = new CssRule(selector + " tr.even" + " td");
			utils.setBackground(evenRowTd,
					(isNoEventRule?((IDataList) component).getApiEvenItemStyle():style.getEvenPijama()),
					component);
			if (evenRowTd.getAttributes().size() > 0) {
				evenRowTd.add(StyleProperty.POSITION, "relative");
				addRule(rules, evenRowTd);
				 // Add tr
			        CssRule evenRow = new CssRule(selector + " tr.even");
			        evenRow.add(StyleProperty.BACKGROUND_COLOR, "transparent");
			        addRule(rules, evenRow);
			}

			if (isNoEventRule)
				rules.addAll(processChildren(component, isNoEventRule));
			break;
		case DATACELL:
			utils.setBackground(itemCon, style, component);
			// Data cells always get relative positioning, even when no background was set.
			itemCon.add(StyleProperty.POSITION, "relative");
			utils.setOpacity(itemCon,style);
			addRule(rules, itemCon);
			if (isNoEventRule)
				rules.addAll(processChildren(component, isNoEventRule));
			break;
		case LINE:
			utils.setBorder(Collections.singletonList(itemCon), style, component);
			utils.setOpacity(itemCon,style);
			utils.setRotation(itemCon, style, component);
			addRule(rules, itemCon);
			break;
		case INDEX:
		case SUMMARY:
		case RICHTEXT:
		case BUTTON:
		case RECTANGLE:
		case ELLIPSE:
		case TRIANGLE:
		case CALLOUT:
			utils.setBorder(Collections.singletonList(itemCon), style, component);
			utils.setBackground(itemCon, style, component);
			utils.setOpacity(itemCon,style);
			utils.setRotation(itemCon, style, component);
			addRule(rules, itemCon);
			break;
		case IMAGE:
			utils.setRotation(itemCon, style, component);
			utils.setOpacity(itemCon,style);
			addRule(rules, itemCon);
			break;
		case DATE:
		case TIME:
		case DATETIME:
		case FILE:
			utils.setBackground(itemCon, style, component);
			utils.setOpacity(itemCon,style);
			addRule(rules, itemCon);
			addRule(rules, itemCon);
			break;
		case DROPDOWN:    	
		case NATIVEDROPDOWN:
			utils.setOpacity(itemCon,style);
			// Add the dropdown selector to have the opacity when compile
			addRule(rules, itemCon);

			// The options rule uses the component selector plus "-options", for example
			// "#dd1-options".
			CssRule optionsCon = new CssRule(selector + "-options");
			utils.setBackground(optionsCon, style, component);
			// After setBackground, the background colour is added directly from the style whenever
			// it is non-null.
			String optionsBgColor = style.getProperty(StyleProperty.BACKGROUND_COLOR);
			if (optionsBgColor != null){
				optionsCon.add(StyleProperty.BACKGROUND_COLOR,optionsBgColor);
			}
			addRule(rules,optionsCon);
			break;
		case MENUNODE:
			// A menu node inside both a custom component and a menu node gets a selector scoped by
			// its canvas root's ID. For example, root "r1" and node "m2" give "[masteritem=r1]
			// #m2".
			if (Utils.hasParent(component, CustomComponent.class) &&
					Utils.hasParent(component, IMenuNode.class)) {
				itemCon.setSelector("[masteritem=" + ControllerUtils.getID(component.getApiCanvas().getApiRoot()) + "] " +
						"#" + identity);
			} 
			// The dimensions are set and then the width is removed, both as a plain property and
			// as an expression, so the remaining dimension attributes still apply.
			utils.setDimension(itemCon, style, component);
			itemCon.remove(StyleProperty.WIDTH);
			itemCon.removeExpression(StyleProperty.WIDTH);
			utils.setBackground(itemCon, style, component);
			utils.setOpacity(itemCon,style);
			addRule(rules, itemCon);
			// Children are skipped when the context has a mobile canvas, even if the flag is set.
			if (!context.hasMobileCanvas() && isNoEventRule)
				rules.addAll(processChildren(component, isNoEventRule));
			break;
		default:
			// Types not listed get only background and opacity, plus children when the flag is
			// set.
			utils.setBackground(itemCon, style, component);
			utils.setOpacity(itemCon,style);
			addRule(rules, itemCon);
			if (isNoEventRule)
				rules.addAll(processChildren(component, isNoEventRule));
			break;
		}

		return rules;
	}

	@Override
	protected String getExtension() { 
		return EXTENSION;
	}
	
    /**
     * Adds nothing if any argument is null or the layout type is FREE. Otherwise it adds one rule,
     * for example "#p1 > .valign", whose vertical-align is the toString of the layout's vertical
     * alignment.
     */
    private void createAlignment(String selector, ILayout layout, List<CssRule> rules){
        if (selector != null && layout != null && rules != null){
            if (!layout.getApiLayoutType().equals(ILayout.ApiLayoutType.FREE)){
                CssRule alignCon = new CssRule(selector + VALIGN_IE);
                alignCon.add(StyleProperty.VERTICAL_ALIGN, layout.getApiVerticalAlignment().toString());
                addRule(rules, alignCon);
            }
        }
    }

}

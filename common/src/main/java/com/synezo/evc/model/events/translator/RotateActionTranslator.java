/*
 * Serializes rotate actions as an element named after the action type. It holds the target items
 * from serializeItems, an "angle" child with a "type" attribute and an expression, and an optional
 * effect. If the angle cannot be written, a fallback angle of type BY with constant "0" is stored
 * instead, and the exception is recorded. Reading resolves items from the 7.8.0+ "items" list or
 * the older single "item" attribute, then rebuilds the angle and effect only when at least one
 * item resolved.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.RotateActionValueType;
import com.synezo.evc.model.events.RotateElementAction;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.events.effects.translators.EffectTranslator;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Translator of rotate actions
 *
 */
public class RotateActionTranslator implements ComponentRefTranslator<RotateElementAction>, ItemsTranslator {
	
	/**
	 * Shared instance, created lazily on the first getInstance call.
	 */
	protected static RotateActionTranslator instance = null;

	/**
	 * Returns the unique instance of this Translator or creates it.
	 * 
	 * @return the RotateActionTranslator instance.
	 */
	public static RotateActionTranslator getInstance() {
		if (instance==null) {
			instance = new RotateActionTranslator();
		}
		return instance;
	}

	@Override
	public Element toElement(RotateElementAction rotateAction, List<Exception> exceptions, ProjectState state) throws SiteXmlSchemaException {
		Element rotate = new Element(rotateAction.getEventActionType().toString());

		rotate.addContent(serializeItems(rotateAction, exceptions, state));

		Element angleElement = new Element("angle");
		// On any failure the partial content is removed, and the angle becomes BY with a constant
		// "0" expression. The element therefore always carries a type and an expression.
		try {
			angleElement.setAttribute("type", rotateAction.getAngleItem().getValue().toString());
			angleElement.addContent(ExpressionTranslator.getInstance().toElement(rotateAction.getAngleItem().getExpression(), exceptions, state));
		} catch (Exception e) {
			exceptions.add(e);
			angleElement.removeContent();
			angleElement.setAttribute("type", RotateActionValueType.BY.toString());
			// This fallback serialization runs outside the try, so an exception here propagates to
			// the caller.
			angleElement.addContent(ExpressionTranslator.getInstance().toElement(new ExpressionConstantText(null, "0"), exceptions, state));
		}
		// The angle element is attached only after its try/catch has run, after the items.
		rotate.addContent(angleElement);
		
		// The effect is optional and is only written when present.
		if(rotateAction.getEffect()!=null){
			EffectTranslator effectTranslator = new EffectTranslator();
			rotate.addContent(effectTranslator.toElement(rotateAction.getEffect(), exceptions, state));
		}
		
		return rotate;
	}

	@Override
	public RotateElementAction fromElement(Element resizeElem, Object baseObject,
			ProjectState state) throws SiteXmlSchemaException {
		
		List<ModelElement> itemList = new ArrayList<ModelElement>();
		// Version 7.8.0 and later store items as "item" children. Earlier versions store a single
		// id in the "item" attribute.
		if (state.getSettings().compareTo(new ProjectVersion(7,8,0)) >=0) {
			//From version 7.8.0 on, the items are stored as a list of "item" children.
			for(Element item : resizeElem.getChild("items").getChildren("item")) {
				// Ids that do not resolve are skipped.
				ModelElement model = state.getElementById(item.getText());
				if (model!=null) {
					itemList.add(model);
				}
			}		
		} else {
			ModelElement model = state.getElementById(resizeElem.getAttributeValue("item"));
			if (model!=null) {
				itemList.add(model);
			}
		}
		
		// Unlike resize, the effect is parsed only when at least one item resolved.
		if (itemList.size()>0) {
			EffectModel effect = (new EffectTranslator()).fromElement(resizeElem, baseObject, state);
			
			Element angleElement = resizeElem.getChild("angle");
			String op = angleElement.getAttributeValue("type");
			AbstractExpressionItem angle = ExpressionTranslator.getInstance().fromElement(angleElement, null, state);
									
			// The "type" attribute is mapped back to a RotateActionValueType and passed with the
			// angle expression.
			RotateActionValueType opType = RotateActionValueType.getActionValueType(op);
				    		
			RotateElementAction action = new RotateElementAction(itemList, angle, opType);

			if(effect!=null) {
				action.setEffect(effect);
			}
			
			return action;
		}
		// No resolved item means no action.
		return null;
	}
	
	@Override
	public List<RotateElementAction> fromElementList(Element baseElem, Object baseObject,
			ProjectState state) {
		return null;
	}
}

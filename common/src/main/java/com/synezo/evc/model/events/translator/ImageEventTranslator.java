/*
 * Converts value-setting actions between the model and XML elements. Targets come from a single
 * legacy item attribute or from an items list, depending on the project's settings version. When
 * every resolved target is an ImageComponent and the parsed value is a plain text constant, the
 * text is treated as a file path and replaced by an image constant. One shared instance is handed
 * out by getInstance.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantImage;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.DefaultActionValueType;
import com.synezo.evc.model.events.SetValueAction;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class ImageEventTranslator implements ComponentRefTranslator<SetValueAction>, ItemsTranslator {
	
	protected static ImageEventTranslator instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static ImageEventTranslator getInstance() {
		if (instance == null) instance = new ImageEventTranslator();
		return instance;
	}
	
	@Override
	public Element toElement(SetValueAction action, List<Exception> exceptions, ProjectState state) throws SiteXmlSchemaException {
		Element e = new Element(action.getEventActionType().toString());
		// The value item's value is written as the type attribute, and fromElement maps it back
		// through DefaultActionValueType.
		e.setAttribute("type",action.getValueItem().getValue().toString());
		e.addContent(serializeItems(action, exceptions, state));
		e.addContent(ExpressionTranslator.getInstance().toElement(action.getValue(), exceptions, state));
		return e;
	}

	@Override
	public SetValueAction fromElement(Element eventEl, Object iterationItem,	ProjectState state) throws SiteXmlSchemaException  {
		String typeStr = eventEl.getAttributeValue("type");
		List<ModelElement> items = new ArrayList<ModelElement>();
		boolean areImages = true;
		// Settings older than 7.8.0 use a single item attribute. This branch returns directly, so
		// it yields an action with an empty item list even when that id resolves to nothing.
		if (state.getSettings().compareTo(new ProjectVersion(7,8,0)) < 0) {
			ModelElement el = state.getElementById(eventEl.getAttributeValue("item"));
			if (el != null) items.add(el);
			// The value expression is parsed from the event element itself, with no iteration
			// item.
			AbstractExpressionItem aeit = ExpressionTranslator.getInstance().fromElement(eventEl, null, state);
			//If it's a CanvasComponentModel and the Image is a Text
			if (el instanceof ImageComponent && aeit instanceof ExpressionConstantText) {
				aeit = toImageConstant((ExpressionConstantText)aeit, state);
			}
			return new SetValueAction(items, aeit, DefaultActionValueType.getActionValueType(typeStr));
		} else {
			Element c = eventEl.getChild("items");
			// Ids that do not resolve are skipped. areImages stays true only if every resolved
			// element is an ImageComponent.
			for (Object o : c.getChildren("item")) {
				Element e = (Element)o;
				ModelElement el = state.getElementById(e.getText());
				if (el != null) {
					items.add(el);
					areImages &= el instanceof ImageComponent;
				}
			}
		}
		// When no id resolved, null is returned instead of an action. With an empty list areImages
		// would still be true, so the conversion below is never reached for it.
		if (items.size() > 0) {
			AbstractExpressionItem aeit = ExpressionTranslator.getInstance().fromElement(eventEl, null, state);
			if (areImages && aeit instanceof ExpressionConstantText) {
				aeit = toImageConstant((ExpressionConstantText)aeit, state);
			}
			return new SetValueAction(items, aeit, DefaultActionValueType.getActionValueType(typeStr));
		}
		return null;
	}
	
	/**
	 * Interprets the text as a file path. If the file is missing or the ImageFile constructor
	 * throws, the returned constant holds a null image.
	 */
	private ExpressionConstantImage toImageConstant(ExpressionConstantText exp, ProjectState state) {
		ImageFile img = null;
		File f = new File(exp.getText());
		if (f.exists()) {
			try {
				img = new ImageFile(f, state.getFileTree());
			} catch (Exception e1) {
			}
		}
		return new ExpressionConstantImage(null, img);
	}

	@Override
	public List<SetValueAction> fromElementList(Element eventEl,	Object iterationItem, ProjectState state) {
		return null;
	}

}

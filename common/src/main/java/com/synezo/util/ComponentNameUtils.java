/*
 * Static helpers, with no shared state, for two jobs: working on editor components and finding
 * free names. On the component side, collectWithChildren flattens a component and its visible
 * children into one list with the parent first. copyValues and syncValues flatten two trees this
 * way and pair the entries by position. On the naming side, nextUniqueName numbers a name against
 * a list it is given. uniqueName instead asks the project, through isNameTaken, which names are
 * used for a component type, and findFreeIndex counts up from a start index.
 */
package com.synezo.util;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.gui.model.identification.ComponentIdentifier;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ComponentNameUtils {

	/**
	 * Obtains the identification of the component.
	 * @return The ComponentIdentifier of the component
	 */

	public static ComponentIdentifier getIdentification(
			AbstractIdentifiedComponent component) {
		return component.getIdRegistry();
	}

	public static void refreshAll(List<AbstractStyledComponent> toRefresh){
		for (AbstractIdentifiedComponent aic : toRefresh) {
			aic.update();
		}
	}

	public static void copyValues(AbstractIdentifiedComponent acopiar, AbstractIdentifiedComponent pegar) {
		// Both trees are flattened the same way, so equal positions pair matching components; the
		// second list must hold at least as many entries as the first, or get throws
		// IndexOutOfBoundsException.
		List<CanvasComponentModel> copiadas = collectWithChildren(acopiar, false);
		List<CanvasComponentModel> pegadas = collectWithChildren(pegar, false);
		copyValuesBetween(copiadas, pegadas);
	}

	private static void copyValuesBetween(List<CanvasComponentModel> fuente, List<CanvasComponentModel> destino) {
		for (int i = 0; i < fuente.size(); i++) {
			CanvasComponentModel compCopiada = fuente.get(i);
			CanvasComponentModel compPegada = destino.get(i);
			compPegada.setLabel(compCopiada.getLabel());
		}
	}

	public static void syncValues(AbstractIdentifiedComponent acopiar, AbstractIdentifiedComponent pegar) {
		List<CanvasComponentModel> copiadas = collectWithChildren(acopiar, false);
		List<CanvasComponentModel> pegadas = collectWithChildren(pegar, false);
		syncValuesBetween(copiadas, pegadas);
	}

	private static void syncValuesBetween(List<CanvasComponentModel> fuente, List<CanvasComponentModel> destino) {
		for (int i = 0; i < fuente.size(); i++) {
			CanvasComponentModel compCopiada = fuente.get(i);
			CanvasComponentModel compPegada = destino.get(i);
			// Unlike copyValuesBetween, the source label goes to resolveId rather than being set,
			// and each target is updated right after.
			compPegada.resolveId(compCopiada.getLabel());
			compPegada.update();
		}
	}

	public static List<CanvasComponentModel> collectWithChildren(AbstractIdentifiedComponent comp, boolean forceInvisible) {
		List<CanvasComponentModel> result = new ArrayList<>();
		if (comp instanceof ChildCollector) {
			// The parent goes first, so index 0 of the list is always comp itself.
			result.add((CanvasComponentModel) comp);
			ChildCollector collectpare = (ChildCollector) comp;
			List<?> children = collectpare.getVisibleSiteComponents(forceInvisible);
			// The unchecked cast means a child that is not a CanvasComponentModel only throws
			// ClassCastException later, when it is read from the list.
			result.addAll((Collection<? extends CanvasComponentModel>) children);
		} else
			result.add((CanvasComponentModel) comp);
		return result;
	}

	public static String getEncodedName(AbstractIdentifiedComponent component) {
		String displayName = component.getLabel();
		try {
			// URLEncoder turns spaces into '+', and the replace turns them back, so "My Button"
			// stays "My Button" while "a/b" becomes "a%2Fb"; a literal '+' is already encoded as
			// "%2B" and is left alone.
			displayName = URLEncoder.encode(component.getDisplayName(), "UTF-8").replaceAll("\\+", " ");
		} catch (UnsupportedEncodingException e) {
			// the label is returned when the name can't be encoded
		}
		return displayName;
	}

	public static String nextUniqueName(String originalDisplayName, List<String> existingNames) {
		// Only a numeric last word after a space is stripped: "Button 3" becomes "Button", while
		// "Button3" and "3" stay whole.
		String splitted[] = originalDisplayName.split(" ");
		if (splitted.length > 1){
			String last = splitted[splitted.length-1];
			try{
				Integer.parseInt(last);
				//es un número el último
				originalDisplayName = originalDisplayName.substring(0, originalDisplayName.lastIndexOf(" "));
			}catch (NumberFormatException e) {
				//no es un número, así que no pasa nada
			}
		}
		// Only names made of the base, a space and a trailing word count. Base "Button"
		// with "Button 1" and "Button 4" existing gives "Button 5"; with no match it gives "Button
		// 1".
		int max=1;
		for (String name : existingNames) {
			int sp = name.lastIndexOf(" ");
			// A name with no space becomes a one-element array, which the length check below
			// skips.
			String currentSplitted[] = sp < 0 ? new String[]{name} : new String[]{name.substring(0, sp), name.substring(sp + 1)};
			if (currentSplitted.length==2){
				//solo el indice diferencia, si es el mismo sino me sirve
				if(currentSplitted[0].equals(originalDisplayName)){
					//voy a comparar el numero para ver si es mas grande o no
					try{
						int in = Integer.parseInt(currentSplitted[1]);
						// max stays one above the highest match, so a match below 1, such as
						// "Button 0", leaves it at 1.
						if(in>=max) max=in+1;
					}catch (NumberFormatException e) {
						//no es un numero así que no puede afectar a la numeración de los clones
					}
				}
			}
		}
		return originalDisplayName+" "+max;
	}

	public static String uniqueName(EVCProjectModel project, String name, IModelComponent.ModelComponentType type) {
		if (isNameTaken(project, name, type)) {
			String preffix = name;
			int sufix = 2;
			String splitted[] = preffix.split(" ");
			try {
				// A numeric last word becomes both the start index and, through lastIndexOf, the
				// cut point; the substring stops one character earlier to drop the space, and a
				// single-word name such as "7" leaves an empty prefix.
				sufix = Integer.parseInt(splitted[splitted.length - 1]);
				int index = name.lastIndexOf(splitted[splitted.length - 1]);
				preffix = splitted.length > 1 ? preffix.substring(0, index - 1) : "";
			} catch (NumberFormatException e) {}
			String separator = !preffix.isEmpty() ? " " : "";
			// The search starts at the index already in the name, so a taken "Screen 3" tries
			// "Screen 3" again, then "Screen 4", while a taken "Screen" starts at "Screen 2".
			sufix = findFreeIndex(project, preffix, sufix, type);
			return preffix + separator + sufix;
		} else
			return name;
	}

	private static int findFreeIndex(EVCProjectModel project, String prefix, int sufix, IModelComponent.ModelComponentType type) {
		int suf = sufix;
		boolean pisada = true;
		while (pisada == true) {
			String separator = !prefix.isEmpty() ? " " : "";
			pisada = isNameTaken(project, prefix + separator + suf, type);
			// sufix trails suf by one step, so when the loop ends it holds the last index checked,
			// which is the first free one.
			sufix = suf;
			suf++;
		}
		return sufix;
	}

	private static boolean isNameTaken(EVCProjectModel project, String name, IModelComponent.ModelComponentType type) {
		switch (type) {
		case SCREEN:
			return project.existsScreenName(name);
		case SCENARIO:
			return project.existsScenarioName(name);
		case TEMPLATE:
			return project.existsTemplateName(name);
		case MASTER:
			return project.existsMasterName(name);
		case VARIABLE:
			return project.existsVariableName(name);
		case BUSINESSOBJECT:
			return project.existsBusinessObjectName(name);
		// Any other component type counts as never taken, so uniqueName returns such names
		// unchanged.
		default:
			break;
		}
		return false;
	}

	/** Same as uniqueName(project, name, type). */
	public static String a(EVCProjectModel project, String name, IModelComponent.ModelComponentType type) {
		// The two overloads of a differ only in parameter types, so a call with a project, a name
		// and a type resolves here.
		return uniqueName(project, name, type);
	}

	/** Gives the copy the labels of the original's components (copyValues). */
	public static void a(AbstractIdentifiedComponent original, AbstractIdentifiedComponent copy) {
		copyValues(original, copy);
	}
}

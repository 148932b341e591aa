/*
 * Resolves the six scenario diagram element types from the GMF element type registry by id, maps
 * them to their model classes, and supplies icons for those classes. Icon lookups go through one
 * image registry keyed by element name and filled on a miss from getProvidedImageDescriptor, which
 * picks a themed palette icon for four instance classes and otherwise asks the plugin for the item
 * image of a new instance. getElement adapts a hint to an element type and looks it up in an
 * identity map, and isKnownElementType checks a set of the same six types. The image registry, map
 * and set are static and are each built on first use.
 */
package com.synezo.evc.igu.gmf.activityscenarios.providers;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.activityscenarios.ScenarioAction2;
import com.synezo.evc.igu.activityscenarios.ScenarioDecision2;
import com.synezo.evc.igu.activityscenarios.ScenarioNote2;
import com.synezo.evc.igu.activityscenarios.ScenarioPage;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class ActivityScenariosElementTypes extends ElementInitializers {
	
	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private ActivityScenariosElementTypes() {
	}
	
	/**
	 * Built on the first getElement call. Keys are compared by reference, so only the exact type
	 * instances stored here match a hint.
	 */
	private static Map elements;
	
	/**
	 * One registry shared by both getImage and getImageDescriptor, so an entry stored by either is
	 * reused by the other.
	 */
	private static ImageRegistry imageRegistry;
	
	/**
	 * Filled on the first isKnownElementType call and then never changed.
	 */
	private static Set KNOWN_ELEMENT_TYPES;
	
	/**
	 * The static constants are resolved when the class initializes, before any lazy map or set
	 * that stores them is built.
	 */
	public static final IElementType ActivityScenario_79 = getElementType("ActivityScenarios.diagram.ActivityScenario_79"); //$NON-NLS-1$
	
	public static final IElementType ScenarioPage_1001 = getElementType("ActivityScenarios.diagram.ScenarioPage_1001"); //$NON-NLS-1$
	
	public static final IElementType ScenarioAction_1002 = getElementType("ActivityScenarios.diagram.ScenarioAction_1002"); //$NON-NLS-1$
	
	public static final IElementType ScenarioDecision_1003 = getElementType("ActivityScenarios.diagram.ScenarioDecision_1003"); //$NON-NLS-1$
	
	public static final IElementType ScenarioTransition_3001 = getElementType("ActivityScenarios.diagram.ScenarioTransition_3001"); //$NON-NLS-1$
	
	public static final IElementType ScenarioNote_4000 = getElementType("ActivityScenarios.diagram.ScenarioNote_4000"); //$NON-NLS-1$
	
	private static ImageRegistry getImageRegistry() {
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry();
		}
		return imageRegistry;
	}
	
	/**
	 * The key is the bare name, so two elements with the same name in different packages share one
	 * cached icon.
	 */
	private static String getImageRegistryKey(ENamedElement element) {
		return element.getName();
	}
	
	/**
	 * A structural feature is redirected to its containing class if that is concrete, otherwise to
	 * its type if that is a concrete EClass. An abstract class, or anything that is not an EClass
	 * after the redirect, gives null.
	 */
	private static ImageDescriptor getProvidedImageDescriptor(ENamedElement element) {
		if (element instanceof EStructuralFeature) {
			EStructuralFeature feature = ((EStructuralFeature) element);
			EClass eContainingClass = feature.getEContainingClass();
			EClassifier eType = feature.getEType();
			if (eContainingClass != null && !eContainingClass.isAbstract()) {
				element = eContainingClass;
			} else if (eType instanceof EClass && !((EClass) eType).isAbstract()) {
				element = eType;
			}
		}
		if (element instanceof EClass) {
			EClass eClass = (EClass) element;
			if (!eClass.isAbstract()) {
                                // The instance class is matched against four model interfaces in
                                // turn, and the first match returns a fixed palette file from the
                                // theme directory.
                                if (eClass.getInstanceClass().equals(ScenarioPage.class)) {
                                        return EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "file_icon_normal.png");
                                } else if (eClass.getInstanceClass().equals(ScenarioDecision2.class)) {
                                        return EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "diamond_icon_normal.png");
                                } else if (eClass.getInstanceClass().equals(ScenarioAction2.class)) {
                                        return EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "gear_icon_normal.png");
                                } else if (eClass.getInstanceClass().equals(ScenarioNote2.class)) { 
                                        return EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "note.png");
                                }
                                // Any other concrete class gets a throwaway instance from its
                                // package's factory, so the plugin's item providers can return the
                                // icon they show for it.
                                return EVCPlugin.getInstance().getItemImageDescriptor(eClass.getEPackage().getEFactoryInstance().create(eClass));
			}
		}
		return null;
	}
	
	/**
	 * Returns 'ImageDescriptor' for the diagram model element icon.
	 */
	public static ImageDescriptor getImageDescriptor(ENamedElement element) {
		String key = getImageRegistryKey(element);
		ImageDescriptor imageDescriptor = getImageRegistry().getDescriptor(key);
		// On a miss the descriptor is computed once and stored, even when it is only the
		// missing-image placeholder, so later calls skip the lookup.
		if (imageDescriptor == null) {
			imageDescriptor = getProvidedImageDescriptor(element);
			if (imageDescriptor == null) {
				imageDescriptor = ImageDescriptor.getMissingImageDescriptor();
			}
			getImageRegistry().put(key, imageDescriptor);
		}
		return imageDescriptor;
	}
	
	/**
	 * The returned Image is created and owned by the image registry, so callers should not dispose
	 * it.
	 */
	public static Image getImage(ENamedElement element) {
		String key = getImageRegistryKey(element);
		Image image = getImageRegistry().get(key);
		if (image == null) {
			ImageDescriptor imageDescriptor = getProvidedImageDescriptor(element);
			if (imageDescriptor == null) {
				imageDescriptor = ImageDescriptor.getMissingImageDescriptor();
			}
			getImageRegistry().put(key, imageDescriptor);
			// The descriptor is stored first and then read back, because the registry creates the
			// Image from it on get.
			image = getImageRegistry().get(key);
		}
		return image;
	}
	
	public static ImageDescriptor getImageDescriptor(IAdaptable hint) {
		ENamedElement element = getElement(hint);
		// A hint whose type is not one of the six gives null rather than a placeholder.
		if (element == null) {
			return null;
		}
		return getImageDescriptor(element);
	}
	
	public static Image getImage(IAdaptable hint) {
		ENamedElement element = getElement(hint);
		if (element == null) {
			return null;
		}
		return getImage(element);
	}
	
	/**
	 * Returns 'ENamedElement' by hint.
	 * 
	 * @param hint any adaptable object which provides IElementType at request
	 * @return eclass or null, if the element type is not known
	 */
	public static ENamedElement getElement(IAdaptable hint) {
		// If the hint does not adapt, type is null and the lookup below returns null.
		Object type = hint.getAdapter(IElementType.class);
		if (elements == null) {
			elements = new IdentityHashMap();
			
			elements.put(ActivityScenario_79, ActivityScenariosPackage.PACKAGE_INSTANCE
				.getActivityScenario());
			
			elements.put(ScenarioPage_1001, ActivityScenariosPackage.PACKAGE_INSTANCE
				.getScenarioPage());
			
			elements.put(ScenarioAction_1002, ActivityScenariosPackage.PACKAGE_INSTANCE
				.getScenarioAction());
			
			elements.put(ScenarioDecision_1003, ActivityScenariosPackage.PACKAGE_INSTANCE
				.getScenarioDecision());
			
			elements.put(ScenarioTransition_3001, ActivityScenariosPackage.PACKAGE_INSTANCE
				.getScenarioTransition());
			
			elements.put(ScenarioNote_4000, ActivityScenariosPackage.PACKAGE_INSTANCE
				.getScenarioNote());
			
		}
		// A type not stored above, or null, gives null.
		return (ENamedElement) elements.get(type);
	}
	
	private static IElementType getElementType(String id) {
		return ElementTypeRegistry.getInstance().getType(id);
	}
	
	public static boolean isKnownElementType(IElementType elementType) {
		if (KNOWN_ELEMENT_TYPES == null) {
			KNOWN_ELEMENT_TYPES = new HashSet();
			KNOWN_ELEMENT_TYPES.add(ActivityScenario_79);
			KNOWN_ELEMENT_TYPES.add(ScenarioPage_1001);
			KNOWN_ELEMENT_TYPES.add(ScenarioAction_1002);
			KNOWN_ELEMENT_TYPES.add(ScenarioDecision_1003);
			KNOWN_ELEMENT_TYPES.add(ScenarioTransition_3001);
			KNOWN_ELEMENT_TYPES.add(ScenarioNote_4000);
		}
		// Unlike getElement's identity map, this set matches through equals and hashCode.
		return KNOWN_ELEMENT_TYPES.contains(elementType);
	}
	
}

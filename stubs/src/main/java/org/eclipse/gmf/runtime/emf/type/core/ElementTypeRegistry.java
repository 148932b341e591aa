/*
 * Stand-in for the GMF runtime's ElementTypeRegistry: the element types by id. Types declared under the
 * extension point org.eclipse.gmf.runtime.emf.type.core.elementTypes (hintedType elements with id,
 * semanticHint, eclass and the metamodel's nsURI) are read when the platform runs. Any other id, in the form
 * plugin.EClassName_hint, gets a hinted type with that hint and the EClass of that name in the loaded packages.
 */
package org.eclipse.gmf.runtime.emf.type.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

public class ElementTypeRegistry {

	public static final String EXTENSION_POINT = "org.eclipse.gmf.runtime.emf.type.core.elementTypes";

	private static final ElementTypeRegistry INSTANCE = new ElementTypeRegistry();

	private final Map<String, IElementType> types = new LinkedHashMap<String, IElementType>();

	private final Map<String, IConfigurationElement> declared = new LinkedHashMap<String, IConfigurationElement>();

	private ElementTypeRegistry() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
				for (IConfigurationElement type : element.getChildren()) {
					if (type.getAttribute("id") != null) {
						declared.put(type.getAttribute("id"), type);
					}
				}
			}
		}
	}

	public static ElementTypeRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized IElementType getType(String id) {
		IElementType type = types.get(id);
		if (type == null) {
			IConfigurationElement element = declared.get(id);
			String hint = element != null ? element.getAttribute("semanticHint") : id.substring(id.lastIndexOf('_') + 1);
			EClass eClass = null;
			if (element != null && element.getParent() instanceof IConfigurationElement) {
				EPackage ePackage = EPackage.Registry.INSTANCE.getEPackage(((IConfigurationElement) element.getParent()).getAttribute("nsURI"));
				EClassifier classifier = ePackage == null ? null : ePackage.getEClassifier(element.getAttribute("eclass"));
				eClass = classifier instanceof EClass ? (EClass) classifier : null;
			}
			// An id with no declared type gets a made-up hinted type here, where GMF's registry
			// answers null. For "x.y.Foo_bar" the hint is "bar" and the EClass is the first loaded
			// classifier named "Foo". For "x.Foo", which has no underscore, the hint is the whole
			// id and the EClass name is empty, so no EClass is found.
			if (element == null) {
				eClass = findEClass(id.substring(id.lastIndexOf('.') + 1, Math.max(id.lastIndexOf('.') + 1, id.lastIndexOf('_'))));
			}
			type = new HintedType(id, element != null ? element.getAttribute("name") : id, hint, eClass);
			types.put(id, type);
		}
		return type;
	}

	private static EClass findEClass(String name) {
		for (Object value : EPackage.Registry.INSTANCE.values().toArray()) {
			if (value instanceof EPackage && ((EPackage) value).getEClassifier(name) instanceof EClass) {
				return (EClass) ((EPackage) value).getEClassifier(name);
			}
		}
		return null;
	}

	public synchronized IElementType getElementType(EObject element) {
		for (String id : declared.keySet()) {
			getType(id);
		}
		for (IElementType type : types.values()) {
			if (type.getEClass() != null && type.getEClass() == element.eClass()) {
				return type;
			}
		}
		return null;
	}

	private static class HintedType implements IHintedType {

		private final String id, displayName, semanticHint;

		private final EClass eClass;

		HintedType(String id, String displayName, String semanticHint, EClass eClass) {
			this.id = id;
			this.displayName = displayName;
			this.semanticHint = semanticHint;
			this.eClass = eClass;
		}

		public String getId() {
			return id;
		}

		public String getDisplayName() {
			return displayName;
		}

		public EClass getEClass() {
			return eClass;
		}

		public String getSemanticHint() {
			return semanticHint;
		}

		public <T> T getAdapter(Class<T> adapter) {
			return adapter.isInstance(this) ? adapter.cast(this) : null;
		}

		@Override
		public String toString() {
			return id;
		}
	}
}

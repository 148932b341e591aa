/*
 * Stand-in for the GMF runtime's EMFCoreUtil: the proxy id of an element, its URI fragment.
 */
package org.eclipse.gmf.runtime.emf.core.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class EMFCoreUtil {

	public static String getProxyID(EObject object) {
		if (object == null) {
			return "";
		}
		return object.eIsProxy() ? EcoreUtil.getURI(object).fragment()
				: object.eResource() == null ? "" : object.eResource().getURIFragment(object);
	}
}

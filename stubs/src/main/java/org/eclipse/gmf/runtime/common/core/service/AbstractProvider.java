/*
 * Stand-in for the GMF runtime's AbstractProvider: a service provider, created from the class attributes of
 * an extension point's elements, that tells whether it provides an operation.
 */
package org.eclipse.gmf.runtime.common.core.service;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public abstract class AbstractProvider {

	public boolean provides(IOperation operation) {
		return true;
	}

	/** The providers that the running platform's plug-ins declare under the given extension point. */
	public static List<Object> createProviders(String extensionPointId) {
		List<Object> providers = new ArrayList<Object>();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			for (IConfigurationElement element : registry.getConfigurationElementsFor(extensionPointId)) {
				if (element.getAttribute("class") != null) {
					try {
						providers.add(element.createExecutableExtension("class"));
					} catch (CoreException e) {
						Platform.getLog(AbstractProvider.class).log(e.getStatus());
					}
				}
			}
		}
		return providers;
	}
}

/*
 * Returns the elements of one extension point from whichever registry RegistryFactory.getRegistry
 * returns, which the example and the test set with setDefaultRegistryProvider.
 */
package org.brinorel.qms.rcp.util;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.RegistryFactory;

/** Reads extensions from the platform's extension registry. */
public class ExtensionPointUtils {

	public static IConfigurationElement[] getConfigurationElementsById(String extensionPointId) {
		return RegistryFactory.getRegistry().getConfigurationElementsFor(extensionPointId);
	}
}

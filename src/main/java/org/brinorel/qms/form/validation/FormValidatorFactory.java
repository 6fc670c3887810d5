/*
 * Hands out one shared default-perspective FormValidator, built lazily. It also hands out
 * per-namespace standalone validators, cached until the current perspective id differs from the
 * one they were built for.
 */
package org.brinorel.qms.form.validation;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.brinorel.qms.expression.engine.exception.ExpressionEngineException;
import org.brinorel.qms.rcp.util.ExtensionPointUtils;
import org.brinorel.qms.util.PerspectiveUtils;

public class FormValidatorFactory 
{
	/**
	 * Maps namespace to validator for the perspective held in _currPersp, and is cleared and
	 * refilled together with it.
	 */
	private static Map<String, FormValidator> validatorsByNamespace = new HashMap<String, FormValidator>() ;
	
    /**
     * This is null before the first build and after a failed one, which forces a rebuild.
     */
    private static String _currPersp = null;
    
    private static FormValidator validator = null;
	
	/**
	 * Builds the validator on the first call and returns the same instance afterwards. If the
	 * constructor throws, the field stays null and the next call tries again.
	 */
	public static FormValidator createValidator() throws ExpressionEngineException
	{
		if (validator == null) {
			validator = new FormValidator ();
		}
		return validator;
	}

	public static FormValidator createValidator( String namespace ) throws ExpressionEngineException
	{
		String persp = PerspectiveUtils.getCurrentPerspectiveId();
		
		// rebuild the namespace validators when the perspective changes
		if( _currPersp == null ||
		   !_currPersp.equals(persp)){
			_currPersp = persp;
			validatorsByNamespace.clear();
			// Each namespaced resource gets its own standalone validator, so a namespace seen
			// twice keeps only the last one. A failed rebuild is tried again on the next call.
			try {
				updateNamespaceMap();
			} catch (ExpressionEngineException e) {
				_currPersp = null;
				throw e;
			}
		}
		
		// Gives null for a namespace that has no resource under the current perspective.
		return validatorsByNamespace.get( namespace );
	}
	
	private static void updateNamespaceMap() throws ExpressionEngineException
	{
		
		IConfigurationElement[] configElements = ExtensionPointUtils.getConfigurationElementsById( FormValidator.FORM_VALIDATION_RES_EXT_PT);
		
		for (IConfigurationElement element : configElements) {

			String provider = element.getAttribute("provider").trim();
			if (!provider.equals(_currPersp))
				continue;

			String ns = element.getAttribute("namespace");
			// Resources without a namespace are left to the default FormValidator, which reads
			// only those.
			if (ns == null)
				continue;

			String resPath = element.getAttribute("path").trim();
			String pluginId = element.getDeclaringExtension().getNamespaceIdentifier();
			// For example, plugin id p and path rules/x.xml give platform:/plugin/p/rules/x.xml.
			String fileName = FormValidator.FILE_PROTOCOL +  pluginId + "/" + resPath;
			// If this throws, the entries already added stay in the map until the next rebuild
			// clears them.
			FormValidator formValidator = new FormValidator( fileName );

			validatorsByNamespace.put(ns, formValidator);
		}		
	}
}

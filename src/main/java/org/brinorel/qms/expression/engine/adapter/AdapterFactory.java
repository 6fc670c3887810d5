package org.brinorel.qms.expression.engine.adapter;

import java.util.HashMap;
import java.util.Map;

import org.brinorel.qms.expression.QMSItem;
import org.brinorel.qms.expression.core.engine.ExpressionService;

/** Turns items of one type into services that run them; factories are registered by type. */
public abstract class AdapterFactory {

	/**
	 * Static, so the registration is shared by the whole JVM.
	 */
	private static Map<ExpressionService.Type, AdapterFactory> factories = new HashMap<ExpressionService.Type, AdapterFactory>();

	public static void registerFactory(ExpressionService.Type type, AdapterFactory factory) {
		// Registering again for a type replaces the earlier factory.
		factories.put(type, factory);
	}

	public static AdapterFactory getFactory(ExpressionService.Type type) {
		// Returns null for a type with no registered factory.
		return factories.get(type);
	}

	public abstract ExpressionService getAdapter(QMSItem item);
}

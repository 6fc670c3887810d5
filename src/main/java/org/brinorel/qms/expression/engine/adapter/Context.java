package org.brinorel.qms.expression.engine.adapter;

import java.util.HashMap;
import java.util.Map;

import org.brinorel.qms.expression.Mode;
import org.brinorel.qms.expression.engine.provider.MethodFactory;

/** Named values by type that the engine reads and writes, with the configuration it runs under. */
public class Context {

	public enum Type {INPUT, OUTPUT, DATATYPE};

	/**
	 * One map per type, created by the first single-name assign.
	 */
	private Map<Type, Map<String, Object>> values = new HashMap<Type, Map<String, Object>>();
	/**
	 * Each context has its own configuration, whose method factory stays null until one is
	 * registered.
	 */
	private Configuration configuration = new Configuration();
	private Mode mode;

	public void assign(Type type, String name, Object value) {
		values.computeIfAbsent(type, t -> new HashMap<String, Object>()).put(name, value);
	}

	/** Keeps the given name-to-value map itself as all values of this type. */
	@SuppressWarnings("unchecked")
	public void assign(Type type, Object map) {
		// Later assign and remove calls for this type write into the caller's map.
		values.put(type, (Map<String, Object>) map);
	}

	public Object lookup(Type type, String name) {
		Map<String, Object> map = values.get(type);
		// An unknown type, an unknown name and a stored null all return null.
		return map == null ? null : map.get(name);
	}

	public void remove(Type type, String name) {
		Map<String, Object> map = values.get(type);
		// Removing from a type never assigned does nothing.
		if (map != null)
			map.remove(name);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	/** Holds the method factory that rules take their methods from. */
	public static class Configuration {

		private MethodFactory methodFactory;

		public void registerMethodFactory(MethodFactory methodFactory) {
			// Replaces any factory registered earlier.
			this.methodFactory = methodFactory;
		}

		public MethodFactory getMethodFactory() {
			return methodFactory;
		}
	}
}

package org.brinorel.qms.expression;

import java.util.Map;

import org.brinorel.qms.expression.core.engine.ExpressionService;

/** One rule of a topic: the form field it is run for, its type and its attributes as written. */
public class QMSItem {

	/**
	 * The engine runs this item only when the requested name equals this exactly.
	 */
	private String name;
	private ExpressionService.Type type;
	private Map<String, String> attributes;

	public QMSItem(String name, ExpressionService.Type type, Map<String, String> attributes) {
		this.name = name;
		this.type = type;
		this.attributes = attributes;
	}

	public String getName() {
		return name;
	}

	public ExpressionService.Type getType() {
		return type;
	}

	/**
	 * Returns null for an attribute the item does not have.
	 */
	public String getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}
}

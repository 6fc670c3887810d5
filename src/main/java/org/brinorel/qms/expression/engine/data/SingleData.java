package org.brinorel.qms.expression.engine.data;

/** A typed value: one object or a List of them. */
public class SingleData implements Data {

	private DataTypes.Type type;
	private Object value;

	/**
	 * value may be a single object, a List of them, or null.
	 */
	public SingleData(DataTypes.Type type, Object value) {
		this.type = type;
		this.value = value;
	}

	public DataTypes.Type getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}
}

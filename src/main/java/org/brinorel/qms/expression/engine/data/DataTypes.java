package org.brinorel.qms.expression.engine.data;

/** The data types a field value can have. */
public interface DataTypes {

	/**
	 * NUMBER values are compared as BigDecimal in MethodFactory. The other types use their natural
	 * order.
	 */
	public enum Type {STRING, NUMBER, DATE};
}

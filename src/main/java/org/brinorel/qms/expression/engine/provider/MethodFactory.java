/*
 * Evaluates the method an edit rule names, checking a field's values against the comparison values
 * under the field's data type. EditAdapterFactory records an error whenever test returns false,
 * and callers share one instance.
 */
package org.brinorel.qms.expression.engine.provider;

import java.math.BigDecimal;
import java.util.List;

import org.brinorel.qms.expression.engine.data.DataTypes;
import org.brinorel.qms.expression.engine.exception.ExpressionEngineException;

/** The methods that edit rules name. */
public class MethodFactory {

	private static final MethodFactory INSTANCE = new MethodFactory();

	public static MethodFactory getInstance() {
		return INSTANCE;
	}

	/** Tests a field's values against the other values; every method but required passes no value. */
	public boolean test(String method, List<?> values, List<?> others, DataTypes.Type type) throws ExpressionEngineException {
		// required is checked before the empty check because it is the only method that fails on a
		// null or empty list, or on any null or blank element: for example, ["blue", " "] fails.
		if (method.equals("required"))
			return values != null && !values.isEmpty() && values.stream().noneMatch(v -> v == null || v.toString().isBlank());
		if (values == null || values.isEmpty())
			return true;
		switch (method) {
		case "matches":
			// The pattern is the first comparison value, so others must not be empty, and
			// String.matches requires the whole string to match.
			return values.stream().allMatch(v -> v.toString().matches(others.get(0).toString()));
		case "equals":
			// Lists of different lengths are never equal, and otherwise elements are compared
			// pairwise by index.
			return same(values, others, type);
		case "notEquals":
			return !same(values, others, type);
		case "lessThan":
			// Only the first values are compared, and an empty others list passes: a from date
			// later than its to date gives compare > 0 and fails.
			return others.isEmpty() || compare(values.get(0), others.get(0), type) < 0;
		default:
			throw new ExpressionEngineException("Unknown edit method: " + method);
		}
	}

	private boolean same(List<?> values, List<?> others, DataTypes.Type type) {
		if (values.size() != others.size())
			return false;
		for (int i = 0; i < values.size(); i++) {
			if (compare(values.get(i), others.get(i), type) != 0)
				return false;
		}
		return true;
	}

	/** NUMBER values compare as numbers, all others by their natural order. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int compare(Object value, Object other, DataTypes.Type type) {
		if (type == DataTypes.Type.NUMBER)
			return new BigDecimal(value.toString()).compareTo(new BigDecimal(other.toString()));
		// Values of different classes make compareTo throw ClassCastException.
		return ((Comparable) value).compareTo(other);
	}
}

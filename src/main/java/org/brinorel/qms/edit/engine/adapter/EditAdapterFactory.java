package org.brinorel.qms.edit.engine.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.brinorel.qms.edit.engine.data.ValidationError;
import org.brinorel.qms.expression.QMSItem;
import org.brinorel.qms.expression.core.engine.ExpressionService;
import org.brinorel.qms.expression.engine.adapter.AdapterFactory;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.engine.data.DataTypes;

/** Runs Edit items: tests a field's input with the item's method and records an error when it fails. */
public class EditAdapterFactory extends AdapterFactory {

	private static final EditAdapterFactory INSTANCE = new EditAdapterFactory();

	public static EditAdapterFactory getInstance() {
		return INSTANCE;
	}

	/** The other values are the INPUT of the item's field, else its value constant. */
	@Override
	@SuppressWarnings("unchecked")
	public ExpressionService getAdapter(QMSItem item) {
		// A new service is built for each item. Its attributes are read on every run.
		return (ctx, name) -> {
			String field = item.getAttribute("field");
			// Without a field attribute, the single value attribute is the comparison value.
			// Otherwise the other field's INPUT is used, which is null if that field was never
			// given.
			List<?> others = field == null ? Collections.singletonList(item.getAttribute("value"))
					: (List<?>) ctx.lookup(Context.Type.INPUT, field);
			// A passing test records nothing. A method name MethodFactory does not know throws
			// ExpressionEngineException.
			if (ctx.getConfiguration().getMethodFactory().test(item.getAttribute("method"),
					(List<?>) ctx.lookup(Context.Type.INPUT, name), others == null ? Collections.emptyList() : others,
					(DataTypes.Type) ctx.lookup(Context.Type.DATATYPE, name)))
				return;
			// The list is created on the first failure of a run and shared by the later items. One
			// field can therefore collect several errors.
			List<ValidationError> errors = (List<ValidationError>) ctx.lookup(Context.Type.OUTPUT, "EDITERRORS");
			if (errors == null)
				ctx.assign(Context.Type.OUTPUT, "EDITERRORS", errors = new ArrayList<ValidationError>());
			// The error is filed under the name the rules ran for, with the item's message
			// attribute.
			errors.add(new ValidationError(name, item.getAttribute("message")));
		};
	}
}

package org.brinorel.qms.expression.core.engine;

import org.brinorel.qms.expression.QMSItem;
import org.brinorel.qms.expression.QMSTopic;
import org.brinorel.qms.expression.engine.adapter.AdapterFactory;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.engine.exception.ExpressionEngineException;

/** Runs a topic's items through the adapters registered for their types. */
public class ExpressionEngine implements ExpressionService {

	private QMSTopic topic;

	public ExpressionEngine(QMSTopic topic) {
		this.topic = topic;
	}

	/** Clears the earlier EDITERRORS, then runs every item named name. */
	public void execute(Context ctx, String name) throws ExpressionEngineException {
		// Errors from an earlier call are dropped first so they cannot carry over. Other OUTPUT
		// values and all INPUT stay.
		ctx.remove(Context.Type.OUTPUT, "EDITERRORS");
		for (QMSItem item : topic.getItem()) {
			// name must not be null. Items run in topic order, and each item's type needs a
			// factory registered beforehand.
			if (name.equals(item.getName()))
				AdapterFactory.getFactory(item.getType()).getAdapter(item).execute(ctx, name);
		}
	}
}

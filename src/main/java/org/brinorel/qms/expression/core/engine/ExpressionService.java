package org.brinorel.qms.expression.core.engine;

import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.engine.exception.ExpressionEngineException;

/** Runs the rules named for a form field against a context. */
public interface ExpressionService {

	/**
	 * Edit is the only type, and the key AdapterFactory registers factories under.
	 */
	public enum Type {Edit};

	/**
	 * One method, so adapters can be lambdas.
	 */
	public void execute(Context ctx, String name) throws ExpressionEngineException;
}

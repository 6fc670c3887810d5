package org.brinorel.qms.expression.engine.exception;

/** Thrown when edit rules cannot be loaded or run. */
public class ExpressionEngineException extends Exception {

	public ExpressionEngineException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, such as a failed load.
	 */
	public ExpressionEngineException(String message, Throwable cause) {
		super(message, cause);
	}
}

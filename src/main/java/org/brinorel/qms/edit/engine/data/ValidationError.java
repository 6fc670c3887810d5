package org.brinorel.qms.edit.engine.data;

/** An error an edit rule found in a form field. */
public class ValidationError {

	private String fieldName;
	private String message;

	/**
	 * fieldName is the name the rules ran for. message is taken from the rule's message attribute.
	 */
	public ValidationError(String fieldName, String message) {
		this.fieldName = fieldName;
		this.message = message;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getMessage() {
		return message;
	}
}

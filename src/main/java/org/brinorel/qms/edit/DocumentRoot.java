package org.brinorel.qms.edit;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.brinorel.qms.expression.QMSTopic;

/** The root of a loaded edit document. */
public class DocumentRoot extends MinimalEObjectImpl.Container {

	/**
	 * Set once when the document is loaded.
	 */
	private QMSTopic topic;

	public DocumentRoot(QMSTopic topic) {
		this.topic = topic;
	}

	public QMSTopic getTopic() {
		return topic;
	}
}

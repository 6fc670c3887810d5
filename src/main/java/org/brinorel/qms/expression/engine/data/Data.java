package org.brinorel.qms.expression.engine.data;

/** A value handed to the expression engine. */
public interface Data {
}

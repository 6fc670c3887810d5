package org.brinorel.qms.expression;

/** The mode the expression engine runs rules in. */
public enum Mode {QUERY, ASSERT, ANY};

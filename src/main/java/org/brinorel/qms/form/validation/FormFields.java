/*
 * Declares the string keys for form fields, each with a value spelled exactly like its constant's
 * name. As interface fields they are implicitly public, static and final, so they cannot be
 * reassigned even without the modifier.
 */
package org.brinorel.qms.form.validation;

/**
 * This interface defines form field constants. 
 * These constants help in validating the specific values.
 */
public interface FormFields {

	/**
	 * These are keys for login and account fields: user details, passwords, security hint answers,
	 * lock counters, account unlock and the application perspective. They are compared as
	 * case-sensitive strings, so a map keyed by them must use the same spelling.
	 */
	public static String LOGIN_USER_ID = "LOGIN_USER_ID";
	public static String LOGIN_FIRST_NAME = "LOGIN_FIRST_NAME";
	public static String LOGIN_LAST_NAME = "LOGIN_LAST_NAME";
	public static String LOGIN_EMAIL_ID = "LOGIN_EMAIL_ID";
	public static String LOGIN_PASSWORD = "LOGIN_PASSWORD";
	public static String LOGIN_NEW_PASSWORD = "LOGIN_NEW_PASSWORD";	
	public static String LOGIN_CONFIRM_NEW_PASSWORD = "LOGIN_CONFIRM_NEW_PASSWORD";
	public static String LOGIN_OLD_PASSWORD = "LOGIN_OLD_PASSWORD";
	public static String LOGIN_HINT_ANSWERS = "LOGIN_HINT_ANSWERS";
	public static String SAVED_HINT_ANSWERS = "SAVED_HINT_ANSWERS";
	public static String NEW_LOGIN_HINT_ANSWERS = "NEW_LOGIN_HINT_ANSWERS";
	public static String LOCK_COUNTER = "LOCK_COUNTER";
	public static String SECURITY_QUESTION_LOCK_COUNTER = "SECURITY_QUESTION_LOCK_COUNTER";
	public static String LOGIN_AUTH_REQUEST = "LOGIN_AUTH_REQUEST";
	public static String UNLOCKING_ACCOUNT = "UNLOCKING_ACCOUNT";
	public static String ORIG_USER = "ORIG_USER";
	public static String ORIG_PASSWORD = "ORIG_PASSWORD";
	public static String APPLICATION_PERSPECTIVE_ID = "APPLICATION_PERSPECTIVE_ID";
	
	/**
	 * These are keys for report filter fields: provider, status, the from and to dates, resident
	 * and event.
	 */
	public static String REPORTS_PROVIDER = "REPORTS_PROVIDER";
	public static String REPORTS_STATUS = "REPORTS_STATUS";
	public static String REPORTS_FROM_DATE = "REPORTS_FROM_DATE";
	public static String REPORTS_TO_DATE = "REPORTS_TO_DATE";
	public static String REPORTS_RESIDENT = "REPORTS_RESIDENT";
	public static String REPORTS_EVENT = "REPORTS_EVENT";
}

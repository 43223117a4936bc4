package com.jaldalio.cykleo_bordeaux_app.webservices;

/**
 * Checked exception that carries an ExceptionId, normally one of the string constants below, next
 * to the usual message.
 */
public class ExceptionService extends Exception {

	public static String UNKNOWNERROR = "UNKNOWNERROR";
	public static String LOCALERROR = "LOCALERROR";
	public static String GSONERROR = "GSONERROR";
	public static String NETWORKERROR = "NETWORKERROR";
	public static String SERVERERROR = "SERVERERROR";

	/**
	 * Stays null when the no-argument constructor is used.
	 */
	public String ExceptionId;

	public ExceptionService() {

	}

	/**
	 * Création d'une exception sans message
	 * 
	 * @param ExceptionId
	 */
	public ExceptionService(String ExceptionId) {
		// Passes an empty message rather than null, so getMessage() returns "".
		super("");
		this.ExceptionId = ExceptionId;
	}

	/**
	 * Création d'une exception avec message
	 * 
	 * @param ExceptionId
	 * @param message
	 */
	public ExceptionService(String ExceptionId, String message) {
		super(message);
		this.ExceptionId = ExceptionId;
	}

}

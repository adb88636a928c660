/*
 * Maps integer error and outcome codes to message texts. The message fields start with built-in
 * defaults, and the constructor calls init, which overwrites them from a resource bundle named by
 * the configuration's MESSAGES entry. getMessage picks a text by code through a switch and falls
 * back to the general message for any unknown code. The message fields are public and non-final,
 * so they can still be changed after loading.
 */
package zaltatix.boudoir.util;

import zaltatix.boudoir.Boudoir;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *
 * @see Boudoir
 */

public class ErrorMessage {


    public Boudoir boudoir;


    // --- exception levels  ---


	/** super-levels */
    public static final int NOK = 1;
    /**
     * Codes 1 to 6 are the super-levels; the sub-levels below sit in separate hundreds (100 to
     * 102, 200, 300 to 303), so the two sets never overlap.
     */
    public static final int DAO = 2;
    public static final int MACRO = 3;
    public static final int LOGIC = 4;
    public static final int GENERAL = 5;
	public static final int COMMAND = 6;

	/** sub-levels */
    public static final int SQL = 100;
    public static final int NO_DB = 101;
	public static final int NO_RECORD = 102;

	public static final int VALIDATION = 200;
	public static final int OK = 300;
	public static final int NO_RESULT = 301;
	public static final int NO_CUSTOMER = 302;
	public static final int BAD_DATA = 303;


	// --- message holders  ---

    public String NOK_MESSAGE = "RICHIESTA NON VALIDA";
    /**
     * These defaults stay in use for any field that init does not reach.
     */
    public String DBA_MESSAGE = "JAVA ERROR AT DAO LEVEL";
    public String MACRO_MESSAGE = "JAVA ERROR AT MACRO LEVEL";
    public String LOGIC_MESSAGE = "JAVA ERROR AT LOGIC LEVEL";
    public String GENERAL_MESSAGE = "GENERAL ERRROR";
	public String COMMAND_MESSAGE = "RECEIVED SERVICE COMMAND";


    public String SQL_MESSAGE = "SQL ERROR";
    public String NODB_MESSAGE = "NO CONNECTION TO THE DATABASE";
	public String NORECORD_MESSAGE = "NO RECORD";

	public String VALIDATION_MESSAGE = "VALIDATION FAILURE";
	public String DATAOK_MESSAGE = "RICHIESTA ACCODATA";
	public String NORESULT_MESSAGE = "NO DATA INTO DATABASE";
	public String NOCUSTOMER_MESSAGE = "CUSTOMER NOT FOUND";
	public String BADDATA_MESSAGE = "CHIAVE ERRATA";


	protected static String leadingName = "ErrorMessage - ";


    /** Creates a new instance of ErrorMessage

	 * @param boudoir the single boudoir instance
	*/

    public ErrorMessage(Boudoir boudoir) {
		// The boudoir must be set before init runs, because init reads the bundle name from its
		// configuration.
		this.boudoir = boudoir;
        init ();
    }


	// --- init ---

    /**
     * Initializes constants from resources
	 *
	 * @see Boudoir
     */

	public void init (){
		try {
			// The lookup is made with the Italian locale, not the platform default. Keys are read
			// in this order, and getString throws MissingResourceException on the first absent
			// key. Fields assigned before that key keep their bundle values, while the rest keep
			// their defaults.
			ResourceBundle bundle = ResourceBundle.getBundle(boudoir.getConfiguration().MESSAGES, Locale.ITALY);
			NOK_MESSAGE = bundle.getString("error.nok");
			DBA_MESSAGE = bundle.getString("error.dao");
			MACRO_MESSAGE = bundle.getString("error.macro");
			LOGIC_MESSAGE = bundle.getString("error.logic");
			GENERAL_MESSAGE = bundle.getString("error.general");
			COMMAND_MESSAGE = bundle.getString("error.command");
			SQL_MESSAGE = bundle.getString("error.sql");
			NODB_MESSAGE = bundle.getString("error.no_db");
			NORECORD_MESSAGE = bundle.getString("error.no_record");
			VALIDATION_MESSAGE = bundle.getString("error.validation");
			DATAOK_MESSAGE = bundle.getString("output.data_ok");
			NORESULT_MESSAGE = bundle.getString("output.no_result");
			NOCUSTOMER_MESSAGE = bundle.getString("output.no_customer");
			BADDATA_MESSAGE = bundle.getString("output.bad_data");
		}
		catch (MissingResourceException e) {
			// This path covers both a missing bundle and a missing key, even though the text only
			// mentions the file.
			System.err.println(leadingName
					   + "Message properties file not found: using defaults");
			e.printStackTrace();
		}

	}




	/**
	 * Retrieves one of the previously loaded error messages
	 *
	 * @param level an integer to identify the level
	 * @return the error message
	 */

	public String getMessage(int level){
		String message = null;
		// For example, getMessage(302) returns NOCUSTOMER_MESSAGE, while 0 or 7 reach the default
		// branch and return GENERAL_MESSAGE, the same text as code 5.
		switch (level){
			case NOK: message = NOK_MESSAGE; break;
			case DAO: message = DBA_MESSAGE; break;
			case MACRO: message = MACRO_MESSAGE; break;
			case LOGIC: message = LOGIC_MESSAGE; break;
			case GENERAL: message = GENERAL_MESSAGE; break;
			case COMMAND: message = COMMAND_MESSAGE; break;
			case SQL: message = SQL_MESSAGE; break;
			case NO_DB: message = NODB_MESSAGE; break;
			case NO_RECORD: message = NORECORD_MESSAGE; break;
			case VALIDATION: message = VALIDATION_MESSAGE; break;
			// Code 300 (OK) reads from the field named DATAOK_MESSAGE, whose key is
			// output.data_ok.
			case OK: message = DATAOK_MESSAGE; break;
			case NO_RESULT: message = NORESULT_MESSAGE; break;
			case NO_CUSTOMER: message = NOCUSTOMER_MESSAGE; break;
			case BAD_DATA: message = BADDATA_MESSAGE; break;
			default: message = GENERAL_MESSAGE;
		}
		return message;
	}

}

package zaltatix.boudoir.test.wrappers;

import zaltatix.boudoir.Boudoir;

import java.util.regex.Pattern;

/**
 * Test wrapper for customer name and surname.
 * 
 * @see Wrapper
 */

public class CustomerWrapper extends Wrapper {

	public Boudoir boudoir;

	protected StringBuffer name;

	protected StringBuffer surname;

	public static final StringBuffer DEFAULT_NAME = new StringBuffer("UNKNOWN");
	public static final StringBuffer DEFAULT_SURNAME = new StringBuffer("UNKNOWN");

	/**
	 * matches() needs the whole buffer to be digits, so "123" is replaced but "a1" and "1 2" pass.
	 */
	public static final Pattern DIGIT = Pattern.compile("\\d+", Pattern.CASE_INSENSITIVE);

	protected static String leadingName = "CustomerWrapper - ";


	// --- constructors

	public CustomerWrapper(){
		// Defaults are in place before boudoir is assigned, so fields are never null after
		// construction.
		setDefaults();
	}


	public CustomerWrapper(Boudoir boudoir) {
		this();
		this.boudoir = boudoir;
	}


	// --- methods ---


	/**
	 * Simple validation of all fields (only). Fields made only of digits are
	 * replaced by their defaults.
	 * 
	 * @return true for valid values
	 * @throws Exception if at least one is not valid
	 * @see Wrapper#validate()
	 */

	@Override
	public boolean validate() throws Exception {
		String msg = null;
		System.out.println(leadingName + "Validating fields: " + name + " - " + surname);
		// Both checks run before any throw, so every all-digit field is reset. When both fail, the
		// message names the surname. A null field makes matcher throw NullPointerException.
		if (DIGIT.matcher(name).matches()) {
			msg = "Wrong name";
			// The field now refers to the shared static buffer. Appending to it would change the
			// default for every instance.
			name = DEFAULT_NAME;
		}
		if (DIGIT.matcher(surname).matches()) {
			msg = "Wrong surname";
			surname = DEFAULT_SURNAME;
		}
		if (msg == null) {
			// Requires boudoir, which only the Boudoir constructor sets.
			if (boudoir.getConfiguration().VERBOSE) {
				System.out.println(leadingName + "Wrapped a valid single record");
			}
		}
		else {
			if (boudoir.getConfiguration().VERBOSE) {
				System.out.println(leadingName + "Invalid single wrapper, using defaults");
			}
			throw new Exception(msg);
		}
		// Reached only when msg is null, so this is always true. Failure is reported only through
		// the exception.
		return msg == null;
	}


	@Override
	public void setDefaults() {
		setName(DEFAULT_NAME);
		setSurname(DEFAULT_SURNAME);
	}


	// --- setter and getter ---


	public StringBuffer getName() {
		return name;
	}


	public StringBuffer getSurname() {
		return surname;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(StringBuffer name) {
		this.name = name;
	}


	/**
	 * @param surname the surname to set
	 */
	public void setSurname(StringBuffer surname) {
		this.surname = surname;
	}

}

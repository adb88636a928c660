package zaltatix.boudoir.test.wrappers;

import java.math.BigInteger;

/**
 * Abstract class to provide validation and defaults for all wrappers. It maintains an unused,
 * general purpose, element object which can be used for validation purposes and a couple of
 * utility methods.
 */

public abstract class Wrapper {

    protected Object element = null;

	public static StringBuffer NO_NUMBER = new StringBuffer("UNSET");

	public static int NOT_AVAILABLE = 0;

	public static final BigInteger NOT_BIG_INTEGER = BigInteger.valueOf(-1);

	public static StringBuffer UNDEFINED = new StringBuffer("UNDEFINED");

	/**
	 * Subclasses declare their own static leadingName, which hides this one. Code written in
	 * Wrapper always sees "Wrapper - ".
	 */
	protected static String leadingName = "Wrapper - ";


	// --- methods - ---  validation ---


	/**
	 * Executes field validation
	 * 
	 * @return true when all fields are valid
	 * @throws Exception if at least one is not valid
	 * 
	 * @see Wrapper
	 */

	public abstract boolean validate() throws Exception;


	/**
	 * For fields validation exception cases sets default values
	 * 
	 * @see Wrapper
	 */

	public abstract void setDefaults();


	// --- methods --- getter ---


	public Object getElement() {
		return element;
	}


	// --- methods --- comparator utility module ---

	/**
	 * Compares two StringBuffer ignoring lower or upper cases
	 * 
	 * @param one either null or a valid StringBuffer
	 * @param two must be a valid StringBuffer
	 * @return true if two are the same
	 * 
	 * @see String#equalsIgnoreCase(String)
	 * @see Wrapper
	 */

	public boolean compareSB (StringBuffer one, StringBuffer two){
		// A null first argument gives false without touching two, so two nulls also give false. A
		// non-null first with a null second throws NullPointerException. "Test" and "TEST" give
		// true.
		String oneCopy = null ;
		boolean result = false ;
		if (one != null) {
			oneCopy = one.toString();
		}
		if (oneCopy != null){
			result = oneCopy.equalsIgnoreCase(two.toString());
		}
		return result ;
	}

}

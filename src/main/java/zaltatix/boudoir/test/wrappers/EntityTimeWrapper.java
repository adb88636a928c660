package zaltatix.boudoir.test.wrappers;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.util.Utilities;

import java.util.Date;

/**
 * Test wrapper for an entity time.
 *
 *@see Wrapper
 */

public class EntityTimeWrapper extends Wrapper {

	public Boudoir boudoir;

	protected Date time;

	/**
	 * A single mutable Date shared by every wrapper. Changing the object returned by getTime after
	 * defaults alters it everywhere.
	 */
	public static final Date DEFAULT_TIME = new Date(0L);

	protected static String leadingName = "EntityTimeWrapper - ";

	// --- constructors

	public EntityTimeWrapper(){
		setDefaults();
	}


	public EntityTimeWrapper(Boudoir boudoir) {
		this();
		this.boudoir = boudoir;
	}


	// --- methods ---


	/**
	 * Simple validation of the field (only): every value is accepted.
	 * 
	 * @return always true
	 * @see Wrapper#validate()
	 */

	@Override
	public boolean validate() throws Exception {
		// Never throws and always returns true. It does not use boudoir, so it also works with the
		// no-arg constructor.
		System.out.println(leadingName + "Validating field: " + time);
		return true;
	}


	@Override
	public void setDefaults() {
		setTime(DEFAULT_TIME);
	}


	// --- setter and getter ---


	public Date getTime() {
		return time;
	}


	/**
	 * @param date the date to set directly as Date object
	 */
	public void setTime(Date date) {
		this.time = date;
	}


	/**
	 * @param end the date to set from StringBuffer
	 */
	public void setTime(StringBuffer end) {
		// Stores whatever valueOfDate returns for the buffer. No default is applied here if
		// parsing yields nothing.
		this.time = Utilities.valueOfDate(end);
	}

}

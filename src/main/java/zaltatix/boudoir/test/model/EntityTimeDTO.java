/*
 * Serializable holder for one end time kept as a StringBuffer, which it hands back as the buffer
 * itself, as a String, or as a Date parsed by Utilities.valueOfDate.
 */
package zaltatix.boudoir.test.model;

import zaltatix.boudoir.util.Utilities;

import java.io.Serializable;
import java.util.Date;

public class EntityTimeDTO implements Serializable {

	private static final long serialVersionUID = -6246977161905166151L;

	protected StringBuffer end_time;

    protected static String leadingName = "EntityTimesDTO - ";


    public EntityTimeDTO(){
    }


    /** Creates a new instance of EntityTimeDTO
     * @param buffer the end time
     */

    public EntityTimeDTO(StringBuffer buffer) {
        this.end_time = buffer;
    }


    /**
     * Only element zero is used, so an empty array throws ArrayIndexOutOfBoundsException.
     */
    public EntityTimeDTO(StringBuffer[] data) {
       this(data[0]);
    }


    // --- methods ---

    public void setEndTime (StringBuffer end_time){
        this.end_time = end_time;
    }



    public StringBuffer getEndTime(){
        return this.end_time;
    }



    /**
     * A null buffer gives null here instead of a NullPointerException.
     */
    public String getStringEndTime(){
        if (end_time != null) {
            return this.end_time.toString() ;
        }
        else {
            return null ;
        }
    }




    /**
     * The conversion is redone from the current buffer on each call, and unlike getStringEndTime
     * there is no null check, so a null end_time goes straight to Utilities.valueOfDate.
     */
    public Date getDateEndTime(){
        return Utilities.valueOfDate(this.end_time);
    }

}

/*
 * Serializable holder for a customer's name and surname as StringBuffer references; constructors
 * and setters store the given buffers and getters return them, so later edits to those buffers
 * show through the object.
 */
package zaltatix.boudoir.test.model;

import java.io.Serializable;

public class CustomerDTO implements Serializable {

	private static final long serialVersionUID = -2634550908147016242L;

	protected StringBuffer name;

    protected StringBuffer surname;

    protected static String leadingName = "CustomerDTO - ";


    public CustomerDTO(){
    }


    /** Creates a new instance of CustomerDTO 	*/

    public CustomerDTO(StringBuffer name,StringBuffer surname) {
        this.name = name;
        this.surname = surname;
    }


    /**
     * Only the first two elements are used; an array shorter than two throws
     * ArrayIndexOutOfBoundsException.
     */
    public CustomerDTO(StringBuffer[] dato) {
       this(dato[0], dato[1]);
    }

    // --- methods ---

    public void setName (StringBuffer name){
        this.name = name;
    }

    public void setSurname (StringBuffer surname){
        this.surname = surname;
    }

    public StringBuffer getName(){
        return this.name;
    }

     public StringBuffer getSurname(){
        return this.surname;
    }

}

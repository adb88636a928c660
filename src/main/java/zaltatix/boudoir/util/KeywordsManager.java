package zaltatix.boudoir.util;

import zaltatix.boudoir.Boudoir;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

/**
 * Keywords manager from resource file creates a list to be used in WebInvoke services
 * 
 * @see Boudoir
 */
  
public class KeywordsManager {

	public Boudoir boudoir ;
	
	/**
	 * A small HashTable containing keyword list 
	 */
	
	protected Hashtable<String,String> hash;
	
	protected StringBuffer[] data_keys ;
	
	
	protected static String leadingName = "KeywordsManager - ";
	
	
	// --- constructors ---

	/**
	 * constructor with external settings use
	 * 
	 * @param boudoir 
	 */
	public KeywordsManager(Boudoir boudoir){
		this.boudoir = boudoir ;
	}	
		

	// --- methods ---
	
	
	/**
	 * Retrieves from a resource, a list of keywords. This can be used to provide communication
	 * id for different platform using different space name.
	 * 
	 * @param resource
	 * 
	 * @see Boudoir
	 */
	
	public boolean loadKeywords(String resource){
		boolean result ;
		Object[] keywords = null ;
		// Replaced on every call, even on failure. After a failure it is empty while data_keys
		// holds the hardcoded list.
		hash = new Hashtable<String, String>();
		try {
			ResourceBundle service = ResourceBundle.getBundle(resource);
			Enumeration e = service.getKeys() ;
			while (e.hasMoreElements()){
				String key = (String)e.nextElement();
				String value = service.getString(key);
				hash.put(key,value);	
			}
			result = true ;			 
		}
		catch (MissingResourceException e){
			result = false ;
			System.err.println(leadingName
					   + "Service data file not found");
			e.printStackTrace();	
		}
		
		if (result){			
			// Hashtable value order is unspecified, so data_keys does not follow the order of the
			// keys in the file. Duplicate values are all kept.
			Collection values = hash.values();	
			data_keys = new StringBuffer[hash.size()];
			keywords =  values.toArray(new String[values.size()]);
			
			for (int i = 0; i < keywords.length; i++) {
				data_keys[i] = new StringBuffer((String)keywords[i]);			
			}
		
			if (boudoir.getConfiguration().VERBOSE) {
				System.out.println(leadingName + "Loaded " + data_keys.length + " keywords");
			}
		}
		else {			
			// Either branch leaves data_keys non-null, so produceKeywords and printKeywords
			// succeed after any call to loadKeywords.
			data_keys = getHardCodedValues();
			if (boudoir.getConfiguration().VERBOSE) {
				System.out.println(leadingName + "Using " + data_keys.length + " hardcoded keywords");
			}
		}	
		// False means the hardcoded fallback is in use, not that no keywords are available.
		return result ;
	}
	
	
	/**
	 * Creates a string with initialization of an array for use into a java program.
	 * Writes the string to a file called "keywords.java".
	 */
	   
	public boolean produceKeywords() {
	
		FileWriter createStrings = null;
		BufferedWriter writer = null;
		String propertyFileName = "keywords.java";
	
		int i = 0;
	  			
		// data_keys stays null only until loadKeywords has run.
		if (data_keys == null) {
			System.err.println(leadingName + "Keywords not loaded");
			return false;
		}
		try {
			int size = data_keys.length;
			// Created in the working directory, replacing any earlier file.
			createStrings = new FileWriter(propertyFileName);
			writer = new BufferedWriter(createStrings);
	     
			String end = null ;
			for (; i < size; i++) {
				// Keywords are written into a Java string literal as they are, so they must not
				// contain quotes or backslashes. Each line reads like: buffer[0] = new
				// StringBuffer("Java") ; The array named buffer is expected to be declared by the
				// receiving source.
				end = "buffer[" + i + "] = new StringBuffer(\"" + data_keys[i] + "\") ;\n" ;
				writer.write(end);	
			}
			writer.close();
		}
		catch (IOException e) {
			System.err.println(leadingName + "Error reading file");
			return false;
		}
		finally {
			// the file is released on the error path too
			try {
				if (writer != null) writer.close();
			}
			catch (IOException e) {
				System.err.println(leadingName + "Error closing file");
			}
		}
		return true;
	}
	
	
	/** 
	 * An internal hardcoded values used when a resource not available
	 */
	
	public static StringBuffer[] getHardCodedValues(){
		// A fresh array on each call, indexes 0 to 10, so callers may modify it freely.
		StringBuffer[] key = new StringBuffer[11];
		key[0] = new StringBuffer("Axis2");
		key[1] = new StringBuffer("Service");
		key[2] = new StringBuffer("Web");
		key[3] = new StringBuffer("Bug fixing");
		key[4] = new StringBuffer("Java");
		key[5] = new StringBuffer("Run");
		key[6] = new StringBuffer("Deploy");
		key[7] = new StringBuffer("Develop");
		key[8] = new StringBuffer("Tomcat");
		key[9] = new StringBuffer("Publish");
		key[10] = new StringBuffer("Test");
		return key;
	}
				
		
	// --- getter ---
	
	/**
	 * Getter of the hashtable
	 * @return the keyword hashtable
	 */
	public Hashtable getHashtable(){
		return hash;
	}
						

	 /** 
	  * Creates a properties file (format key = value) valid for using in resource with Java
	  * starting from an input text file contaning values, one by line, without any other separator.
	  *
	  * @param textFile 
	 */
	  	   
	public boolean createKeywords(String textFile) {

		FileReader exLog = null;
		BufferedReader bufferedExLog = null;
		FileWriter createProperty = null;
		BufferedWriter writer = null;
	    
		 String propertyFileName = "keywords.properties";
	    
		 String lineToRead;
		 String lineToWrite;
		 int lineNumber = 0;
    	
		 System.out.println();
		 try {
			 // If the input cannot be opened, the method returns before the output file is
			 // created.
			 exLog = new FileReader(textFile);
			 bufferedExLog = new BufferedReader(exLog);
			 System.out.println(leadingName + "Opened file: " 
				+ textFile);
		 }
		 catch (FileNotFoundException e) {
			System.err.println(leadingName 
				+ "Could not open file: "
				+ textFile);
			return false;
		 }
		 try {	
			 // The output is always keywords.properties in the working directory and replaces any
			 // earlier file.
			 createProperty = new FileWriter(propertyFileName);
			 writer = new BufferedWriter(createProperty);
	     
			 while ((lineToRead = bufferedExLog.readLine()) != null) {
	    		   
				  // Keys count lines from 0, so a first line "Java" becomes "0=Java". Blank lines
				  // still use up a number. Lines are not escaped, so a backslash or leading spaces
				  // are read differently when the file is loaded as properties.
				  lineToWrite = (lineNumber++) + "=" + lineToRead;
				  writer.write(lineToWrite, 0, lineToWrite.length());
				  writer.newLine();
			 } 	   
			 bufferedExLog.close();  
			 writer.close();
		 }
		 catch (IOException e) {
			 System.err.println(leadingName + "Error reading file");
			 return false;
		 }
		 finally {
			 // both files are released on the error paths too
			 try {
				 bufferedExLog.close();
				 if (writer != null) writer.close();
			 }
			 catch (IOException e) {
				 System.err.println(leadingName + "Error closing file");
			 }
		 }
		
		
		 return true;
	}


	// --- static service utility methods ---


	/**
	 * determines an array with true values at the positions given by the integer tokens
	 *
	 * @param input, a valid StringBuffer
	 * @param regexp, a valid regular expression
	 * @return an array of boolean sized by the maximum value given into input string
	 * 
	 * @see KeywordsManager
	 */
	
	public static boolean[] getBooleanTokens(String input, String regexp){
		// Because max starts at 0, an empty or fully non-numeric input still yields an array of
		// length 1.
		int max = 0;
		// reuses and overload the method:
		int[] value = KeywordsManager.getIntegerTokens(input, regexp);
		for (int element : value){
			if (element > max){
				max = element;
			}
		}
		// Example: "2,5" split on "," gives a length-6 array with only indexes 2 and 5 true. A
		// negative token throws ArrayIndexOutOfBoundsException.
		boolean[] output = new boolean[max+1];
		for (int element : value){
			output[element] = true;
		}
		return output;
	}


	/**
	 * determines an array of integer values; tokens that are not numbers give 0
	 *
	 * @param input
	 * @param regexp
	 * @return an array of integers
	 * 
	 * @see KeywordsManager
	 */

	public static int[] getIntegerTokens(String input, String regexp){
		Pattern pattern =  Pattern.compile(regexp);
		// Pattern.split drops trailing empty strings. An empty input gives one empty token, which
		// becomes 0.
		String[] set = pattern.split(input);
		int[] value = new int[set.length];
		for (int i = 0; i < set.length; i++){
			try {
				// trim allows spaces around numbers, so " 3 , 7" split on "," gives 3 and 7.
				// Non-numbers and values outside int range become 0, which cannot be told apart
				// from a literal 0.
				value[i] = Integer.parseInt(set[i].trim());
			}
			catch(Exception e){
				value[i] = 0;
			}
		}
		return value;
	}


	// --- print utility methods ---
	
	/**
	 * Print onto console the list of keywords data necessary to produce a Java source of
	 * an array of StringBuffer
	 */
	
	public boolean printKeywords(){
		int size;
		if (data_keys == null){
			return false;
		}
		else {
			size = data_keys.length;
		}
		
		System.out.println(leadingName + "KEYWORD LIST:\n");
		
		for (int i = 0; i < size; i++){
			// Unlike produceKeywords, this shows only the quoted value, without the constructor
			// call.
			System.out.println("buffer[" + i + "] = " + "\"" + data_keys[i] + "\"");
		}
		System.out.println();
		return true;
	}	
	
	
	/**
	 * Print onto console the list of keywords data
	 * 
	 * @param hash
	 */
	
	public static void printHashtable(Hashtable<String,String> hash){
		int i = 0 ;
		// Enumeration order is unspecified. The printed number is only the position, starting at
		// 1.
		Enumeration e = hash.keys();
		System.out.println();
		while (e.hasMoreElements()){
			i++ ;
			Object key = e.nextElement();
			Object value = hash.get(key);
	      	System.out.println(leadingName + i + " : " + key + " = " + value);
		}
	}

}

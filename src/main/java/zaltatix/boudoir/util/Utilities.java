/*
 * Static helpers that turn date strings into Date, java.sql.Date and Calendar values and back,
 * using shared SimpleDateFormat instances for fixed patterns and fresh ones for patterns the
 * caller supplies. Most parse and format methods catch their own exceptions and return null
 * instead of throwing, so callers must check the result. The StringBuffer, Calendar and Date
 * overloads only check for null and pass on to the String or long version. It also dumps a
 * Calendar's zone details as text and loads a ResourceBundle, returning null when it is missing.
 */
package zaltatix.boudoir.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Classe WRAPPER per metodi API necessari al trattamento delle stringhe e delle date
 */
public abstract class Utilities {

  protected static SimpleDateFormat sdf_log   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
  protected static SimpleDateFormat sdf_ita   = new SimpleDateFormat("dd-MMM-yy HH:mm:ss,SSS", Locale.ITALY);
  protected static SimpleDateFormat sdf_time  = new SimpleDateFormat("HH:mm:ss");
  /**
   * Month names follow the default locale, so "dd-MMM-yy" output differs between machines with
   * different locales.
   */
  protected static SimpleDateFormat sdf_date  = new SimpleDateFormat("dd-MMM-yy");
  protected static SimpleDateFormat sdf_oracle= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  public static final SimpleDateFormat sdf_oracle_fs= new SimpleDateFormat("yyyy-MM-dd");
  /**
   * The offset is a quoted literal, so this format only accepts text ending exactly in "+00:00"
   * and never reads the offset itself.
   */
  protected static SimpleDateFormat sdf_utc   = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'");
  protected static SimpleDateFormat sdf_winter  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+01:00'");
  protected static SimpleDateFormat sdf_summer  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+02:00'");

  /**
   * Prefix for every message this class writes to standard output or standard error.
   */
  protected static String leadingName = "Utilities - ";

  /**
   * Calcola il calendario leggendo l'offset da GMT del timestamp
   * passato.
   */
  public static Calendar getCalendar(String xml_timestamp) throws ParseException {
    //2005-05-17T11:30:21+02:00
    char tz = xml_timestamp.charAt(21);
    // The string needs at least 22 characters, or charAt(21) throws
    // StringIndexOutOfBoundsException. In "2005-05-17T11:30:21+02:00", index 21 is the units digit
    // of the offset hour, '2'.
    Calendar calendar = Calendar.getInstance();
    System.out.println(leadingName + "Parsing date: " + xml_timestamp + " [" + tz + "]");
    // The parse runs in the default time zone, so the fields keep the wall-clock text. Forcing
    // DST_OFFSET to 0 and ZONE_OFFSET to the parsed hours makes the next time recomputation read
    // those fields as being at that fixed offset.
    switch (tz) {
    case '1' :
      calendar.setTime(sdf_winter.parse(xml_timestamp));
      calendar.set(Calendar.DST_OFFSET, 0);
      calendar.set(Calendar.ZONE_OFFSET, 1000*60*60);
      break;
    case '2' :
      calendar.setTime(sdf_summer.parse(xml_timestamp));
      calendar.set(Calendar.DST_OFFSET, 0);
      calendar.set(Calendar.ZONE_OFFSET, 1000*60*60*2);
      break;
    // Any other digit lands here, but the "+00:00" literal means an offset such as "+03:00" fails
    // with ParseException.
    default :
      calendar.setTime(sdf_utc.parse(xml_timestamp));
      calendar.set(Calendar.DST_OFFSET, 0);
      calendar.set(Calendar.ZONE_OFFSET, 0);
      break;
    }
    return calendar;
  }

  public static String getShortDate(Calendar calendar) {
    if (calendar == null) return null;
    return getShortDate(calendar.getTimeInMillis());
  }

  public static String getShortDate(Date date) {
    if (date == null) return null;
    return getShortDate(date.getTime());
  }

  public static String getShortDate(long time) {
    String formatted = null;
    try {
      // Formatting an arbitrary long does not throw, so the catch is only a guard, and the result
      // is null only if it fires.
      Date date = new Date(time);
      formatted = sdf_date.format(date);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return formatted;
  }

  public static Date valueOfDate(StringBuffer sb_date){
    if (sb_date != null) return valueOfDate(sb_date.toString());
    return null;
  }

  public static java.sql.Date valueOfSQLDate(StringBuffer sb_date){
    if (sb_date != null) return valueOfSQLDate(sb_date.toString());
    return null;
  }

  /**
   * A failed parse is not passed on as null. It yields new java.sql.Date(0), the epoch instant.
   */
  public static java.sql.Date valueOfSQLDate(String date){
    long date2long=0;
    Date obj = valueOfDate(date);
    if (obj != null) date2long = obj.getTime();
    return new java.sql.Date(date2long);
  }

  public static Date valueOfDate(String date){
    Date obj = null;
    try {
      // A null argument throws NullPointerException at trim(). The catch handles it like a bad
      // format, so the method returns null.
      obj = sdf_oracle.parse(date.trim());
    } catch (Exception ex) {
      ex.printStackTrace();
      obj = null;
    }
    return obj;
  }

  public static java.sql.Date shortValueOfSQLDate(StringBuffer date) {
    if (date!= null) return shortValueOfSQLDate(date.toString());
    return null;
  }
  /**
   * Expects "yyyy-MM-dd", for example "2005-05-17". Null or unparsable input returns null without
   * printing anything.
   */
  public static java.sql.Date shortValueOfSQLDate(String data_short){
    java.sql.Date obj = null;
    long date2long=0;
    try {
      date2long = sdf_oracle_fs.parse(data_short.trim()).getTime();
      obj = new java.sql.Date(date2long);
    } catch (Exception ex) {
      obj = null;
    }
    return obj;
  }

  public static Calendar dateToCalendar(java.sql.Date sql_date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(sql_date);
    return calendar;
  }

  public static Date parseDate(String date_string, String date_pattern) {
    Date date = null;
    // The pattern is compiled outside the try, so an invalid pattern throws
    // IllegalArgumentException to the caller, while a bad or null date string only gives null.
    SimpleDateFormat sdf = new SimpleDateFormat(date_pattern);
    try {
      date = sdf.parse(date_string.trim());
    } catch (Exception ex) {
      date = null;
    }
    return date;
  }


  public static String formatDate(Date date, String date_pattern) {
    if (date == null) return null;
    return formatDate(date.getTime(), date_pattern);
  }

  public static String formatDate(long date_in_time, String date_pattern) {
    String formatted = null;
    // As in parseDate, an invalid pattern throws here instead of returning null.
    SimpleDateFormat sdf = new SimpleDateFormat(date_pattern);
    try {
      Date date = new Date(date_in_time);
      formatted = sdf.format(date);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return formatted;
  }

  /**
   * Analizza l'oggetto passandolo e, se riconosciuto,
   * lo converte in stringa leggibile.
   * Per Supportare nuove classi agigungere 'else if'.
   * @param obj Elemento di cui si vuole il contenuto come stringa
   * @return La versione stringa dell'oggetto o "Unsopported" se non riconosciuto
   */
  public static String introspectElement(Object obj) {

    String sep = new String("\n");
    Date now   = new Date();
    // The report starts with a newline and puts one line under each label.
    StringBuffer info_buffer = new StringBuffer(sep);

    // A null argument fails instanceof, so it also gets "Unsopported".
    if (obj instanceof Calendar) {


      //introspect calendar
      Calendar calendar = (Calendar) obj;
      Date calendar_time = calendar.getTime();
      TimeZone tz       = calendar.getTimeZone();
      info_buffer.append("TIMEZONE        : "); info_buffer.append(tz.toString()+sep);
      // Calendar.MONTH is zero-based, so 17 May prints as "17-4".
      info_buffer.append("CALENDAR DAY    : "); info_buffer.append(calendar.get(Calendar.DATE)+"-"+calendar.get(Calendar.MONTH)+sep);
      info_buffer.append("CALENDAR HOUR   : "); info_buffer.append(calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+sep);
      info_buffer.append("CALENDAR OFFSET : "); info_buffer.append(calendar.get(Calendar.ZONE_OFFSET)+sep);
      info_buffer.append("CALENDAR DST    : "); info_buffer.append(calendar.get(Calendar.DST_OFFSET)+sep);
      info_buffer.append("TIME ZONE ID    : "); info_buffer.append(tz.getID()+sep);
      info_buffer.append("NAME            : "); info_buffer.append(tz.getDisplayName()+sep);
      info_buffer.append("USE DAYLIGHT    : "); info_buffer.append(tz.useDaylightTime()+sep);
      info_buffer.append("IN DAYLIGHT     : "); info_buffer.append(tz.inDaylightTime(calendar_time)+sep);
      info_buffer.append("RAW OFFSET      : "); info_buffer.append(tz.getRawOffset()+sep);
      info_buffer.append("SYSTEM DATE     : "); info_buffer.append(now+sep);
      info_buffer.append("CALENDAR DATE   : "); info_buffer.append(calendar_time+sep);
    }
    else {
      return "Unsopported";
    }
    return info_buffer.toString();
  }



  /**
   * Legge e carica in memoria un file di proprietà contenente le informazioni
   * di configurazione del log. Se trova il file lo carica positivamente, altrimenti
   * lancia una MissingResourceException che viene comunque catturata e gestita così:
   * <ul>
   * <li>notifica un errore su STDERR</li>
   * <li>stampa lo Stack dell'errore</li>
   * </ul>
   * @return Una referenza ad un ojbect di tipo <code>ResourceBundle</code> in caso di
   * caricamento posittivo del file, altrimenti <code>null</code>.
   */
  public static ResourceBundle loadBundle(String fileName) {
    ResourceBundle config  = null;
    try {
      // Only MissingResourceException is caught, and in that case the method returns null after
      // logging to standard error.
      config = ResourceBundle.getBundle(fileName);
    } catch (MissingResourceException mre) {
      System.err.println(leadingName + "Log configuration properties file not found: " + fileName);
      mre.printStackTrace();
    }
    return config;
  }
}

package zaltatix.boudoir.test;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.Settings;
import zaltatix.boudoir.app.GeneralApplication;
import zaltatix.boudoir.db.Database;
import zaltatix.boudoir.logging.WSLogger;
import zaltatix.boudoir.test.util.ClientThread;
import zaltatix.boudoir.test.wrappers.CustomerWrapper;
import zaltatix.boudoir.test.wrappers.EntityTimeWrapper;
import zaltatix.boudoir.test.wrappers.Wrapper;
import zaltatix.boudoir.util.KeywordsManager;
import zaltatix.boudoir.util.ThreadManager;
import zaltatix.boudoir.util.Utilities;

import java.sql.Types;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Simple application emulating client side calling the Boudoir library API, for testing
 * purposes.
 * <p>
 * The class can be invoked from command line for testing different cases.
 * </p>
 * Useful command line calls are the following:
 * 
 * <ul>
 * <li><code>java -cp &lt;bd_jar&gt; zaltatix.boudoir.test.SimpleClient -l</code>
 * to print the commands list </li>
 * <li><code>java -cp &lt;bd_jar&gt; zaltatix.boudoir.test.SimpleClient -t 0</code>
 * to test the LOGGER</li>
 * <li><code>java -cp &lt;bd_jar&gt; zaltatix.boudoir.test.SimpleClient -t 1</code>
 * to test the CONFIGURATION of the library </li>
 * <li><code>java -cp &lt;bd_jar&gt; zaltatix.boudoir.test.SimpleClient -t 2</code>
 * to test the DATABASE connection</li>
 * <li><code>java -cp &lt;bd_jar&gt; zaltatix.boudoir.test.SimpleClient -t 4 SEC</code>
 * to keep the current thread alive for SEC seconds</li>
 * <li><code>java -cp &lt;bd_jar&gt; zaltatix.boudoir.test.SimpleClient -t 5</code>
 * to test the BENCHMARK of the <code>Boudoir</code> library methods</li>
 * <li><code>java -cp &lt;bd_jar&gt; zaltatix.boudoir.test.SimpleClient -t 7 bool</code>
 * to start client application using a mocked connections pool: <code>bool</code> string
 * can be <code>n</code> (no mocked) or <code>y</code> (mocked pool)</li>
 * <li><code>java -cp &lt;bd_jar&gt; zaltatix.boudoir.test.SimpleClient -m 1</code>
 * to invoke the <code>getCustomerDummy()</code> method of the dummy simple application
 * (the ID can be given as input: if not supplied, the default one will be used)</li>
 * <li><code>java -cp &lt;bd_jar&gt; zaltatix.boudoir.test.SimpleClient -q 1</code>
 * to directly invoke the library's DAO to call a query on the given data source
 * (a valid identifier, as VALUE, can be the input parameter: if not supplied,
 * the default identifier will be used)</li>
 * </ul>
 */

public class SimpleClient
{

  
  /** Reference to <code>Boudoir</code> library */
  public Boudoir boudoir;  
  
  /** Constants values */
  public static final String EMPTY = "", BLANK = " ", ZERO = "0";
  public static final StringBuffer NULL = new StringBuffer("NULL");

  /** Reference to <code>WSLogger</code> used to log messages during client calls */
  protected WSLogger logger = null;
  
  /** leading string */
  protected static String leadingName = "SimpleClient - "; 
  
  /**
   * Entry point: pass <code>args</code> to <code>run()</code> method
   */
  public static void main(String[] args)
  {
    (new SimpleClient()).run(args);
    // System.exit ends the JVM even while client threads started by a test are still running.
    System.exit(0); 
  }
  
  /**
   * Constructor: initializes library calling <code>new Boudoir()</code>
   */    
  public SimpleClient()
  {
    this.boudoir = new Boudoir();
  }

  /**
   * Receive the command line as input string 
   */
  public void run(String[] args)
  {
    // The logger is set only here, so any method that logs needs run() to have been called first.
    this.logger = 
      this.boudoir.getLogger().getLogger(SimpleClient.class);

    // start-up parameters    
    if (this.boudoir.getConfiguration().VERBOSE)
    {
      // Null args are reported as no args rather than failing on length.
      String sargs = (args != null) ? (args.length + " args") : "no args";    
      System.out.println(leadingName + "Running with " + sargs );  
    }
    
    // check if arguments are present
    if ((args != null) && (args.length > 0) 
        && args[0].startsWith("-"))
    {
      // A lone "-" is stopped here because manageOptions takes substring(0, 2) of the first
      // argument and needs at least two characters.
      if ( args[0].length() > 1 )
        manageOptions(args);
      else
        System.out.println(leadingName + "Please specify a valid option, or use" 
            + " -h to get some help");        
    }
    else   
    {
      // no options
      if ((args != null) && (args.length > 0))
      {
        // the first input parameter is the command
        GeneralApplication client = new GeneralApplication(this.boudoir);
        // Only the first argument is passed on as the command; any others are ignored.
        client.manageCommand(args[0]);
      }
    }
    
    if (this.boudoir.getConfiguration().VERBOSE)
      System.out.println(leadingName + "ending run() method ...");
  }
  
  /**
   * Start the boudoir client application
   */
  public void manageOptions(String[] args)
  {
    // Only the first two characters pick the option, so "-help" acts as "-h" and "-qt" also
    // matches "-q". The three-character longOption is what tells -qt apart.
    String option = args[0].substring(0, 2);
    String longOption = EMPTY; // MAX command length: 3
    
    // A two-character option leaves longOption as EMPTY, so the later equalsIgnoreCase calls on it
    // never see null.
    if (args[0].length() > 2)
      longOption = args[0].substring(0, 3);
    
    // options holds StringBuffer copies of every argument, including the option itself at index 0.
    StringBuffer[] options = new StringBuffer[args.length];
    for (int i = 0; i < args.length; i++)
      options[i] = new StringBuffer(args[i]);
    
    // look for options
    if (option.equalsIgnoreCase("-h"))
    {
      printHelp();
    }
    else if (option.equalsIgnoreCase("-l"))
    {
      GeneralApplication client = new GeneralApplication(this.boudoir);
      StringBuffer list = client.getCommandsList();
      System.out.println(list.toString());
    }
    // create parameters file
    else if (option.equalsIgnoreCase("-c"))
    {
      String fileName = null;
      
      if ((args.length > 1) && (args[1] != null))
       fileName = args[1];
      else
        fileName = "name_list.txt";
      
      KeywordsManager mgr = this.boudoir.getKeywordsManager();
      mgr.createKeywords(fileName);      
    }
    // run the KeywordsManager to dump the keywords
    else if (option.equalsIgnoreCase("-d"))
    {
      System.out.println();
      KeywordsManager mgr = this.boudoir.getKeywordsManager();
      mgr.loadKeywords(this.boudoir.getConfiguration().KEYWORDS);
      mgr.produceKeywords();
    }    
    else if (option.equalsIgnoreCase("-t")) // call class test methods
    {
      // getIntValue gives 0 for a missing or non-numeric number, so a bare "-t" runs the logger
      // test.
      int testCase = getIntValue(options, 1);

      switch (testCase) 
      {
        case 0 : 
          testLogger(); 
          break;
        case 1 : 
          testConfiguration(); 
          break;  
        case 2 : 
          testDatabase();   // fall through to case 3 
        case 3 : 
          ThreadManager manager = new ThreadManager(this.boudoir);
          manager.printList();
          break; 
        // The seconds come from the third argument: "-t 4 30" waits 30 s.
        case 4 : keepAlive(args); 
          break;      
        case 5 : testBenchmark(); 
          break;          
        case 6 : testLoadPool(6, 1); 
          break;      
        case 7 : testMockedPool(options); 
          break;                    
        case 8 : testCodeBlock(args); 
          break;                           
        default :
          System.out.println(leadingName + "WRONG TEST OPTION:"
              + " please specify a number from 0 to 7");
          break;
      }  
    }
    else if (option.equalsIgnoreCase("-q") || longOption.equalsIgnoreCase("-qt")) // query
    {
      testQuery(options, longOption);
    }    
    else if (option.equalsIgnoreCase("-m")) // call methods from simple dummy application
    {
      // Reads args, not options. A missing or non-numeric method number gives 0 and only prints
      // the prompt.
      switch (getIntValue(args, 1)) 
      {
        case 1 : testMethod(1, options); break;                    
        case 2 : testMethod(2, options); break;      
        default : System.out.println("Please specify the method's number");
      }

      // Ends the JVM right after the method call, so run() never prints its closing verbose
      // message for -m.
      System.exit(0);
    }
    else if (option.equalsIgnoreCase("-a")) // call all functional test methods
    {
      testAll(options);
    }    
    else
      System.out.println("Invalid option \n");

  }

  /**
   * Invoke the <code>Boudoir</code> library wrap methods to test the <code>WSLogger</code> 
   */  
  public void testLogger()
  {
    System.out.println();
    System.out.println(leadingName + "Testing logger: " + logger); 
    
    logger.logInfo("testing information level");    
    logger.logWarning("testing warning level");
    logger.logSevere("testing severe level");
    
    // test logger settings
    if (logger.isInfoEnabled())
      System.out.println(leadingName + "Check 'if isInfoEnabled()' is true");
    else
      System.out.println(leadingName + "Check 'if isInfoEnabled()' is false");
  }

  /**
   * Invoke the <code>Boudoir</code> library wrap methods to test the <code>Settings</code>
   * directly with a simple <code>SimpleLogic</code> class that shows its settings
   */  
  public void testConfiguration()
  {
    System.out.println(); 
    System.out.println(leadingName + "Testing configuration");    
    
    // The analyzer is attached to this separate "test" instance, not to this.boudoir.
    Boudoir library = new Boudoir("test"); 
    
    // set a simple analyzer
    SimpleAnalyzer simpleAnalyzer = new SimpleAnalyzer(library);    
    library.setAnalyzer(simpleAnalyzer);
    
    SimpleLogic simple = new SimpleLogic(library);
    simple.showConfiguration();
  }

  /**
   * Invoke the <code>Boudoir</code> library wrap method to test the <code>Database</code>
   * directly, get a <code>JDBCPool</code> reference
   */  
  public void testDatabase()
  { 
    System.out.println();
    System.out.println(leadingName + "Testing database");
    
    Class clazz = null;
    
    // test JDBCPool
    Database dbSystem = this.boudoir.getDatabase();
    
    // try to load the database class
    try
    { 
      // If the class cannot be loaded, the stack trace is printed and clazz prints as null; the
      // pool checks below still run.
      clazz = Class.forName("zaltatix.boudoir.db.Database");
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
    }

    System.out.println(leadingName + "Loaded class: " + clazz);
    // Pool index 0 is the one reported here as DB_01, and the metadata below reads the same index.
    System.out.println(leadingName + "DB_01 connections pool: " + dbSystem.getJDBCPool(Database.DB_01));
    
    // connections pool metadata
    StringBuffer poolInfo = dbSystem.showMetaData(Database.DB_01);
    System.out.println(poolInfo.toString());    
  }

  /**
   * Keeps the current thread alive for the number of seconds given as third argument
   */
  public void keepAlive(String[] args)
  {
    int nsecs = getIntValue(args, 2);
    this.keepAlive(nsecs);
  }

  /**
   * Keeps the current thread alive for <code>nsecs</code> seconds 
   * (notice that the delay is applied in milliseconds)
   */
  public void keepAlive(int nsecs)
  {
    System.out.println(leadingName + "Keep alive parameter = " + nsecs + " seconds");    
    
    // Zero and negative values both skip the delay and are logged as a 0 value.
    if (nsecs > 0)
    {
      if (this.logger.isInfoEnabled())
        this.logger.logInfo(leadingName + "Stopping current thread for " 
            + nsecs + " s");
          
      GeneralApplication commander = new GeneralApplication(this.boudoir);
      // The delay is in milliseconds: 30 s becomes 30000. nsecs * 1000 stays within int range only
      // up to 2147483 seconds.
      commander.delay(nsecs * 1000);      
    }
    else if (this.logger.isInfoEnabled())
      this.logger.logInfo(leadingName + "Skipped delay (found 0 value)" + "s");    
    
    if (this.logger.isInfoEnabled())
      this.logger.logInfo(leadingName + "Restarting thread after " + nsecs + " s");    
  }

  /**
   * Invoke the <code>Boudoir</code> library wrap method <code>getCustomerDummy()</code>
   * three times, logging the results
   */
  public void testBenchmark()
  {
    Boudoir library = new Boudoir("test"); 
    
    // set a simple analyzer
    SimpleAnalyzer simpleAnalyzer = new SimpleAnalyzer(library);
    
    library.setAnalyzer(simpleAnalyzer);    
    
    SimpleLogic simple = new SimpleLogic(library);

    StringBuffer input[] = getInput(null, 1);
    Wrapper dummy = simple.getCustomerDummy(input);
    String output = getCustomerMessage(input, dummy);
    this.logger.logInfo(output);    
    
    // invoke a standard application procedure
    String userCommand = this.boudoir.getConfiguration().COMMAND;
    // userCommand + 10 is string concatenation: the digits "10" are appended to the configured
    // COMMAND text.
    dummy = simple.getCustomerDummy(new StringBuffer [] {new StringBuffer(userCommand + 10)});
    // The message is labelled with the default input, not with the command buffer actually sent.
    output = getCustomerMessage(input, dummy);
    this.logger.logInfo(output);    

    dummy = simple.getCustomerDummy(input);
    output = getCustomerMessage(input, dummy);
    this.logger.logInfo(output);    
  }  
  
  /**
   * Starts several client threads calling <code>SimpleLogic</code>, then requests
   * the commands 11 (three times) and 5.
   * @param nThread The number of threads that call <code>SimpleLogic</code>
   * @param factor Factor applied to the <code>SimpleLogic.DELAY</code> parameter,
   * set to {<strong>factor</strong> * 3000} milliseconds
   */
  public void testLoadPool(int nThread, int factor)
  {
    Boudoir library = new Boudoir("test"); 
    
    // set a simple analyzer
    SimpleAnalyzer simpleAnalyzer = new SimpleAnalyzer(library);
    
    library.setAnalyzer(simpleAnalyzer);   

    // constant increase factor
    SimpleLogic.DELAY = 3000 * factor;
    
    // some input parameters
    StringBuffer input[] = getInput(null, 1);
    
    // pool of threads
    ClientThread threadArr[] = new ClientThread[nThread];
    
    // DELAY is assigned on the SimpleLogic class before any thread starts, so every target below
    // sees it: factor 1 gives 3000 ms.
    for (int i = 0; i < nThread; i++)
    {
      threadArr[i] = new ClientThread(library);
      SimpleLogic target = new SimpleLogic(library);
      threadArr[i].setTarget(target, input);
      // Each thread gets its own SimpleLogic, but all share the same library and the same input
      // array.
      threadArr[i].start();
    }
    
    // The waits add up to 1 + (factor + 2) + 10 seconds, 14 s for factor 1, spread around the
    // three command 11 requests before the closing command 5.
    keepAlive(1);
    
    // request list (1)
    SimpleLogic simple = new SimpleLogic(library);      
    simple.manageCommand(11);
    
    keepAlive(factor + 2);

    // request list (2)
    simple.manageCommand(11);

    keepAlive(10);
    
    // request list (3)
    simple.manageCommand(11);             
    
    // send a SHUTDOWN
    simple.manageCommand(5);      
  }  

  /**
   * Test the library by using the mocked connections pool
   * @param options The StringBuffer array that contains the option for using this test case
   */  
  public void testMockedPool(StringBuffer[] options)
  {
    Boudoir library = new Boudoir("test"); 
    
    // set a simple analyzer
    SimpleAnalyzer simpleAnalyzer = new SimpleAnalyzer(library);
    
    library.setAnalyzer(simpleAnalyzer);        
    
    // some input parameters
    StringBuffer input[] = getInput(null, 1);
    
    SimpleLogic simple = new SimpleLogic(library);
    
    StringBuffer[] smart_options = adjustInput(options);
    // adjustInput keeps "-t" and "7", so the flag is the third entry. compareSB ignores case, so
    // "y" or "Y" enables the mocked pool. Any other value or a missing entry leaves it disabled.
    if ((smart_options.length > 2) && compareSB(smart_options[2], new StringBuffer("y")))
    {
      // activate MOCK for simple running  
      library.getDatabase().setMockedPool(true);
      logger.logInfo("MOCKED CONNECTIONS: enabled");
    }
    else
    {
      // activate current connection pool
      if (library.getDatabase().usesMockedPool())
        library.getDatabase().setMockedPool(false);
      logger.logInfo("MOCKED CONNECTIONS: disabled");
    }

    // The macro test case is set before the first call, so all three calls below run under it.
    simple.getSimpleMacro().TEST_CASE = SimpleLogic.MOCKED;
    
    // invoke a standard application procedure
    String userCommand = this.boudoir.getConfiguration().COMMAND;
    // As in testBenchmark, the digit 4 is appended to the COMMAND text; the message is labelled
    // with the raw options.
    Wrapper dummy = simple.getCustomerDummy(new StringBuffer [] {new StringBuffer(userCommand + 4)});        
    String output = getCustomerMessage(options, dummy);
    this.logger.logInfo(output);        

    // issue the same request twice
    dummy = simple.getCustomerDummy(input);
    output = getCustomerMessage(options, dummy);
    this.logger.logInfo(output);        
    dummy = simple.getCustomerDummy(input);
    output = getCustomerMessage(options, dummy);
    this.logger.logInfo(output);

  }  
  
  
  /**
   * Test a block of code - with a standard signature for marking this code
   * It can be useful in order not to check or comment calls to a methods that contain
   * custom code. 
   * 
   * NOTE: useful for testing purposes !!!
   */
  public void testCodeBlock(String[] args)
  {   
    System.out.println(leadingName + "Doing nothing ..."); 
  }  
  
  /**
   * Test query - simulating different works
   * @param options The command line options: the second one is the number of the query,
   * the third one the query parameter
   * @param longOption The long option: <code>-qt</code> waits 120 seconds before the query
   */
  public void testQuery(StringBuffer[] options, String longOption)
  {
    SimpleDAO dbClient = null;
    String query = null;
    int qNum = 0, returnType = 0;
    String param = "1";  // default parameter
    int poolIndex = Database.DB_01;   // default pool
    dbClient = new SimpleDAO(this.boudoir);    
    String test = "db_01.testQuery: "; 
    
    if (options != null)
    {
      // Without a second argument qNum stays 0 and the SYSDATE query runs. Without a third, param
      // stays "1".
      if (options.length > 1)
        qNum = getIntValue(options, 1);

      if (options.length > 2)
        param = options[2].toString();
      
      System.out.println(leadingName + "Input testQuery() params: " + qNum + " " + param);
    }
    // prepare params
    int param_Type[] = {2};
    Object out_Params[] = {new StringBuffer("A general entity"), new Integer(4)};
    Object inout_Params[] = {new Integer(4), new StringBuffer("0")};
    
    // With a third argument both parameter arrays are rebuilt from it, so it must parse as an
    // integer. A value like "A1" makes new Integer throw NumberFormatException before any
    // connection is opened, whatever query number was chosen.
    if ((options != null) && (options.length > 2))
    {
      out_Params = new Object[] {null, new Integer(param)};
      inout_Params = new Object[] {new Integer(param), new StringBuffer("0")};
    }
    
    returnType = Types.INTEGER;

    // With -qt the test waits 120 s (120000 ms) before the connection is opened.
    if ((longOption != null) && (longOption.length() > 0) 
        && longOption.equalsIgnoreCase("-qt"))
      keepAlive(120);

    // select query (quotes in the parameter are escaped for the SQL literal)
    switch (qNum) 
    {
      case 0 :  
        query = "SELECT SYSDATE FROM DUAL";
        break;
      case 1 :  
        query = "SELECT * FROM TEST_CUSTOMERS WHERE CUSTOMER_ID = '" + param.replace("'", "''") + "'";
        break;
      case 2 :  
        query = "SELECT * FROM TEST_ENTITY_TIMES WHERE ID_ENTITY = '" + param.replace("'", "''") + "'";
        break;
      case 3 :  
        query = "SELECT * FROM TEST_ENTITY_TIMES WHERE ID_ENTITY < '" + param.replace("'", "''") + "'";
        break;        
      case 4 : 
        query = "{? = call TEST_GET_ENTITY_TIME(?, ?)}";
        break;        
      case 5 : 
        query = "{call TEST_VERIFY_ENTITY_ID(?,?)}";
        break;                 
      case 6 : 
        query = "SELECT * FROM TABLE(TEST_GET_ALL_TIMES('Benchmark_query_1', 5))";
        break;                         
      default: 
        query = "SELECT SYSDATE FROM DUAL";
        break;
    }

    System.out.println(leadingName + "Prepared query: " + query);
    
    if (dbClient.openConnection(poolIndex))  // using default pool
    {
      Object o = null;
      
      switch (qNum) 
      {
        case 0 : 
          o = dbClient.getRecord(poolIndex, test, query, 1); // number of columns       
          break;
        case 1 : // fall through
        case 2 : 
          o = dbClient.getRecord(poolIndex, test, query, 4);
          break;
        case 3 : 
          o = dbClient.getRecordSet(poolIndex, test, query, 2);
          break;    
        case 4 :           
          o = dbClient.getFunction(poolIndex, test, query, out_Params, returnType);
          break;  
        case 5 :           
          o = dbClient.getProcedure(poolIndex, test, query, inout_Params, 1, param_Type);
          break;            
        case 6 :         
          o = dbClient.getFunctionPipe(poolIndex, test, query, 2);
          break;
        default:
          o = dbClient.getRecord(poolIndex, test, query, 1);
          break;
      }

      // The connection is closed before anything is printed, so only what the DAO call already
      // returned in the object is shown.
      dbClient.closeConnection(poolIndex);     

      // Single records come back as StringBuffer[] and record sets as StringBuffer[][]. Null
      // entries are skipped when printing, and a non-null result of any other type prints only a
      // blank line.
      if ((o != null) && (o instanceof StringBuffer []))
      {
        System.out.print("\nFound record: ");        
        StringBuffer[] set = (StringBuffer [])o;
        for (int i = 0; i < set.length; i++)
        {
          if (set[i] != null)
            System.out.print(set[i].toString() + " ");
        }
      }
      else if ((o != null) && (o instanceof StringBuffer [] []))
      {
        System.out.println("\nFound record set:");
        StringBuffer[][] recSet = (StringBuffer [][]) o;

        for (int j = 0; j < recSet.length; j++)
        {
          if (recSet[j] != null)
          {
            for (int i = 0; i < recSet[j].length; i++)
              if (recSet[j][i] != null)
                System.out.print(recSet[j][i].toString() + " ");
          }
          System.out.println();
        }
      }
      else if (o == null)
        System.out.println("\nTest query with no result");        
      
      System.out.println();
    }
    else
      System.out.println(leadingName + "No connections to target database");   
  }  

  /**
   * Test method - simulating the call to a method of dummy application
   * @param mnum The number of the method to call
   * @param options The input parameters (<em>only the first one</em> is used)
   * passed from arguments: it contains a valid dummy object ID
   */  
  public void testMethod(int mnum, StringBuffer[] options)
  {
    // this class is used for simulating the activities performed by library client
    SimpleLogic simple = null; 
    Boudoir library = new Boudoir("test"); 
    Wrapper dummy = null;
    
    // set a simple analyzer
    SimpleAnalyzer simpleAnalyzer = new SimpleAnalyzer(library);
    
    library.setAnalyzer(simpleAnalyzer);    
    
    simple = new SimpleLogic(library);
    
    // at this point, id_dummy is the most significative input parameter
    StringBuffer[] smart = adjustInput(options);
    
    // for different method a different "dummy" value can be given
    StringBuffer input[] = null;
    
    switch (mnum) 
    {
      case 1 : 
        input = getInput(smart, 1);
        dummy = simple.getCustomerDummy(input);
        
        // logging call results
        String log = this.getCustomerMessage(options, dummy);
        // The logged input echoes the original options, including "-m" and the method number, not
        // the adjusted ID.
        this.logger.logInfo(log);
        break;

      case 2 : 
        // Method 2 uses default type 10, which gives "1" when no ID is given.
        input = getInput(smart, 10);
        dummy = simple.getEntityTimesDummy(input);        
        log = this.getTimesMessage(options, dummy);
        this.logger.logInfo(log);        
        break;        
        
      default :
        break;
    }
  }

  /**
   * Test all methods - a standard calling order is used
   * @param options The input options
   * 
   * <p>In particular:</p>
   * <ol>
   * <li>two simple calls of <code>getCustomerDummy()</code></li> 
   * <li>two calls with <code>TEST_CASE</code> set to 1</li>
   * <li>a call with <code>TEST_CASE</code> set to 2</li>
   * <li>a call with <code>TEST_CASE</code> set to 3</li>
   * <li>a call with the macro <code>TEST_CASE</code> set to 4</li>
   * <li>a call with the macro <code>TEST_CASE</code> set to 5</li> 
   * <li>a call after restoring the database connection</li>
   * <li>a shutdown</li>   
   * </ol>
   */  
  public void testAll(StringBuffer[] options)
  {
    // this object is used for simulating the activities performed by library client
    // side caller 
    SimpleLogic simple = null; 
    Boudoir library = new Boudoir("test"); 
    
    // set a simple analyzer
    SimpleAnalyzer simpleAnalyzer = new SimpleAnalyzer(library);
    
    library.setAnalyzer(simpleAnalyzer);        
    
    simple = new SimpleLogic(library);        
    
    Wrapper dummy = null;
        
    // adjust input options for FIRST BASIC TEST (1)
    StringBuffer[] smart_options = adjustInput(options);
    StringBuffer input[] = getInput(smart_options, 1);
    
    dummy = simple.getCustomerDummy(input);
    
    // logging call results
    String log = this.getCustomerMessage(options, dummy);
    this.logger.logInfo(log);
    
    // -----------------------------------------------------------------------------
    
    // SECOND BASIC TEST (2)
    String userCommand = this.boudoir.getConfiguration().COMMAND;
    dummy = simple.getCustomerDummy(new StringBuffer [] {new StringBuffer(userCommand + 1)});
    
    // logging call results
    log = this.getCustomerMessage(options, dummy);
    this.logger.logInfo(log);
    
    // -----------------------------------------------------------------------------
    
    // set TEST_CASE for WRONG INPUT (2)
    simple.TEST_CASE = SimpleLogic.NO_RESULT;     
    
    // WRONG INPUT TEST        
    dummy = simple.getCustomerDummy(input);

    // logging call results
    log = this.getCustomerMessage(options, dummy);
    this.logger.logInfo(log);  

    // ------------------------------------------------------------
    
    // WRONG INPUT TEST : invoke this method to pass a long string
    // (with the same purpose of a wrong input)
    dummy = simple.getCustomerDummy(new StringBuffer[] {new StringBuffer("1234567890")});

    // logging call results
    log = this.getCustomerMessage(options, dummy);
    this.logger.logInfo(log);  
          
    // -----------------------------------------------------------------------------
    
    // set TEST_CASE for WARNING EXCEPTION (3)
    simple.TEST_CASE = SimpleLogic.LOGIC_ERROR;     
    
    // ---------------------------------------------------------------------------
    // WARNING EXCEPTION TEST
    // ---------------------------------------------------------------------------    
    dummy = simple.getCustomerDummy(input);   
    
    // logging call results
    log = this.getCustomerMessage(options, dummy);
    this.logger.logInfo(log);        
    // ------------------------------------------------------------
    
    // CLIENT CRASH TEST - should issue a SEVERE LOG message       
    try
    {      
      // Both the call and the message built from its result sit inside the try. A null or
      // non-customer wrapper makes getCustomerMessage throw, and that is logged as the crash
      // instead of ending testAll.
      simple.TEST_CASE = SimpleLogic.FATAL;     
      
      //invoke a standard application procedure
      dummy = simple.getCustomerDummy(input);

      // logging call results
      String logTest = this.getCustomerMessage(options, dummy);
      this.logger.logInfo(logTest);
    }
    catch (Exception e)
    {
      this.logger.logSevere(leadingName + "SIMPLE CLIENT CRASHED\n");
    }
    finally
    {
      // Reset in finally, so the macro tests below run with TEST_CASE 0 even when the crash case
      // throws.
      simple.TEST_CASE = SimpleLogic.NO_TEST;
    }
    // ---------------------------------------------------------------------------    
    
    // set macro process TEST_CASE (4)     
    simple.getSimpleMacro().TEST_CASE = SimpleLogic.VALIDATION_ERROR;
            
    //invoke a standard application procedure
    dummy = simple.getCustomerDummy(input);
    
    // logging call results
    log = this.getCustomerMessage(options, dummy);
    this.logger.logInfo(log);        
    
    // ---------------------------------------------------------------------------
    
    // set macro process TEST_CASE (5)
    simple.getSimpleMacro().TEST_CASE = SimpleLogic.MACRO_ERROR;
    
    //invoke a standard application procedure
    dummy = simple.getCustomerDummy(input);
    
    // logging call results
    log = this.getCustomerMessage(options, dummy);
    this.logger.logInfo(log);
    
    // The macro TEST_CASE goes back to 0 before the restore, so the last call is not run under
    // case 5.
    simple.getSimpleMacro().TEST_CASE = SimpleLogic.NO_TEST;
    
    // ------------------------------------------------------------
    
    //  RESTORE NEW DATABASE CONNECTION
    library.getDatabase().init("DB_USER", "DB_PASSWORD");       
    // The service DAO pool is reset right after the database is re-initialised, before the final
    // counted call.
    simple.getSimpleMacro().getServiceDAO().resetPool();
    
    dummy = simple.getCustomerDummy(input);
    
    // logging call results
    log = this.getCustomerMessage(options, dummy);
    this.logger.logInfo(log);
    
    // test finally completed
    StringBuffer message = new StringBuffer();
    message.append(" ********* EXPECTED RESULTS *********\n\n"); 
    // Nine calls match the nine getCustomerDummy invocations above: two basic, two with TEST_CASE
    // 1, one each with TEST_CASE 2 and 3, one each with the macro TEST_CASE at 4 and 5, and one
    // after the connection is restored.
    message.append("- Total calls to the library: 9\n");
    message.append("- All \"Calls counters\" set to 1, except\n");
    message.append("- \"No result counter\" set to 2\n");  
    message.append("*******************************************\n\n");  
    
    this.logger.logInfo(message.toString());
    
    // send a SHUTDOWN
    simple.manageCommand(5);  
  }

  /**
   * Basic method that takes the input param from the command line and drops the
   * leading option arguments (<code>-a</code>: one, <code>-m</code>: two)
   * @param input The args passed for the test
   * @return Input adjusted according to options
   * @see #testAll(StringBuffer [])
   */    
  public StringBuffer[] adjustInput(StringBuffer[] input)
  {
    StringBuffer[] newInput = input;
    
    // Only the -a and -m forms lose leading entries: "-a X" gives [X], "-m 1 X" gives [X], and "-m
    // 1" gives an empty array, which getInput then replaces with a default. Any other option is
    // copied whole as new buffers, and input without a leading dash is returned as the same array.
    if ((input != null) && (input.length > 0) && (input[0].charAt(0) == '-'))
    {
      int idNumber = 0;
      
      // generic -a option
      if (input[0].charAt(1) == 'a')
        idNumber = 1;
      
      // method option
      else 
      if (input[0].charAt(1) == 'm')
        idNumber = 2;
      
        // new input of chosen length
      newInput = new StringBuffer[input.length - idNumber];
      
      for (int i = 0; i < newInput.length; i++)
        newInput[i] = new StringBuffer(input[i + idNumber]);
    }
    
    return newInput;
  }

  /** 
   * Return the input parameter (ID customer) passed from the command line, if present.
   * Otherwise, return a default input value depending on <code>userType</code>.
   * 
   * @param param The input ID customer passed as command line argument (if this
   * parameter is missing, then a default value will be used)
   * 
   * @param userType An identifier indicating which default value to use
   * 
   * @return The ID customer to use for testing purposes
   */
  public StringBuffer[] getInput(StringBuffer[] param, int userType)
  {
    StringBuffer[] input = null;
    
    // Only the first entry is used, and that same StringBuffer goes into the new array, not a
    // copy. Type 0 and any unknown type share one default.
    if ((param != null) && (param.length > 0))
      input = new StringBuffer[] {param[0]};
    else
      switch (userType) 
      {
        case 0 :
          input = new StringBuffer[] {new StringBuffer("0400000001")};
          break;
          
        case 1 :
          input = new StringBuffer[] {new StringBuffer("0400000002")};
          break;
          
        case 2 :
          input = new StringBuffer[] {new StringBuffer("010202404")};
          break;          
           
        // timed events  
          case 10 : // event 1
            input = new StringBuffer[] {new StringBuffer("1")};
            break;
            
          case 11 : // event 2
            input = new StringBuffer[] {new StringBuffer("2")};
            break;      
    
          case 12 : // event 3
            input = new StringBuffer[] {new StringBuffer("3")};
            break;                          
          
        default :
          input = new StringBuffer[] {new StringBuffer("0400000001")};
          break;
      }    
    
    return input;
  }
  
  /**
   * Get a <code>String</code> message with customer data (name and surname)
   */
  public String getCustomerMessage(StringBuffer[] input, Wrapper dummy)
  {
    // The cast throws ClassCastException for any other wrapper type, and a null wrapper fails on
    // getName.
    CustomerWrapper customer = (CustomerWrapper) dummy;
    
    StringBuffer tempBuffer = new StringBuffer();
    tempBuffer.append("\n\nSimple Application results for input: ");
    
    for (StringBuffer k : input)
    {
      tempBuffer.append(k.toString());
      tempBuffer.append(" ");
    }    
    
    tempBuffer.append("\n\n");

    tempBuffer.append("NAME        : ");
    tempBuffer.append(customer.getName());
    tempBuffer.append("\n");

    tempBuffer.append("SURNAME     : ");
    tempBuffer.append(customer.getSurname());
    tempBuffer.append("\n");

    return tempBuffer.toString();
  }

  /**
   * Get a <code>String</code> message with entity time data
   */
  public String getTimesMessage(StringBuffer[] input, Wrapper dummy)
  {
    // The same cast rule applies here for EntityTimeWrapper, and a null wrapper fails on getTime.
    EntityTimeWrapper entityTime = (EntityTimeWrapper) dummy;
    
    StringBuffer tempBuffer = new StringBuffer();
    
    tempBuffer.append("\n\nSimple Application results for input: ");
    
    for (StringBuffer k : input)
    {
      tempBuffer.append(k.toString());
      tempBuffer.append(" ");
    } 
    
    tempBuffer.append("\n\n");

    tempBuffer.append("TIME        : ");
    tempBuffer.append(entityTime.getTime());
    tempBuffer.append("\n");
    
    return tempBuffer.toString();
  }  
  
  /**
   * Print help options
   */
  public StringBuffer printHelp()
  {
    Settings s = this.boudoir.getConfiguration();
    
    StringBuffer tempBuffer = new StringBuffer();
    tempBuffer.append("\n");
    tempBuffer.append("Boudoir client - Invoking the library's API from the command line, ");    
    tempBuffer.append("version " + s.VERSION + "\n");
    tempBuffer.append("\n");
    tempBuffer.append("Usage: java -jar boudoir.jar [options] [ARGS]\n");
    tempBuffer.append("or     java -cp %CLASSPATH% zaltatix.boudoir.test.SimpleClient"
                    + " [options] [ARGS]\n");
    tempBuffer.append("\n");
    tempBuffer.append("ARGS : the sequence of input parameters request by the invoked method\n");
    tempBuffer.append("\n\n");
    tempBuffer.append("OPTIONS\n");
    tempBuffer.append("-h          print this HELP screen\n");    
    tempBuffer.append("-l          print the LIST of all the available \"Remote Manager Commands\"\n");
    tempBuffer.append("-c file     CREATE the bd_data.properties file using the specified" 
     + " file as source\n");
    tempBuffer.append("-d          DUMP the keywords properties into the bd_data.java file\n");    
    tempBuffer.append("-t n        executes the n-th general TEST offered by the"
     + " SimpleClient class\n");
    tempBuffer.append("-q n param  executes the n-th SQL QUERY offered by the"
     + " SimpleClient class\n");
    tempBuffer.append("-m param    emulates a call to a simple METHOD of a dummy"
     + " application (see SimpleLogic)\n");
    tempBuffer.append("-a param    executes ALL functional test for the boudoir"
     + " library (see SimpleLogic)\n");    
    tempBuffer.append("\n\n");
    tempBuffer.append("TESTING (-t | -q) : see the API documentations (JavaDocs)" 
     + " for details.\n");

    // The help text is printed and also returned to the caller.
    System.out.println(tempBuffer);
    return tempBuffer;
  }
  
  /**
   * Get the instance of the <code>Boudoir</code> library
   * @return The <code>Boudoir</code> reference used by this client
   */
  public Boudoir getBoudoirInstance()
  {
    return this.boudoir;    
  }  

  /**
   * Get the integer numeric value of a String array element at the specified index,
   * or 0 value (if argument is not an integer or if the index is not valid)
   * @param sb The String array
   * @param index The specified index
   * @return The correspondent numeric integer value
   */    
  public int getIntValue(String[] sb, int index)
  {
    int ans = 0;

    // An index past the end gives 0. Surrounding blanks are trimmed, so " 5 " gives 5, and a
    // non-numeric or null element also gives 0.
    if (sb.length <= index)
      return ans;

    try
    {  
      ans = Integer.parseInt(sb[index].trim()); 
    } 
    catch (Exception e)
    {
      ans = 0;
    }
    
    return ans;    
  }    
  
  /**
   * Get the integer numeric value of a StringBuffer array element at the specified index,
   * or 0 value (if argument is not an integer or if the index is not valid)
   * @param sb The StringBuffer array
   * @param index The specified index
   * @return The correspondent numeric integer value
   */
  public int getIntValue(StringBuffer[] sb, int index)
  {
    int ans = 0;

    // Same rules as the String[] version, applied to the buffer's text.
    if (sb.length <= index)
      return ans;

    try
    {  
      ans = Integer.parseInt(sb[index].toString().trim());
    } 
    catch (Exception e)
    {
      ans = 0;
    }

    return ans;    
  }  

  /**
   * Get a <code>Date</code> object from an input StringBuffer (expected a valid
   * date in the format accepted by <code>Utilities.getCalendar()</code>)
   */
  public Date getDateValue(StringBuffer input)
  {
    Calendar c = getCalendarValue(input);
    return (new Date(c.getTimeInMillis()));
  }  
  
  
  public Calendar getCalendarValue(StringBuffer input)
  {
    // Any parse or other failure is logged as a warning and gives null.
    try
    {
      return (Utilities.getCalendar(input.toString()));
    }
    catch (ParseException e)
    {
      logger.logWarning(leadingName + "Parse exception: " + input);
    }
    catch (Exception e) 
    {
      logger.logWarning(leadingName + "Invalid calendar: " + input);
    }
    
    return null;
  }
  
  /**
   * Compare two <code>StringBuffer</code>, ignoring case differences.
   */  
  public boolean compareSB(StringBuffer current, StringBuffer target)
  {
    String value = null;
    boolean ans = false;
    
    // A null current always gives false; target must not be null.
    if (current != null)
      value = current.toString();
    
    if (value != null)
      ans = value.equalsIgnoreCase(target.toString());

    return ans;
  }   
  
} // End SimpleClient class

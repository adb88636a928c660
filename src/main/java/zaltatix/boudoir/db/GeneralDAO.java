package zaltatix.boudoir.db;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.logging.WSLogger;
import zaltatix.boudoir.util.ErrorMessage;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.logging.Handler;
import java.util.logging.Logger;

/**
 * SERVIZI BASE DAO
 * 
 * Obiettivi:
 * 1. Gestire le connessioni al pool di connessioni JDBC.
 * 2. Gestire l'esecuzione delle query con i relativi risultati.
 * 3. Controllare errori java e SQL per tutte le query.
 * 4. Predisporre dei messaggi di LOG per tutte le esecuzioni.
 */
public class GeneralDAO {

    // costanti parametri default metodi
    public static final int VARCHAR = 101;
    /**
     * VARCHAR and AUTO are values for the automatic argument of getRecord and getRecordSet, not
     * java.sql.Types codes. Any value other than AUTO reads every column with getString.
     */
    public static final int AUTO    = 102;
    
    // ##################################
    // #            COSTANTI            #
    // ##################################
    
    // commons
    protected static final String EMPTY = "";
    
    // single quote
    public static final String QUOTE = "'";
    // escaped single quote
    public static final String DOUBLE_QUOTES = "''";
    // wildcard for % sign
    public static final String PERCENT = "%";
    
    // exception running
    protected static final String ERROR      = "Java error:\n\n";
    protected static final String QUERY_NOK  = "query NOK:\n\n";
    protected static final String ROLLBACK_NOK = "rollback-failed: ";
    protected static final String PSTMT_NOK= "failed preparation of the prepared statement ";
    
    // database errors
    protected static final int  NO_DATA_FOUND  = 1403;
    protected static final String   NO_DATA_MSG  = "no data found";

    // date formatters
    protected static SimpleDateFormat db_timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
    
    
    // ##################################
    // #            ATTRIBUTI           #
    // ##################################
    
    // main object
    public Boudoir boudoir;
    
/** Connession to DB */
    protected MockConnection mock[];
    
/** status of the DAO service */
    protected int status;
    
/** start time */
    protected long chronStart;
    
    
    // ##################################
    // #           COSTRUTTORI          #
    // ##################################
    
    // used by children
    public GeneralDAO() {
        
    }
    
    // used by the main initializator
    public GeneralDAO(Boudoir boudoir) {  

        // principal macro
        this.boudoir = boudoir;

        // initate main connection list
        mock = new MockConnection[boudoir.getDatabase().DB_NUMBER];

        // logger
        logger = boudoir.getLogger().getLogger(GeneralDAO.class);

        // debug
        if (boudoir.getConfiguration().VERBOSE) {
        	System.out.println(leadingName + "Created parent: " + this +"\n");
        }       
    }

    
    // ##################################
    // #      PREPARE THE CONNECTION    #
    // ##################################


//=====================================================================================|  
/** Guadagna la connessione con il database - versione reale */
public boolean openConnection(int databaseRef) {
	
	// no array available yet
    if(mock == null) {
        // mock is null when the no-argument constructor was used and nothing has filled it.
        logger.logSevere(leadingName + "MockConnection array not initialized");
        return false;	
    }
        
    else if (databaseRef >= mock.length) {
        // Valid references run up to DB_NUMBER - 1, the length given to mock in the constructor.
        logger.logSevere(leadingName + "Database reference number " + databaseRef + " can not be handled");
        return false;
    }

    // Only a non-null connection from the pool counts as success. A refused connection leaves the
    // slot null and returns false.
    try {              
        // openning the connection
        mock[databaseRef] = boudoir.getDatabase().getMockConnection(databaseRef);

        // positive response
        return (mock[databaseRef] != null);
        
        
    } catch (SQLException e) {
    	// SQLException is caught ahead of the general Exception, so pool failures get their own
    	// message. Both paths return false without touching the slot.
    	logger.logSevere(leadingName + "Connection to database " +databaseRef+" not found");
        e.printStackTrace();
        return false;
    }
    
    catch (Exception e) {
    	logger.logSevere(leadingName + "Java error opening connections to database " + databaseRef);
        e.printStackTrace();
        return false;
    }
}

    // ##################################
    // #      CLOSE THE CONNECTION      #
    // ##################################
    
    
//=====================================================================================|  
/** Rilascia la connessione */
    public void closeConnection(int databaseRef) { 

            // if used CP - close the returned connection
            if(mock != null && databaseRef < mock.length) {

                // releasing the connection
            	boudoir.getDatabase().returnMockConnection(databaseRef, mock[databaseRef]);
                
                // connection released
                mock[databaseRef] = null;
            }
            
            // wrong usage
            else { 
                // Reached when mock is null or the reference is past DB_NUMBER - 1. Nothing is
                // handed back to the pool.
                StringBuffer logger_bfr = new StringBuffer(leadingName+"Wrong database enviroment: ");
                logger_bfr.append("Impossible to return connection for database " + databaseRef);
                logger.logSevere(logger_bfr.toString());
            }

    }

    // ##################################
    // #        GET THE CONNECTION      #
    // ##################################
    
    
//=====================================================================================|  
/** Guadagna la connessione */
    public Connection getConnection(int databaseRef) { 

    	// Returns the connection stored by the latest openConnection for this reference. Returns
    	// null, with a log entry, when mock is missing, the reference is past the array or its slot
    	// was never opened or is already closed.
    	Connection result = null;
    	
            // if used CP - use the stored connection
            if(mock != null && databaseRef < mock.length && mock[databaseRef] != null)
                    result = mock[databaseRef].getConnection();
                                
            // wrong usage
            else { 
                StringBuffer logger_bfr = new StringBuffer(leadingName+"Wrong database enviroment: ");
                logger_bfr.append("Impossible to use connection for database " + databaseRef);
                logger.logSevere(logger_bfr.toString());
            }
            
            return result;
    }
    
    
    // ##################################
    // #         RESET THE POOL         #
    // ##################################
    
    
//=====================================================================================|
    /** reset del pooling */
    public  void resetPool() {
        
        // The last 8 characters of each array's identity string only tell the old and new arrays
        // apart in the log. The new array has every slot null, so openConnection must run again
        // for each database before getConnection.
        String oldString = mock.toString();
        String lastOldHashCode = oldString.substring(oldString.length() - 8);
        mock = new MockConnection[boudoir.getDatabase().DB_NUMBER];
        String newString = mock.toString();
        String lastNewHashCode = newString.substring(newString.length() - 8);
        
        logger.logWarning(leadingName + "Resetting DAO connection pool: "+lastOldHashCode+" -> " + lastNewHashCode);
    }
    
    
    // ##################################
    // #       QUERIES BENCHMARKING      #
    // ##################################

    
//=====================================================================================|
    /** Controllo del tempo: inizio */
    public void startQuery(String queryID) {
        // chronStart is a single field per DAO, so endQuery measures from the latest startQuery on
        // the same object. Overlapping queries on one instance share it.
        chronStart=System.currentTimeMillis();

        // setting the benchmark logger
        Logger bench = Logger.getLogger(boudoir.getConfiguration().BENCHMARK);
        bench.info("("+chronStart+") "+"START QUERY: "+queryID);
        
        // force flush of logger
        flushLogger(bench);
    }
    
    
//=====================================================================================|
    /** Controllo del tempo: fine */
    public void endQuery(String queryID) {
        long chronEnd   =System.currentTimeMillis();
        
        // setting the benchmark logger
        Logger bench = Logger.getLogger(boudoir.getConfiguration().BENCHMARK);
        // Elapsed milliseconds, e.g. start 1000 and end 1250 log Time= 250 ms.
        bench.info("("+chronEnd+") "+"END QUERY: "+queryID+"   Time= "+(chronEnd-chronStart)+" ms");
        
        // force flush of logger
        flushLogger(bench);
    }
    
    
//=====================================================================================|
    /** Forzare il logger BENCHMARK */
    public void flushLogger(Logger bench) {
        
        // force flush of logger
        Handler[] branches = bench.getHandlers();
        // Only the first handler attached directly to this logger is flushed. getHandlers does not
        // include handlers of parent loggers, so a logger with no handlers of its own is not
        // flushed here.
        if(branches.length>0) {
          if(branches[0] != null) 
            branches[0].flush();
        }
    }  
    
    
    // ##################################
    // #          ERROR CHECKING        #
    // ##################################

    protected WSLogger logger;
    /**
     * Prefixes every log and console line from this object; subclasses can assign their own text.
     */
    protected String leadingName = "General DAO - ";
    
//=====================================================================================|
    /** Controllo degli errori */
    public void collectStatus(int status) {
        
        // general feedback
            if (boudoir != null) {
                boudoir.getAnalyzer().collect(this.status);
            }
            
            else
                logger.logWarning(leadingName + "Service Analyser closed because SimpleMacro is null");
    }
    
    
    
    
    // ##################################
    // #  QUERIES LAUNCHER - RECORDSET  #
    // ##################################
    
    
    
//=====================================================================================|  
/** General exec query */
    public StringBuffer[] getRecord(int databaseRef, String queryID, String query, int fields) {
        return getRecord(databaseRef, queryID, query, fields, VARCHAR);
    }
  
    
//=====================================================================================|  
/** General exec query */
    public StringBuffer[][] getRecordSet(int databaseRef, String queryID, String query, int fields) {
        return getRecordSet(databaseRef, queryID, query, fields, VARCHAR);
    }
    
    
//=====================================================================================|  
/** General exec query */
    public StringBuffer[] getRecord(int databaseRef, String queryID, String query, int fields, int automatic) {
        
        // output definition
        StringBuffer[] results = null;
        
        // setting service status
        status = ErrorMessage.DAO;
        
        // inizializzazioni
        Connection    cntmock = null;
        // Status codes shared by every launcher here: 2 while running or after a non-SQL
        // exception, 300 on success, 102 when no row or value was found or no row changed, 100
        // after an SQLException. getStatus reports the latest one.
        Statement     stmt    = null;
        ResultSet     rs      = null;
        
        // starting benchmark
        if (boudoir.getConfiguration().BENCH) startQuery(queryID);
        
        // creating the connection object
        cntmock = getConnection(databaseRef);
        
        try {
            
            // cntmock is null when getConnection found no usable slot. createStatement then throws
            // NullPointerException, which the general catch turns into status 2 with no rollback.
            stmt = cntmock.createStatement();     
            rs = stmt.executeQuery(query);
            
            // isBeforeFirst is true only when the result has at least one row. An empty result
            // skips the allocation and returns null with status 102, not an empty array.
            if(rs.isBeforeFirst()) {
            
                /* the record must be at least on line */
                results = new StringBuffer[fields];

                // status ok
                status = ErrorMessage.OK;
                
                // just the first line
                rs.next();
                
                // Only the first row is read and extra rows are ignored. Column indexes are
                // 1-based, so slot count holds column count + 1. A fields value larger than the
                // query's column count throws SQLException. The caller then gets a partly filled
                // array with status 100.
                for(int count=0; count<fields; count++) {
                    
                    // result set
                    String toCut = null;

                    // autofetch
                    if(automatic == AUTO)
                        toCut = fetchColumnData(rs, count+1);
                    
                    // just character
                    else
                        toCut=rs.getString(count+1);
                    
                    // A NULL column leaves its slot null, so callers must test each entry, not
                    // only the array.
                    if(toCut != null)
                        results[count] = new StringBuffer(toCut);
                }
                
                // dati da log
                if (boudoir.getConfiguration().VERBOSE) {
                    System.out.print(leadingName + queryID);
                    for(int count=0; count<fields; count++) {
                        if(results[count]!=null)
                            System.out.print(results[count].toString()+" ");
                    }
                    System.out.println();
                }
                
            } else {
                
                //status no data found
                status = ErrorMessage.NO_RECORD;               
            }

            // freeing resources
            stmt.close();
            
        } catch (SQLException e) {
            
            //status error
            status = ErrorMessage.SQL;
            
            // Both branches log the query text and the driver message; only DEBUG adds the stack
            // trace.
            if(boudoir.getConfiguration().DEBUG) {
            	logger.logSevere(leadingName + queryID + QUERY_NOK + query +"\n"+e.getMessage());
            	if(boudoir.getConfiguration().DEBUG) e.printStackTrace();
            } else {
            	logger.logSevere(leadingName + queryID + QUERY_NOK + query +"\n"+e.getMessage());
            }
            
            //ROLLBACK
            try {
              // Rollback undoes all pending work on this database's connection, not just this
              // query. A rollback failure is printed and otherwise ignored.
              if (cntmock != null) cntmock.rollback();
              // the statement, and with it its result set, is released on this path too
              if (stmt != null) stmt.close();
            } catch (SQLException s_ex) {
            	System.err.println(ROLLBACK_NOK + s_ex.getMessage());
            }
            
        } catch (Exception e) {
            /* genera eccezioni non controllate per costruzione array */
        	
            //status error
            status = ErrorMessage.DAO;
            
            if(boudoir.getConfiguration().DEBUG) {
            	logger.logSevere(leadingName + queryID + ERROR + query +"\n"+e.getMessage());
            	if(boudoir.getConfiguration().DEBUG) e.printStackTrace();
            } else {
            	logger.logSevere(leadingName + queryID + ERROR + query +"\n"+e.getMessage());
            }   	
 
        } 

        
        // end of benchmark
        if (boudoir.getConfiguration().BENCH) endQuery(queryID);
        
        
        // general feedback
        if (boudoir.getConfiguration().ANALYZE) collectStatus(status);
        
        
        // no data found
        if(status == ErrorMessage.NO_RECORD)
            logger.logWarning(leadingName + queryID + boudoir.getMessages().getMessage(status));
        
        // return results
        return results;
    }
    
  
//=====================================================================================|  
/** General exec query */
    public StringBuffer[][] getRecordSet(int databaseRef, String queryID, String query, int fields, int automatic) {
        
        // output definition
        StringBuffer[][] all_results = null;
        
        // setting service status
        status = ErrorMessage.DAO;
        
        // inizializzazioni
        Connection    cntmock   = null;
        Statement     stmt    = null;
        ResultSet     rs      = null;
        
        // starting benchmark
        if (boudoir.getConfiguration().BENCH) startQuery(queryID);
        
        // creating the connection object
        cntmock = getConnection(databaseRef);
        
        try {
            
            stmt = cntmock.createStatement();     
            rs = stmt.executeQuery(query);
            
            // Rows are collected in a list and copied out with toArray. The supplied array already
            // has as many rows as the list, so toArray fills and returns it, and each row is the
            // StringBuffer[] built in the loop. An empty result never gets here and returns null
            // with status 102.
            if(rs.isBeforeFirst()) {

                // collection structure
                ArrayList mergedResults = new ArrayList();
                
                // status ok
                status = ErrorMessage.OK;
                
                // fetching the record
                while(rs.next()) {
                    
                    // declaration for single line
                    StringBuffer[] line = new StringBuffer[fields];
                    
                    // Same per-column rules as getRecord: 1-based column index, NULL kept as a
                    // null slot, and with AUTO the getter is chosen from column metadata.
                    for(int count=0; count<fields; count++) {
                        
                        // result set
                        String toCut = null;

                        // autofetch
                        if(automatic == AUTO)
                            toCut = fetchColumnData(rs, count+1);
                        
                        // just character
                        else
                            toCut=rs.getString(count+1);
                        
                        if(toCut != null)
                            line[count] = new StringBuffer(toCut);
                    }
                    
                    // adding to set
                    mergedResults.add(line);
                }
                
                // setting the multiplication of rows
                int possibleRecords = mergedResults.size(); 
                
                // setting the array size
                all_results = (StringBuffer[][]) mergedResults.toArray(new StringBuffer[possibleRecords][fields]);
                
                // dati da log
                if (boudoir.getConfiguration().VERBOSE) System.out.println(leadingName + queryID + "found " + possibleRecords + " records");
                
            } else {
                
                //status no data found
                status = ErrorMessage.NO_RECORD;               
            }

            // free resources
            stmt.close();
            
        } catch (SQLException e) {
            
            //status error
            status = ErrorMessage.SQL;
            
            if(boudoir.getConfiguration().DEBUG) {
                logger.logSevere(leadingName + queryID + QUERY_NOK + query +"\n"+e.getMessage());
                if(boudoir.getConfiguration().DEBUG) e.printStackTrace();
            } else {
                logger.logSevere(leadingName + queryID + QUERY_NOK + query +"\n"+e.getMessage());
            }
            
            //ROLLBACK
            try {
              if (cntmock  != null) cntmock.rollback();
              // the statement, and with it its result set, is released on this path too
              if (stmt != null) stmt.close();
            } catch (SQLException s_ex) {
                System.err.println(ROLLBACK_NOK + s_ex.getMessage());
            }
            
        } catch (Exception e) {
            
            //status error
            status = ErrorMessage.DAO;
            
            if(boudoir.getConfiguration().DEBUG) {
                logger.logSevere(leadingName + queryID + ERROR + query +"\n"+e.getMessage());
                if(boudoir.getConfiguration().DEBUG) e.printStackTrace();
            } else {
                logger.logSevere(leadingName + queryID + ERROR + query +"\n"+e.getMessage());
            }   
        } 
 
  
        // end of benchamrk
        if (boudoir.getConfiguration().BENCH) endQuery(queryID);
        
        // general feedback
        if (boudoir.getConfiguration().ANALYZE) collectStatus(status);
        
        
        // no data found
        if(status == ErrorMessage.NO_RECORD)
            logger.logWarning(leadingName + queryID + boudoir.getMessages().getMessage(status));
        
        // result return
        return all_results;
    }
    
    
    
    // ##################################
    // #  QUERIES LAUNCHER - FUNCTIONS  #
    // ##################################
    

//=====================================================================================|  
/** General exec function - varchar mode */
    public StringBuffer[] getFunction(int databaseRef, String queryID, String function, Object[] data) {
        return getFunction(databaseRef, queryID, function, data, Types.VARCHAR);
    }
    
    
//=====================================================================================|  
/** General exec function - manual return type */
    public StringBuffer[] getFunction(int databaseRef, String queryID, String function, Object[] data, int returnType) {

        // line available
        int fields=1;
        
        // line rollback
        int nesting=0;
        
        // output definition
        StringBuffer[] results = null;
        
        /* status */
        status = ErrorMessage.DAO;
        
        // inizializzazioni
        Connection    cntmock   = null;
        CallableStatement stmt  = null;
        
        // starting benchmark
        if (boudoir.getConfiguration().BENCH) startQuery(queryID);
        

            // creating the connection object
            cntmock = getConnection(databaseRef);
        
        try {
            
            stmt  = cntmock.prepareCall(function);
            
            // primo registro
            stmt.registerOutParameter(1, returnType);

            // additional registration
            if(data != null) {
                // Inputs are bound from index 2 on, because index 1 is the registered return
                // value. With fields = 1, two data items go to parameters 2 and 3. The call text
                // must carry the return placeholder first, then one placeholder per item.
                for (int countData=0; countData<data.length;countData++)
                    setColumnData(stmt, countData+1+fields, data[countData]);
            }
            
            stmt.execute();
            
            // status ok
            status = ErrorMessage.OK;
            
            
            /* the record must be at least on line */
            results = new StringBuffer[fields];
            
            // Runs once, since fields is 1. With nesting at 0 the value is read from parameter 1,
            // the one registered with returnType.
            for(int count=0; count<fields; count++) {

                // result set
                String toCut=getColumnData(stmt, count+1-nesting, returnType);
                // A call that succeeds but returns null still ends with status 102. The returned
                // array then holds a single null slot instead of being null.
                if(toCut != null)
                    results[count] = new StringBuffer(toCut);
                else
                    status = ErrorMessage.NO_RECORD;
            }
            
            // dati da log
            if (boudoir.getConfiguration().VERBOSE) {
            	System.out.print(leadingName + queryID);
                for(int count=0; count<fields; count++) {
                    if(results[count]!=null)
                    	System.out.print(results[count].toString()+" ");
                }
                System.out.println();
            }
          
            // Close statement
            stmt.close();
            
        } catch (SQLException e) {
            
            //status error
            status = ErrorMessage.SQL;
            
            // When the vendor error code equals NO_DATA_FOUND, only the short no-data message is
            // logged. Status stays 100 either way and the rollback still runs.
            if(e.getErrorCode() != NO_DATA_FOUND) {
                
                if(boudoir.getConfiguration().DEBUG) {
                    logger.logSevere(leadingName + queryID + QUERY_NOK + function + "\n" + e.getMessage());
                    if(boudoir.getConfiguration().DEBUG) e.printStackTrace();
                } else {
                    logger.logSevere(leadingName + queryID + QUERY_NOK + function + "\n" + e.getMessage());
                }
            }
            
            else {
                logger.logSevere(leadingName + queryID + NO_DATA_MSG);
            }
            
            //ROLLBACK
            try {
                if (cntmock  != null) cntmock.rollback();
                // the statement is released on this path too
                if (stmt != null) stmt.close();
            } catch (SQLException s_ex) {
            	System.err.println(ROLLBACK_NOK + s_ex.getMessage());
            }
            
        } catch (Exception e) {
            /* genera eccezioni non controllate per costruzione array */
        	
            //status error
            status = ErrorMessage.DAO;
        	if(boudoir.getConfiguration().DEBUG) {
                logger.logSevere(leadingName + queryID + ERROR + function + "\n" + e.getMessage());
                if(boudoir.getConfiguration().DEBUG) e.printStackTrace();
            } else {
                logger.logSevere(leadingName + queryID + ERROR + function + "\n" + e.getMessage());
            }
        } 
        
 
  
        // end of benchmark
        if (boudoir.getConfiguration().BENCH) endQuery(queryID);

        // general feedback
        if (boudoir.getConfiguration().ANALYZE) collectStatus(status);
        
        
        // no data found
        if(status == ErrorMessage.NO_RECORD)
            logger.logWarning(leadingName + queryID + boudoir.getMessages().getMessage(status));
        
        // return results
        return results;
    }
    
    
//=====================================================================================|
    /** Funzione pipelined: eseguita come un recordset */
    public StringBuffer[][] getFunctionPipe(int databaseRef, String queryID, String function, int fields) {
        // The function text is run as a plain query, so it must be a complete SELECT over the
        // pipelined function. Columns are always read as strings.
        return getRecordSet(databaseRef, queryID, function, fields, VARCHAR);
    }
    
    
    
    // ##################################
    // #  QUERIES LAUNCHER - PROCEDURES #
    // ##################################
    

//=====================================================================================|  
/** General exec procedure */
    public StringBuffer[] getProcedure(int databaseRef, String queryID, String procedure, Object[] inData, int fields, int[] outOrdIndex) {
        
        // output definition
        StringBuffer[] results = null;
        
        /* status */
        status = ErrorMessage.DAO;
        
        // inizializzazioni
        Connection    cntmock   = null;
        CallableStatement stmt  = null;
        
        // starting benchmark
        if (boudoir.getConfiguration().BENCH) startQuery(queryID);
        
            
            // creating the connection object
            cntmock = getConnection(databaseRef);

        
        try {

            // starting the preparation of query
            stmt=cntmock.prepareCall(procedure);

            // a null inData means no inputs, so the generated outputs start at parameter 1
            int inputs = (inData != null) ? inData.length : 0;

            // inputs
            if(inData != null)
                for(int countIn=0; countIn<inData.length;countIn++)
                    setColumnData(stmt, countIn+1, inData[countIn]);

            // skippedIndex ends as the number of explicit output indexes, or stays 0 when
            // outOrdIndex is null. The remaining fields - skippedIndex outputs are registered
            // right after the inputs. Example: two inputs, fields 3 and no outOrdIndex give
            // outputs at parameters 3, 4 and 5.
            int skippedIndex = 0;

            // registering as output those indexes
            if(outOrdIndex != null) {
                // Every index listed in outOrdIndex is registered as a VARCHAR output, whatever
                // its position among the parameters.
                for(; skippedIndex<outOrdIndex.length; skippedIndex++)
                    stmt.registerOutParameter(outOrdIndex[skippedIndex], Types.VARCHAR);
            }

            // registering all non-skipped outputs
            for(int count=0; count < fields-skippedIndex; ++count) 
                stmt.registerOutParameter(count+1+inputs, Types.VARCHAR);

            // starting the query
            stmt.execute();

            // status ok
            status = ErrorMessage.OK;

            // array with the needed components
            results = new StringBuffer[fields];
            
            // skipping the needed indexes
            boolean found = false;
            
            // getting skipped values
            if(outOrdIndex != null) {
                for(int surveyIn=0; surveyIn<outOrdIndex.length; surveyIn++) {
                    String toCut = stmt.getString(outOrdIndex[surveyIn]);
                    if(toCut != null) {
                        found = true;
                        results[surveyIn] = new StringBuffer(toCut);
                    }
                    // Status becomes 102 for each value read before the first non-null one in this
                    // loop, and nothing here sets it back to 300. The flag is cleared before the
                    // generated outputs, so a null first generated output also gives 102.
                    if(found == false)
                        status = ErrorMessage.NO_RECORD;
                }
            }


            // reset for the generated outputs
            found = false;

            // the generated outputs
            for(int countOut=0; countOut< fields-skippedIndex; ++countOut) {
                // Generated outputs are read from the positions they were registered at,
                // inputs + 1 onward, and stored after the explicit ones.
                String toCut=stmt.getString(inputs+countOut+1);
                if(toCut != null) {
                    found = true;
                    results[skippedIndex+countOut] = new StringBuffer(toCut);
                }
                if(found == false)
                    status = ErrorMessage.NO_RECORD;
            }
            

            // dati da log
            if (boudoir.getConfiguration().VERBOSE) {
            	System.out.print(leadingName + queryID);
                for(int count=0; count<fields; count++) {
                    if(results[count]!=null)
                    	System.out.print(results[count].toString()+" ");
                }
                System.out.println();
            }

            stmt.close();

        } catch (SQLException e) {
            
            //status error
            status = ErrorMessage.SQL;

            if(boudoir.getConfiguration().DEBUG) {
                logger.logSevere(leadingName + queryID + QUERY_NOK + procedure + "\n" + e.getMessage());
                if(boudoir.getConfiguration().DEBUG) e.printStackTrace();
            } else {
                logger.logSevere(leadingName + queryID + QUERY_NOK + procedure + "\n" + e.getMessage());
            }

            
            //ROLLBACK
            try {
                if (cntmock  != null) cntmock.rollback();
                // the statement is released on this path too
                if (stmt != null) stmt.close();
            } catch (SQLException s_ex) {
            	System.err.println(ROLLBACK_NOK + s_ex.getMessage());
            }

        } catch (Exception e) {

            //status error
            status = ErrorMessage.DAO;
            if(boudoir.getConfiguration().DEBUG) {
                logger.logSevere(leadingName + queryID + ERROR + procedure + "\n" + e.getMessage());
                if(boudoir.getConfiguration().DEBUG) e.printStackTrace();
            } else {
                logger.logSevere(leadingName + queryID + ERROR + procedure + "\n" + e.getMessage());
            }
        } 
 
  
        // end of benchamrk
        if (boudoir.getConfiguration().BENCH) endQuery(queryID);
        
        // general feedback
        if (boudoir.getConfiguration().ANALYZE) collectStatus(status);
        
        
        // no data found
        if(status == ErrorMessage.NO_RECORD)
            logger.logWarning(leadingName + queryID + boudoir.getMessages().getMessage(status));
        
        // return results
        return results;
    }

    // ##################################
    // #    PREPARED QUERIES EXECUTOR   #
    // ##################################
    
//=====================================================================================|  
/** General exec query given prepared statements
 *  for SELECT queries */
    public StringBuffer[] getPreparedRecord(PreparedStatement pstmt, String queryID, int fields) {
        
        // output definition
        StringBuffer[] results = null;
        
        /* status */
        status = ErrorMessage.DAO;
        
        // inizializzazioni
        ResultSet     rs      = null;
        
        // starting benchmark
        if (boudoir.getConfiguration().BENCH) startQuery(queryID);
        
        try {

            // The caller prepares pstmt and binds its parameters; this method only executes it and
            // reads the first row, every column as a string. Unless the pool is mocked, the
            // statement is closed before returning, which also closes its result set. The caller
            // can reuse pstmt afterwards only with a mocked pool.
            rs = pstmt.executeQuery();
            
            if(rs.isBeforeFirst()) {
            
                /* the record must be at least on line */
                results = new StringBuffer[fields];

                // status ok
                status = ErrorMessage.OK;
                
                // just the first line
                rs.next();
                
                for(int count=0; count<fields; count++) {
                    
                    // result set
                    String toCut=rs.getString(count+1);
                    if(toCut != null)
                        results[count] = new StringBuffer(toCut);
                }
                
                // dati da log
                if (boudoir.getConfiguration().VERBOSE) {
                	System.out.print(leadingName + queryID);
                    for(int count=0; count<fields; count++) {
                        if(results[count]!=null)
                        	System.out.print(results[count].toString()+" ");
                    }
                    System.out.println();
                }
                
            } else {
                
                //status no data found
                status = ErrorMessage.NO_RECORD;               
            }

            // freeing resources by the pool's rule
            releasePrepared(pstmt, rs);
            
        } catch (SQLException e) {
            
            //status error
            status = ErrorMessage.SQL;
            
            if(boudoir.getConfiguration().DEBUG) {
                logger.logSevere(leadingName + queryID + QUERY_NOK + "\n" + e.getMessage());
                if(boudoir.getConfiguration().DEBUG) e.printStackTrace();
            } else {
                logger.logSevere(leadingName + queryID + QUERY_NOK + "\n" + e.getMessage());
            } 
            
            // the same release as above on this path too
            try {
                releasePrepared(pstmt, rs);
            } catch (SQLException s_ex) {
                System.err.println(leadingName + queryID + s_ex.getMessage());
            }
            
        } 
        
 
  
        // end of benchmark
        if (boudoir.getConfiguration().BENCH) endQuery(queryID);
        
        // general feedback
        if (boudoir.getConfiguration().ANALYZE) collectStatus(status);
        
        
        // no data found
        if(status == ErrorMessage.NO_RECORD)
            logger.logWarning(leadingName + queryID + boudoir.getMessages().getMessage(status));
        
        // return results
        return results;
    }
    
//=====================================================================================|  
/** General exec query given prepared statements
 *  for SELECT queries */
    public StringBuffer[][] getPreparedRecordSet(PreparedStatement pstmt, String queryID, int fields) {
        
        // output definition
        StringBuffer[][] all_results = null;
        
        // setting service status
        status = ErrorMessage.DAO;
        
        // inizializzazioni
        ResultSet     rs      = null;
        
        // starting benchmark
        if (boudoir.getConfiguration().BENCH) startQuery(queryID);
        
        try {

            // Same contract as getPreparedRecord, but every row is read. An empty result returns
            // null with status 102.
            rs = pstmt.executeQuery();
            
            if(rs.isBeforeFirst()) {

                // status ok
                status = ErrorMessage.OK;

                // collection structure
                ArrayList mergedResults = new ArrayList();
                
                // fetching the record
                while(rs.next()) {
                    
                    // declaration for single line
                    StringBuffer[] line = new StringBuffer[fields];
                    
                    for(int count=0; count<fields; count++) {
                        
                        // result set
                        String toCut=rs.getString(count+1);
                        
                        if(toCut != null)
                            line[count] = new StringBuffer(toCut);
                    }
                    
                    // adding to set
                    mergedResults.add(line);
                }
                
                // setting the multiplication of rows
                int possibleRecords = mergedResults.size(); 
                
                // setting the array size
                all_results = (StringBuffer[][]) mergedResults.toArray(new StringBuffer[possibleRecords][fields]);
                
                // dati da log
                if (boudoir.getConfiguration().VERBOSE) System.out.println(leadingName + queryID + "found " + possibleRecords + " records");
                
            } else {
                
                //status no data found
                status = ErrorMessage.NO_RECORD;               
            }

            
            // freeing resources by the pool's rule
            releasePrepared(pstmt, rs);
            
        } catch (SQLException e) {
            
            //status error
            status = ErrorMessage.SQL;
            
            if(boudoir.getConfiguration().DEBUG) {
                logger.logSevere(leadingName + queryID + QUERY_NOK + "\n" + e.getMessage());
                if(boudoir.getConfiguration().DEBUG) e.printStackTrace();
            } else {
                logger.logSevere(leadingName + queryID + QUERY_NOK + "\n" + e.getMessage());
            } 

            // the same release as above on this path too
            try {
                releasePrepared(pstmt, rs);
            } catch (SQLException s_ex) {
                System.err.println(leadingName + queryID + s_ex.getMessage());
            }

        } 
 
  
        // end of benchmark
        if (boudoir.getConfiguration().BENCH) endQuery(queryID);
        
        // general feedback
        if (boudoir.getConfiguration().ANALYZE) collectStatus(status);
        
        
        // no data found
        if(status == ErrorMessage.NO_RECORD)
            logger.logWarning(leadingName + queryID + boudoir.getMessages().getMessage(status));
        
        // result return
        return all_results;
    }
    
//=====================================================================================|  
/** Releases a prepared SELECT: the statement with a plain pool, only its result set
 *  with a mocked pool, whose statements stay cached */
    protected void releasePrepared(PreparedStatement pstmt, ResultSet rs) throws SQLException {
        if(!boudoir.getDatabase().usesMockedPool())
            pstmt.close();
        else if(rs != null)
            rs.close();
    }
    
//=====================================================================================|  
/** General exec query for full - returns modified rows */ 
    public int executeUpdate(int databaseRef, String queryID, String queryString) {
        
        // numero di righe interessate
        int fullAffected=0;
        
        // objects
        Statement     stmt = null;
        Connection    cntmock = null;   
        
        // starting benchmark
        if (boudoir.getConfiguration().BENCH) startQuery(queryID);
        
        // famous connection
        cntmock = getConnection(databaseRef);
        
        try {
        	
            // statement for inserttion
            stmt = cntmock.createStatement();
            // Returns the driver's affected-row count. 0 maps to status 102 and any other count to
            // 300, e.g. an UPDATE touching 3 rows returns 3 with status 300.
            fullAffected = stmt.executeUpdate(queryString);
            
            if(fullAffected == 0) 
                status = ErrorMessage.NO_RECORD; 
            else 
                status = ErrorMessage.OK;   
            
            // closure and COMMIT
            stmt.close();
            // Commit runs only after the update has succeeded. If the update or the commit throws
            // SQLException, the rollback below discards the pending work.
            cntmock.commit();
            
        } catch (SQLException e) {
            
            //status error
            status = ErrorMessage.SQL;
            
            if(boudoir.getConfiguration().DEBUG) {
                logger.logSevere(leadingName + queryID + QUERY_NOK + queryString + "\n" + e.getMessage());
                if(boudoir.getConfiguration().DEBUG) e.printStackTrace();
            } else {
                logger.logSevere(leadingName + queryID + QUERY_NOK + queryString + "\n" + e.getMessage());
            }
            
            //ROLLBACK
            try {
              if (cntmock != null) cntmock.rollback();
              // the statement is released on this path too
              if (stmt != null) stmt.close();
            } catch (SQLException s_ex) {
              System.err.println(ROLLBACK_NOK + s_ex.getMessage());
            }
        } catch (Exception e) {

            //status error
            status = ErrorMessage.DAO;
            if(boudoir.getConfiguration().DEBUG) {
                logger.logSevere(leadingName + queryID + ERROR + queryString + "\n" + e.getMessage());
                if(boudoir.getConfiguration().DEBUG) e.printStackTrace();
            } else {
                logger.logSevere(leadingName + queryID + ERROR + queryString + "\n" + e.getMessage());
            }
        }
        
        // end of benchmark
        if (boudoir.getConfiguration().BENCH) endQuery(queryID);
        
        // general feedback
        if (boudoir.getConfiguration().ANALYZE) collectStatus(status);
        
        
        // no data found
        if(status == ErrorMessage.NO_RECORD)
            logger.logWarning(leadingName + queryID + boudoir.getMessages().getMessage(status));
        
        // result return
        return fullAffected;      
    }
    
    
//=====================================================================================|  
/** General exec query for full - returns modified rows */ 
    public int executeUpdate(PreparedStatement pstmt, String queryID) {
        
        // numero di righe interessate
        int fullAffected=0;
        
        // setting service status
        status = ErrorMessage.DAO;

        // starting the crono
        if (boudoir.getConfiguration().BENCH) startQuery(queryID);
        
        try {

            // This overload always closes pstmt and never commits or rolls back, so the
            // transaction is left to whoever owns the connection.
            fullAffected = pstmt.executeUpdate();

            // resetting
            if(fullAffected == 0) 
                status = ErrorMessage.NO_RECORD; 
            else 
                status = ErrorMessage.OK;   
            
            // freeing resources
            pstmt.close();
            
            if(boudoir.getConfiguration().VERBOSE) System.out.println(leadingName + queryID + "update " + fullAffected + " rows");

        } catch (SQLException e) {
            
            //status error
            status = ErrorMessage.SQL;
            
            if(boudoir.getConfiguration().DEBUG) {
                logger.logSevere(leadingName + queryID + QUERY_NOK + "\n" + e.getMessage());
                if(boudoir.getConfiguration().DEBUG) e.printStackTrace();
            } else {
                logger.logSevere(leadingName + queryID + QUERY_NOK + "\n" + e.getMessage());
            }

            // freeing resources on this path too
            try {
                pstmt.close();
            } catch (SQLException s_ex) {
                System.err.println(leadingName + queryID + s_ex.getMessage());
            }

        } 
        
        // end of benchmark
        if (boudoir.getConfiguration().BENCH) endQuery(queryID);
        
        // general feedback
        if (boudoir.getConfiguration().ANALYZE) collectStatus(status);
        
        
        // no data found
        if(status == ErrorMessage.NO_RECORD)
            logger.logWarning(leadingName + queryID + boudoir.getMessages().getMessage(status));
        
        // result return
        return fullAffected;      
    }
    
    
//=====================================================================================|  
/** The inner status */
    public int getStatus() {
        // Status of the latest launcher call on this object. The next call overwrites it, so read
        // it right after the call it belongs to.
        return status;
    }
    
    
    // ##################################
    // #          PUBLIC UTILITY        #
    // ##################################
    

//=====================================================================================|  
/** General exec processor for columns - automatic type checking - OK with TYPE AUTO */
    public String fetchColumnData(ResultSet rs, int nColumn) throws SQLException {
        // The getter is chosen from the column's JDBC type. For example, a DATE column gives the
        // yyyy-mm-dd text of java.sql.Date rather than the driver's string form.
        return getColumnData(rs, nColumn, getColumnType(rs, nColumn));
    }
    
    
//=====================================================================================|  
/** General exec processor for columns - */
    public int getColumnType(ResultSet rs, int nColumn) {
        // Falls back to VARCHAR when the metadata cannot be read, so the column is then fetched
        // with getString.
        int type = Types.VARCHAR;
        
        try {

            type = rs.getMetaData().getColumnType(nColumn);
            
        } catch (Throwable t) {
        	System.err.println("getColumnType - Throwable: " + t.getMessage());
	        t.printStackTrace();
        } 
        
        return type;
    }
    
    
//=====================================================================================|  
/** General exec processor for columns - automatic type checking */
    public String getColumnData(ResultSet rs, int nColumn, int type) throws SQLException {
        
        // column result
        Object result = null;
        
        // fetching an object of the results
        switch(type) {
            // SQL NULL in an INTEGER, DOUBLE, FLOAT or BOOLEAN column comes back from the
            // primitive getters as 0, 0.0 or false. These four types therefore yield the text "0",
            // "0.0" or "false" instead of null. Only the string, date, time and timestamp branches
            // can return null.
            case Types.INTEGER:
                result = rs.getInt(nColumn);
                break;
            case Types.VARCHAR:
                result = rs.getString(nColumn);
                break;
            case Types.DOUBLE:
                result = rs.getDouble(nColumn);
                break;
            case Types.FLOAT:
                result = rs.getFloat(nColumn);
                break;
            case Types.DATE:
                result = rs.getDate(nColumn);
                break;
            case Types.TIME:
                result = rs.getTime(nColumn);
                break;
            case Types.TIMESTAMP:
                result = rs.getTimestamp(nColumn);
                break;
            case Types.BOOLEAN:
                result = rs.getBoolean(nColumn);
                break;
            default: 
                // same as the VARCHAR
                result = rs.getString(nColumn);
                break;
        }
        
        // Numbers and booleans are boxed on assignment above and rendered with toString. An INTEGER
        // 7 becomes "7" and a DOUBLE 7 becomes "7.0".
        return (result != null) ? (result.toString()): (null);
    }
    
    
//=====================================================================================|  
/** General exec processor for columns - automatic type checking */
    public String getColumnData(CallableStatement cs, int nColumn, int type) throws SQLException {
        
        // column result
        Object result = null;
        
        // fetching out
        switch(type) {
            // Same rule as the ResultSet version. A NULL out value of a numeric or boolean type is
            // read as 0, 0.0 or false and turned into that text, never into null.
            case Types.INTEGER:
                result = cs.getInt(nColumn);
                break;
            case Types.VARCHAR:
                result = cs.getString(nColumn);
                break;
            case Types.DOUBLE:
                result = cs.getDouble(nColumn);
                break;
            case Types.FLOAT:
                result = cs.getFloat(nColumn);
                break;
            case Types.DATE:
                result = cs.getDate(nColumn);
                break;
            case Types.TIME:
                result = cs.getTime(nColumn);
                break;
            case Types.TIMESTAMP:
                result = cs.getTimestamp(nColumn);
                break;
            case Types.BOOLEAN:
                result = cs.getBoolean(nColumn);
                break;
            default:
                // same as the VARCHAR
                result = cs.getString(nColumn);
                break;
        }
        
        return (result != null) ? (result.toString()): (null);
    }
    
//=====================================================================================|
/** General exec processor for columns - automatic type checking */
    public void setColumnData(CallableStatement cs, int nColumn, Object obj) throws SQLException {
        
        // Types are tested in this order. Timestamp extends java.util.Date, not java.sql.Date, so
        // it reaches its own branch. null is bound through setString. Any other type, such as
        // Boolean or BigDecimal, binds nothing to the parameter.
        if(obj instanceof Double)
            cs.setDouble(nColumn, ((Double) obj).doubleValue());
        
        else if(obj instanceof Float)
            cs.setFloat(nColumn, ((Float) obj).floatValue());
        
        else if(obj instanceof Integer)
            cs.setInt(nColumn, ((Integer) obj).intValue());
        
        else if(obj instanceof Long)
            cs.setLong(nColumn, ((Long) obj).longValue());
        
        else if(obj instanceof String)
            cs.setString(nColumn, ((String) obj));   
        
        else if(obj instanceof StringBuffer)
            cs.setString(nColumn, ((StringBuffer) obj).toString());
        
        else if(obj instanceof Date)
            cs.setDate(nColumn, ((Date) obj));
        
        else if(obj instanceof Time)
            cs.setTime(nColumn, ((Time) obj));
        
        else if(obj instanceof Timestamp)
            cs.setTimestamp(nColumn, ((Timestamp) obj));

        else if(obj == null)
            cs.setString(nColumn, null);
    }
    
//=====================================================================================|
/** Replicazione delle single quote */
    public String doubleQuote(String valueToChange) {
        if(valueToChange != null && valueToChange.length()>0) {
            // replaceAll takes a regular expression, but a single quote has no special meaning
            // there, so every quote is doubled: it's becomes it''s. Null and empty strings are
            // returned unchanged.
            valueToChange = valueToChange.replaceAll(QUOTE, DOUBLE_QUOTES);
        }
        return valueToChange;
    }
    
    
//=====================================================================================|
/** Predisponendo le single quote */
    public String quote(String valueToChange) {
        // Wraps the escaped value in single quotes for use as an SQL literal: it's becomes 'it''s'
        // and an empty string becomes ''. A null value yields the word null inside quotes, not SQL
        // NULL.
        return QUOTE + doubleQuote(valueToChange) + QUOTE;
    }
    
    
//=====================================================================================|  
/** Transform the string in an integer */
    protected int valueOfString(String test, int set) {
        int result = set;
        try {
            // Blanks around the number are trimmed first, so " 42 " gives 42. Null, decimals such
            // as "4.2", and values outside the int range all fall back to set.
            result = Integer.parseInt(test.trim());
        } 
        
        catch(Exception e) {
            result = set;
        }
        
        return result;
    }
    
    
//=====================================================================================|
    /** Transform a string in a timestamp */
    protected Timestamp valueOfTimestamp(String test) {
        
        java.sql.Timestamp result = null;
        try {
        	// Expects the db_timestamp layout, where S is milliseconds. Null, or text that does
        	// not parse, gives null.
            result = new Timestamp(db_timestamp.parse(test.trim()).getTime());
        } 
        
        catch(Exception e) {
            result = null;
        }
        
        return result;
    }
    
    
//=====================================================================================|  
/** Compares the content of two StringBuffers, ignoring case */
    public boolean compareSB(StringBuffer first, StringBuffer second) {
        
        //starting string
        String hf=null;
        
        // default result
        boolean result = false;
        if(first  != null) hf = first.toString();
        // A null first buffer gives false. Case is ignored, so "abc" and "ABC" match.
        if(hf != null) result = hf.equalsIgnoreCase(second.toString());
        
        return result;
    }
    
    
    // ##################################
    // #           TEST UTILITY         #
    // ##################################
    
    
//=====================================================================================| 
    /** Dei test veloci per il funzionamento dello stack */
    public StringBuffer inspectResultSet(ResultSet rs) {
        StringBuffer logger_bfr = new StringBuffer();

        
        // Any failure is printed and the text gathered so far is returned, so the report can be
        // partial.
        try {
            
            ResultSetMetaData metaData;
            logger_bfr.append("\nRESULT SET METADATA:\n");
            logger_bfr.append("ResultSet object       : " + rs + "\n");   
            // getRow is 0 when there is no current row, e.g. before the first next.
            logger_bfr.append("ResultSet current row  : " + rs.getRow() + "\n");
            logger_bfr.append("Is after last          : " + rs.isAfterLast() + "\n");
            logger_bfr.append("Is before first        : " + rs.isBeforeFirst() + "\n");
            logger_bfr.append("Is first               : " + rs.isFirst() + "\n");      
 
            switch(rs.getFetchDirection()) {
                case ResultSet.FETCH_FORWARD:
                    logger_bfr.append("Fetch direction        : FORWARD");   break;              
                case ResultSet.FETCH_REVERSE:
                    logger_bfr.append("Fetch direction        : REVERSE");   break;
                case ResultSet.FETCH_UNKNOWN:
                    logger_bfr.append("Fetch direction        : UNKNOWN");   break;
            }
            logger_bfr.append("\n");
            
            switch(rs.getConcurrency()) {
                case ResultSet.CONCUR_READ_ONLY:
                    logger_bfr.append("Concurrency            : READ_ONLY");break;
                case ResultSet.CONCUR_UPDATABLE:
                    logger_bfr.append("Concurrency            : UPDATABLE");break;
            }
            logger_bfr.append("\n");
            
            metaData = rs.getMetaData();
            logger_bfr.append("Metadata - Columns     : " + metaData.getColumnCount() );
            logger_bfr.append("\n");            
            
            
        } catch(Throwable t) {
        	System.err.println("Test query - Throwable: " + t.getMessage());
        	t.printStackTrace();
        }
        return logger_bfr;
    }
    
//=====================================================================================| 
/** Conta le righe del result set mantenendo la posizione corrente */
    public static int getRowCount(ResultSet rs) throws SQLException {
          // remember row position
          int currentRow = rs.getRow();
          // 0 if the result set is empty
          int numRows;
          // go to last row
          if ( rs.last() ) {
              // Needs a scrollable result set, since last, beforeFirst and absolute are not
              // allowed on a forward-only one. After last, getRow is the 1-based number of the
              // final row, which equals the row count.
              numRows = rs.getRow();
          } else {
              numRows = 0;
          }
          // getRow is 0 both before the first row and after the last. A cursor that started after
          // the last row therefore ends up before the first.
          if ( currentRow==0 ) {
              rs.beforeFirst();
          } else {
            // restore row position
            rs.absolute(currentRow);
          }
          return numRows;
      }
    
//=====================================================================================| 
    /** Dei test veloci per il funzionamento dello stack */
        public StringBuffer inspectColumn(ResultSet rs, int column) {
            
            StringBuffer logger_bfr = new StringBuffer();

            
            // Same as inspectResultSet: a failure is printed and the partial text is returned.
            try {
                ResultSetMetaData metaData = rs.getMetaData();            

                logger_bfr.append("ColumnLabel          : " + metaData.getColumnLabel(column));
                logger_bfr.append("\n");                    
                logger_bfr.append("ColumnName           : " + metaData.getColumnName(column));
                logger_bfr.append("\n");                    
                logger_bfr.append("ColumnClassName      : " + metaData.getColumnClassName(column));
                logger_bfr.append("\n");
                logger_bfr.append("ColumnDisplaySize    : " + metaData.getColumnDisplaySize(column));
                logger_bfr.append("\n");
                logger_bfr.append("ColumnType           : " + metaData.getColumnType(column));
                logger_bfr.append("\n");
                logger_bfr.append("ColumnTypeName       : " + metaData.getColumnTypeName(column));
                logger_bfr.append("\n");
                logger_bfr.append("Precision            : " + metaData.getPrecision(column));
                logger_bfr.append("\n");
                logger_bfr.append("Scale                : " + metaData.getScale(column));
                logger_bfr.append("\n");            
            } catch(Throwable t) {
            	System.err.println("inspectColumn - Throwable: " + t.getMessage());
            	t.printStackTrace();
            }
            
            return logger_bfr;
        }
        
        

    // ##################################
    // #         DISTRUCTORE            #
    // ##################################
    
//=====================================================================================|  
    @Override
    public void finalize() {

        // debug
        if(boudoir.getConfiguration().VERBOSE)System.out.println(leadingName+"Finalized object: "+this);
    }   
}

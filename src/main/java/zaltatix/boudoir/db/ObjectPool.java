package zaltatix.boudoir.db;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.logging.WSLogger;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Every pooled object sits in locked (checked out, value = check-out time) or unlocked (idle,
 * value = check-in time). Objects are Hashtable keys, so their equals and hashCode identify them.
 */
public abstract class ObjectPool {

  public Boudoir boudoir;
  // last time a connection has been checked out
  private long lastCheckOut;
  // pool parameters: time of permanence, pool maximum size and hashtables
  public int expirationTime;
  // pool connection capacity 
  public int maximum;
  // in use connections are locked Connection objects
  private Hashtable locked;
  // idle or expired connections are unlocked Connection objects
  private Hashtable unlocked;
  // cleaning thread
  private CleanUpThread cleaner;
  // logging
  private boolean verbose = false;
  protected WSLogger logger;
  
  protected String leadingName = "ObjectPool - ";
  
  public ObjectPool(Boudoir boudoir) {
	  this.boudoir = boudoir;
	  logger = boudoir.getLogger().getLogger(ObjectPool.class);
  }
  
  /**
   * sleepTime is in seconds and is both the cleaner's period and the idle limit. With 900, an
   * object checked in just after a pass is idle exactly 900 s at the next one, not over the limit,
   * so it can stay idle almost 1800 s.
   */
  public ObjectPool(Boudoir boudoir, int sleepTime) {
	// db manager object
	this(boudoir);
	// internal hashtables encapsulating the pool of useful connections
	locked = new Hashtable();
	unlocked= new Hashtable();
    // public parameters for the pool
	expirationTime = sleepTime;
	// record the last check out time
	lastCheckOut = System.currentTimeMillis();
	// the cleaning thread periodically removes expired objects from the pool
	cleaner = new CleanUpThread(this, expirationTime);
	// The thread starts here, before subclass constructors and setPoolSize run; its first action
	// is to sleep.
	cleaner.start();
  }

  /** 
   * Release a checked out object.  (Calling checkIn twice will have no negative effect)
   *
   * @param o the Object to check in
   */
  synchronized void checkIn(Object o) {
    // Any non-null object is accepted, even one never checked out; checking in twice only
    // refreshes its idle timestamp.
    if (o != null) {
    	locked.remove(o);
        if (verbose) System.out.println(leadingName + "Unlocked object: " + printObject(o));
    	unlocked.put(o, new Long(System.currentTimeMillis()));
    	if (boudoir.getConfiguration().VERBOSE) {
      	  System.out.println(leadingName + "Checked in object: " + printObject(o));
    	}
    }
  }

  /** 
   * Checks out an object from the pool.
   *
   */
  synchronized Object checkOut() throws Exception {
	long now = System.currentTimeMillis();
	  
	// update last check out time
	lastCheckOut = now;
	  
    // get an enumeration for all unlocked connection objects inside the pool
	if (unlocked.size() > 0) {
	  Enumeration e = unlocked.keys();
      while(e.hasMoreElements()) { // loop on connections
        Object o = e.nextElement();
        // Idle objects are tried in Hashtable order; invalid ones are expired on the way.
        if (validate(o)) { // connection is valid now
        	// free an unlocked object and use it longer
          unlocked.remove(o); 
          // lock the object
          locked.put(o, new Long(now));
          // checking out a valid object
          if (boudoir.getConfiguration().VERBOSE) {
        	  System.out.println(leadingName + "Checked out object: " + printObject(o));
          }
          return o; // returns a Connection
        } else { // connection is not valid: we don't care if it is in use
        	unlocked.remove(o);
        	expire(o);
        	o = null;
        }
      }
    }
    
    // no valid, unlocked connections: we need to allocate a new connection object
    // if there is not already the maximum number allowed
    int lockedSize = locked.size();
    Object o = null;
    // Reaching here means every idle object failed validation and was removed, so locked alone
    // counts against maximum.
    if (lockedSize < maximum) { // if not full we can create 
      o = create();
      locked.put(o, new Long(now));
      if (boudoir.getConfiguration().VERBOSE) {
    	System.out.println(leadingName + "Created object: " + printObject(o));
      }
    } else {
    	// an error is returned
    	logger.logSevere(leadingName + "Reached maximum pool capacity: " + lockedSize);
    }

    // Null at capacity; callers get no exception.
    return o; 
  }
  
  /** 
   * Remove expired objects from the pool.
   * This method is called from a different thread.
   * 
   */
  synchronized void cleanUp() {
    // variables for monitoring pool statistics
	int locked = 0;
	long idleTime = 0L;
	int expired = 0, used = 0;
	
	// 900 s gives 900000 ms.
	long maximumIdleTime = this.expirationTime * 1000; // convert to ms
	long now = System.currentTimeMillis();
	
	// analyzing unlocked connections
	used = 0;
	expired = 0;
    Enumeration c = unlocked.keys();
	while (c.hasMoreElements()) {
	  used++; // just for monitoring purposes
	  Object o = c.nextElement();
	  long lastUsage = ((Long)unlocked.get(o)).longValue();
	  if (verbose) {
	      System.out.println(leadingName + "Counting unlocked elements: " + printObject(o));		  
	  }
	  // Strictly greater: an object idle exactly the limit survives this pass.
	  if ((now - lastUsage) > maximumIdleTime) { // connection must expire
		unlocked.remove(o);
	    expire(o);
	    expired++;
	    Date d = new Date(lastUsage);
	    logger.logInfo(leadingName + "Expired unlocked " + o + " last usage: " + d);
	  }	    
    }
    // The local int locked shadows the field, hence this.locked.
    locked = this.locked.size(); 
    // listing locked objects
	Enumeration e = this.locked.keys();
	if (verbose) {
		while (e.hasMoreElements()) {
		  Object o = e.nextElement();
	      System.out.println(leadingName + "Counting locked elements: " + printObject(o));
		}
	}
	StringBuffer buff = new StringBuffer(leadingName);
	buff.append("Expired " + expired + " unlocked objects [left: "+ (used-expired) + "] - ");
	buff.append("Currently locked: " + locked + " objects");	
	logger.logInfo(buff.toString());
	System.gc();
	if (verbose) {
	  System.out.println(leadingName + "cleaned garbage");
	}
  }


  /** 
   * Stops the cleaning thread of the pool.
   * 
   */  
  synchronized void shutdown() {
    try {
    	// closing expiration thread for the pool
    	if (cleaner.isAlive()) {
    		// The loop ends only after its current sleep, and join waits 500 ms, so the thread can
    		// still be alive on return. Pooled objects are not expired here.
    		cleaner.running = false;
    	}
	    cleaner.join(500);
    } catch (InterruptedException ie) {
      logger.logSevere(leadingName + "Cleaning thread terminated !");
    }
  }
  
  /**
   * Set maximum connections slots for the pool
   * 
   * @param poolSize the max number of JDBC connections in the pool
   */
  public void setPoolSize(int poolSize) {
	  	// maximum starts at 0, so checkOut cannot create objects until this is called. Only locked
	  	// objects count against it.
	  	this.maximum = poolSize;
  }
  
  /**
   * Get maximum possible connections allowed in this pool
   * 
   * @param i ignored
   */
  public int getPoolSize(int i) {
	return maximum;
  }

  /** 
   * Creates a new object. 
   * This needs to be overriden in object pools for instance, connections pools.
   */
  abstract Object create() throws Exception;

  abstract boolean validate(Object o);
  
  abstract void expire(Object o);

  public String printObject(Object o) {
	  // For "Foo@1a2b" this gives "1a2b"; text without '@' gives "unknown".
	  String[] tmp = o.toString().split("@");
	  if (tmp == null || tmp.length < 2) return "unknown";
	  return tmp[1];
  }

  /**
   * @return pool data and statistics
  */
  public StringBuffer getPoolData() {
    int lockedSize = locked.size();
    int unlockedSize = unlocked.size();
 	Date d = new Date(lastCheckOut); 
    StringBuffer buff = new StringBuffer("\n");
 	buff.append("Locked               : " + lockedSize + " objects\n");
 	buff.append("Unlocked             : " + unlockedSize + " objects\n");
 	buff.append("Sleep Time           : " + expirationTime + " s\n");
 	buff.append("Pool Capacity        : " + maximum + " objects\n");
 	buff.append("Cleaner thread alive ? " + cleaner.isAlive() + "\n" );
 	buff.append("Last Check Out       : " + d + "\n");
 	return buff;
  }

  // finalizing method
  public void finalize() {
	  logger.logInfo(leadingName + "Finalized ObjectPool instance: " + this);
  }
  
}

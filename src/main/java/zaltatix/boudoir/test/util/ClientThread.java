/*
 * Test thread that makes one call to SimpleLogic.getCustomerDummy with a data array, logging start
 * and exit at info level. setTarget must be called before start, or run dereferences a null
 * application.
 */
package zaltatix.boudoir.test.util;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.logging.WSLogger;
import zaltatix.boudoir.test.SimpleLogic;

/**
 * Supports multithreading testing
 */
public class ClientThread extends Thread {


    public Boudoir boudoir;

    public SimpleLogic application;

    public StringBuffer[] data;

    /**
     * Set true at the start of run and false after getCustomerDummy returns; it stays true if that
     * call throws.
     */
    protected boolean running = false;

    protected WSLogger logger;

    protected String leadingName;


    /** Creates a new instance of ClientThread
     *
     * @param boudoir
     */

    public ClientThread(Boudoir boudoir) {
        this.boudoir = boudoir;
        // The constructor needs a non-null boudoir, since it reads the logger from it.
        this.logger = boudoir.getLogger().getLogger(ClientThread.class);
        // The thread id already exists at this point, so id 14 gives the name "ClientThread:14"
        // and the prefix "ClientThread:14 - ".
        String threadName = "ClientThread:" + this.getId();
        this.setName(threadName);
        this.leadingName = threadName + " - ";
    }



    public void setTarget(SimpleLogic application, StringBuffer[] data){
        this.application = application;
        this.data = data;
    }


    /**
     * Runs the test
     */

    @Override
    public void run() {
        running = true;
        if (logger.isInfoEnabled()) {
            logger.logInfo(leadingName + "Started");
        }
        application.getCustomerDummy(data);
        if (logger.isInfoEnabled()) {
            logger.logInfo(leadingName + "Exiting");
        }
        running = false;
    }


}

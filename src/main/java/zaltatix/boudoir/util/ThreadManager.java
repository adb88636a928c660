package zaltatix.boudoir.util;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.logging.WSLogger;

/**
 * Utility to help managing threads
 *
 *
 * @see Boudoir
 */

public class ThreadManager {

	public Boudoir boudoir ;

	protected WSLogger logger;

	protected String leadingName = "ThreadManager - ";


	// --- constructors ---

	/**
	 * Constructor of thread manager to help handling threads
	 *
	 * @param boudoir
	 */
	public ThreadManager(Boudoir boudoir){
		this.boudoir = boudoir ;
		// The logger is used only by logList.
		logger = boudoir.getLogger().getLogger(ThreadManager.class);

	}


	// --- methods --- to print and log


	/**
	 * A standard printer for the thread list: a run-time check of the current threads
	 *
	 * @see Boudoir
	 */

	public void printList(){
		StringBuffer entry = getFormattedList();
		System.out.println(entry.toString());
	}


	/**
   	 * Writes the current thread list to the log file
 	 *
	 * @see Boudoir
	 */

	public void logList(){
		StringBuffer entry = getFormattedList();

		logger.logInfo(entry.toString());
	}


	/**
	 * returns a nice list of currently running threads
	 *
	 * @return a formatted StringBuffer with the list of threads
	 *
	 * @see Boudoir
	 */

	public StringBuffer getFormattedList (){
		Thread[] list = getList();
		StringBuffer buffer = new StringBuffer("\nTHREAD LIST:\n");
		for ( int i = 0 ; i < list.length ; i++ ) {
			// Slots stay null when fewer threads exist at enumeration time than activeCount
			// reported.
			if (list[i] != null){
				buffer.append(list[i].getName() + " [" + list[i].getId() + "] - ");
				buffer.append( "Priority: " + list[i].getPriority() + " (" + list[i].getState() + ")\n") ;
			}
		}
		return buffer;
	}


	/**
	 * returns a simple array of currently running threads
	 *
	 * @see Boudoir
	 */

	public Thread[] getList(){
		ThreadGroup group = Thread.currentThread().getThreadGroup();
		// activeCount is an estimate. Threads started after this call are dropped by enumerate,
		// and threads that end leave null slots. Only the caller's group and its subgroups are
		// listed.
		Thread[] threadList= new Thread[group.activeCount()];
		if (group != null){
			group.enumerate(threadList);
		}
		return threadList;
	}


}

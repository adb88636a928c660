/*
 * Runs a background loop for one pool: it sleeps for the configured number of seconds, then calls
 * the pool's cleanUp, and repeats until the running flag is cleared. Interruptions and cleanup
 * errors are logged and do not end the loop.
 */
package zaltatix.boudoir.db;

import zaltatix.boudoir.logging.WSLogger;

class CleanUpThread extends Thread {

	// If false cleanUp thread stops looking for connections
	protected volatile boolean running = true;
	
	private ObjectPool pool;
	private long sleepTime;
	protected String leadingName;
	
	CleanUpThread(ObjectPool pool, int sleep) {
		this.pool = pool;
		// The argument is in seconds, so 900 becomes 900000 ms.
		sleepTime = sleep * 1000;
		String id = "CleanUpThread:" + this.getId();
		this.setName(id);
		leadingName = id + " - ";
	}
	
	public void run() {
		// sleepTime in milliseconds
		if (pool.boudoir.getConfiguration().VERBOSE) {
			// Integer division rounds down: 900000 ms shows 15 minutes, and 90000 ms shows 1.
			int sleepTimeInMinutes = (int)(sleepTime / 60000);
			System.out.println(leadingName + "Started with timeout: " + sleepTimeInMinutes + " " + "minutes");
		}

		WSLogger logger = pool.logger; 
		// The flag is volatile so that a write from the pool's shutdown thread is seen here. It is
		// tested only after a full sleep and a cleanup pass.
		while(running) {
			try {
				sleep(sleepTime); // cleanup is again performed each sleepTime milliseconds
			} catch (InterruptedException ie) {
				// An interrupt ends only the current sleep, so cleanup runs early and the loop
				// continues.
				logger.logSevere(leadingName + "Interrupted while sleeping");
			}
			try {
				pool.cleanUp();
			} catch (Exception e) {
				logger.logSevere(leadingName + "cleanUp() error: " + e);
			}
			if (pool.boudoir.getConfiguration().VERBOSE) {
				System.out.println(leadingName + "Checked objects pool");
			}
		}
	}
}

package zaltatix.boudoir.util;

/**
 * A template class to be used for implementing control threads.
 * 
 * @see Boudoir
 */

public abstract class GeneralThread {

	/**
	 * Must be set by the subclass. delay interrupts it once the cycle has stopped, and a null
	 * reference is only logged.
	 */
	public Thread theThread;

	// volatile, so that a change made by another thread is seen by the looping one
	public volatile boolean active;
	
	public volatile boolean running;
	
	
	// --- setters ---
		
	public void setActive(boolean value){
		active = value;
	}


	public void stopCycle() {
		running = false;
	}
		
		
	// --- getters ---	

	 public boolean isActive() {
		return active;
	}


	 public boolean isRunning() {
		return running;
	}
	 
	 
	 // --- utility methods ---
	 
	 /**
	  * Sleeps for the given period, then interrupts the thread if the cycle was stopped.
	  *
	  * @param period
	  */
	 public void delay(long period){
			try {
				// An interrupt during the sleep is logged and swallowed, and sleep clears the
				// interrupt flag, so callers do not see it.
				Thread.sleep(period);
			}
			catch (InterruptedException e) {
				System.err.println(getClass().getName() + ": error while sleeping");
				e.printStackTrace();
			}
		
			// stopCycle only clears the flag. The interrupt itself happens here, after the current
			// sleep ends.
			if (!running)
				try {
					theThread.interrupt();
		    	}
				catch(NullPointerException e){
					 System.err.println(getClass().getName() + " trying to stop a null thread");
				}
		          
		}
	 

}

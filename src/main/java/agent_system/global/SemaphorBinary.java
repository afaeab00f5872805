package agent_system.global;

import agent_system.Commander;

/**
 * Class for Semaphore using
 */
public class SemaphorBinary {
	private boolean enter = true;
	
	/**
	 * Class for Semaphore using
	 */
	public SemaphorBinary() {
		
	}
	
	/**
	 * P method: waits until the semaphore is free, then takes it
	 */
	public synchronized void P() {
		if(Commander.debug)
			System.out.println("SemaphorBinar P(): enter: "+ enter + ", " + Thread.currentThread().getName());
		// The loop rechecks enter after every wakeup because notifyAll wakes all waiters and only
		// one may take the semaphore.
		while(!enter) {
			try { 
				wait(); 
			} catch (InterruptedException e) {
				e.printStackTrace(); 
			}
		};
		enter = false;
	}
	
	/**
	 * V method: frees the semaphore and wakes up waiting threads
	 */
	public synchronized void V() {
		enter = true;
		if(Commander.debug)
			System.out.println("SemaphorBinar V(): enter: "+ enter + ", " + Thread.currentThread().getName());
		notifyAll();
	}
	
}

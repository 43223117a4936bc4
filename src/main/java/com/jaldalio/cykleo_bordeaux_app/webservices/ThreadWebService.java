/*
 * A Thread that carries an arbitrary parameter array and a slot for a result object. Its cancel
 * method marks the thread as cancelled by the user and interrupts it.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices;

public class ThreadWebService extends Thread{
	public boolean isCancelledUser = false;
	public Object storedObject;
	public Object[] params;

	public ThreadWebService(Object... params) {
		this.params = params;
	}

	public ThreadWebService(Runnable target, Object... params) {
		super(target);
		this.params = params;
	}

	public ThreadWebService(Runnable target, String name, Object... params) {
		super(target, name);
		this.params = params;
	}

	public ThreadWebService(String name, Object... params) {
		super(name);
		this.params = params;
	}

	public ThreadWebService(ThreadGroup group, Runnable target,
			Object... params) {
		super(group, target);
		this.params = params;
	}

	public ThreadWebService(ThreadGroup group, Runnable target, String name,
			Object... params) {
		super(group, target, name);
		this.params = params;
	}

	public ThreadWebService(ThreadGroup group, String name, Object... params) {
		super(group, name);
		this.params = params;

	}

	public ThreadWebService(ThreadGroup group, Runnable target, String name,
			long stackSize, Object... params) {
		super(group, target, name, stackSize);
		this.params = params;
	}

	/**
	 * The flag is set even if the thread has already finished. interrupt is called only on a live
	 * thread that is not already interrupted, so a second call while an interrupt is pending does
	 * not interrupt again.
	 */
	public void CancelAllEvent() {
		isCancelledUser = true;
		if (this.isAlive()) {
			if (!this.isInterrupted()) {
				this.interrupt();
			}
		}
	}
}

/*
 * Reports cancellation once a wall-clock deadline passes or set() is called. While not cancelled,
 * each isCancelled poll may also run an optional callback, no more often than every 100 ms.
 */
package beldetia.marvin.modelling.util;

public class TimeoutCancellerImpl implements Canceller{
	
	private boolean cancelled=false;
	
	Runnable ping100ms=null;
	public void setPing100ms(Runnable callback) {
		ping100ms=callback;
	}
	
	
	
	/** The moment of time when it should stop. System.currentTimeMillis()*/
	private long stoptime=0L;
	/** The moment of the last call. System.currentTimeMillis()*/
	private long last=0L;
	private long nextpingtime=-1L;
	
	private int rarect=10;
	
	/**
	 * A timeout of 0 leaves stoptime at 0, so only set() can cancel.
	 */
	public TimeoutCancellerImpl(long timeoutMillis){
		if(timeoutMillis!=0) {
			stoptime=System.currentTimeMillis()+timeoutMillis;
		}
	}

	
	public boolean isCancelled() {
		if(cancelled) return true;
		long time=System.currentTimeMillis();
		// nextpingtime starts at -1, so the first poll always runs the callback.
		if(ping100ms!=null && (nextpingtime<=0 || time>nextpingtime)) {
			ping100ms.run();
			nextpingtime=time+100;
		}
		if(stoptime==0L) return false;
		rarect=10;
		last=time;
		if(time>stoptime) {
			cancelled=true;
			return true;
		} else {
			return false;
		}
	}

	
	public void reset() {
	}


	
	public void set() {
		cancelled=true;
	}

}

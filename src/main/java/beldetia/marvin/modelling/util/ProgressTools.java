package beldetia.marvin.modelling.util;

import beldetia.common.util.MProgressMonitor;

public class ProgressTools {

	public static class MProgressMonitorHolder implements ProgressMonitor{
		private final MProgressMonitor pmon;
		private final String initString;
		private int initvalue;
		private boolean inited=false;
		private int lastSetValue;
		private final Canceller canceller;
		private final static boolean printDebugs=false;
		
		/**
		 * If canceller is not null, then  the ProgressMonitor will set
		 * the canceller, if the monitor was cancelled.
		 * @param pmon
		 * @param s
		 * @param c
		 */
		public MProgressMonitorHolder(MProgressMonitor pmon, String s, Canceller c) {
			this.pmon=pmon;
			this.initString=s;
			this.canceller=c;
		}

		
		public void close() {
			if(inited) {
				set(this.initvalue);
			}
		}

		
		public void init(int maxValue) {
			if(!inited) {
				inited=true;
				initvalue=maxValue;
				pmon.initProgressMonitor(this.initString,0,maxValue);
			}
		}

		
		public void set(int value) {
			if(value>=lastSetValue) {
				if(value>initvalue) {
					value=initvalue;
				}
				boolean b=pmon.setProgressValue(value);
				lastSetValue=value;
				if(!b) {
					// we got false -> treat as if cancelled:
					if(canceller!=null) {
						// if the canceller is specified, we set that!
						canceller.set();
					}
				}
			}
		}
		
		
	}
	
	

}

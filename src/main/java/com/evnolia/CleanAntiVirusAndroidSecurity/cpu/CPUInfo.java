/*
 * Turns the cumulative CPU counters read by CPUProcess into per-interval figures. The constructor
 * takes a first reading as the baseline. Each update() reads again, subtracts the baseline to get
 * deltas, turns the time deltas into percentages, then makes the new reading the baseline.
 * getInfoList formats the latest results for display, so it shows zeros until update() has run
 * once.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.cpu;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CPUInfo {
	/**
	 * Shared for the object's whole lifetime; its fields hold the latest raw totals.
	 */
	private CPUProcess reader = new CPUProcess();
	public int user;
	public int nice;
	public int sys;
	public int idle;
	public int iowait;
	public int irq;
	public int softirq;
	public int interrupts;
	public int contextSwitch;
	/**
	 * The p-prefixed fields hold the previous reading that the deltas are taken against.
	 */
	public int puser;
	public int pnice;
	public int psys;
	public int pidle;
	public int piowait;
	public int pirq;
	public int psoftirq;
	public int pinterrupts;
	public int pcontextSwitch;
	public int processes;
	public int running;
	public int blocked;
	public long bootTime;
	public float userpct;
	public float nicepct;
	public float syspct;
	public float idlepct;
	public float iowaitpct;
	public float irqpct;
	public float softirqpct;
	private DecimalFormat nf = new DecimalFormat("0.0");
	
	public CPUInfo(){
		reader.printCpuUsages();
		readToPrevious();
	}
	
	private void readToPrevious(){
		puser = reader.user;
		pnice = reader.nice;
		psys = reader.sys;
		pidle = reader.idle;
		piowait = reader.iowait;
		pirq = reader.irq;
		psoftirq = reader.softirq;
		pinterrupts = reader.interrupts;
		pcontextSwitch = reader.contextSwitch;
	}
	
	private void updateDelta(){
		user = reader.user - puser;
		nice = reader.nice - pnice;
		sys = reader.sys - psys;
		idle = reader.idle - pidle;
		iowait = reader.iowait - piowait;
		irq = reader.irq - pirq;
		softirq = reader.softirq - psoftirq;
		interrupts = reader.interrupts - pinterrupts;
		contextSwitch = reader.contextSwitch - pcontextSwitch;
	}
	
	private void updatePercentages(){
		// Only user, nice, sys and idle make up the total, so the iowait, irq and softirq
		// percentages are relative to those four. Example: user 30, nice 0, sys 20 and idle 50
		// give 100, a factor of 1.0 and a userpct of 30.0.
		double delta = user + nice + sys + idle;
		
		// A zero total, meaning no ticks between readings, becomes 1 to avoid dividing by zero;
		// the percentages then equal the raw deltas.
		if (delta == 0)
			delta = 1;
		
		float nominator = (float) (100*(1.0/delta));
		
		userpct = user * nominator;
		nicepct = nice * nominator;
		syspct = sys * nominator;
		idlepct = idle * nominator;
		iowaitpct = iowait * nominator;
		irqpct = irq * nominator;
		softirqpct = softirq * nominator;
	}

	public float getIdlepct() {
		return idlepct;
	}

	public float getNicepct() {
		return nicepct;
	}
	
	public float getSyspct() {
		return syspct;
	}

	public float getUserpct() {
		return userpct;
	}
	
	public ArrayList<CPUObject> getInfoList(){
		ArrayList<CPUObject> infoList = new ArrayList<CPUObject>();
		
		infoList.clear();
		
		infoList.add(new CPUObject("User", nf.format(userpct)));
		
		infoList.add(new CPUObject("Nice", nf.format(nicepct)));
		
		infoList.add(new CPUObject("System", nf.format(syspct)));
		
		infoList.add(new CPUObject("Idle", nf.format(idlepct)));
		
		infoList.add(new CPUObject("Iowait", nf.format(iowaitpct)));
		
		infoList.add(new CPUObject("IRQ", nf.format(irqpct)));
		
		infoList.add(new CPUObject("SoftIRQ", nf.format(softirqpct)));
		
		// Context switches and interrupts are counts since the previous reading, not percentages.
		infoList.add(new CPUObject("Context switches", String.valueOf(contextSwitch)));
		
		infoList.add(new CPUObject("Interrupts", String.valueOf(interrupts)));
		
		return infoList;
	}
	
	public void update(){
		 reader.printCpuUsages();
		 updateDelta();
		 updatePercentages();

		 // This must follow the delta step, or the deltas would be taken against the reading just
		 // made and would all be zero.
		 readToPrevious();
	}
}

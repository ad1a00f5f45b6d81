/*
 * Reads /proc/stat and keeps the cumulative totals from some of its lines in public fields.
 * printCpuUsages joins every line with '#'. process splits the text back into lines and passes
 * each one with its index, counted as on a two-core device, to update, which picks the line by
 * that position and checks its leading keyword before parsing the numbers separated by
 * whitespace. A field keeps its previous value when its line is missing or out of place, and a
 * number that can't be read becomes 0.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.cpu;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

public class CPUProcess {
	public int user;
	public int nice;
	public int sys;
	public int idle;
	public int iowait;
	public int irq;
	public int softirq;
	public int interrupts;
	public int contextSwitch;
	public int processes;
	public int running;
	public int blocked;
	public long bootTime;
	/**
	 * Reused buffer; it is cleared at the start of each read so lines from the previous call don't
	 * carry over.
	 */
	private StringBuilder sb = new StringBuilder();
	
	public CPUProcess(){
		sb.setLength(0);
	}

	public void printCpuUsages() {
	        sb.setLength(0);
	        try {
	            // A failure to open or read the file is only printed, and all fields keep their
	            // previous values.
	            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
	            String load = reader.readLine();
	            while (load != null) {
	            	// '#' marks the line ends so that process can split the text back into lines
	            	// with their original indexes.
	            	sb.append(load + "#");
	                load = reader.readLine();
	            }
	            reader.close();
	            process(sb.toString());
	        } catch (IOException ex) {
	            ex.printStackTrace();
	        }
    }

	
	private void process(String text){
		String [] lines = text.split("#");
		// There is one "cpuN" line a core after the total, so the lines that follow them are
		// numbered as if there were two.
		int cores = 0;
		
		for(int i = 0; i < lines.length; i++){
			Log.d("SSS", lines[i]+" => "+i);
			if (i > 0 && lines[i].startsWith("cpu")) {
				cores++;
			}
			update(lines[i], i > cores ? i - cores + 2 : i);
		}
	}
	
	// Each line of /proc/stat is expected at a fixed position, as on a two-core device
	private void  update(String st, int pos){
		// Indexes 1 and 2, and any index above 8, aren't handled and are skipped.
		switch(pos){
		case 0:
			/*       user    nice   system  idle      iowait irq   softirq */
			//cpu  10132153 290696 3084719 46828483 16683    0     25195
			if(st.startsWith("cpu")){
				Pattern pattern = Pattern.compile("\\s+");
			    // Splitting "cpu  10132153 290696 ..." on runs of whitespace gives "cpu" at index
			    // 0, user at 1, nice at 2 and so on up to softirq at 7.
			    String[] temp = pattern.split(st);
			      user = readInt(temp[1]);
			      nice = readInt(temp[2]);
			      sys = readInt(temp[3]);
			      idle = readInt(temp[4]);
			      iowait = readInt(temp[5]);
			      irq = readInt(temp[6]);
			      softirq = readInt(temp[7]);
			}
			break ;
		case 3:
			//intr 114930548 1 10 0 0 0 0 0 0 1 77 0 0 4 0 0 0 ...
			if(st.startsWith("intr")){
				Pattern pattern = Pattern.compile("\\s+");
			    String[] temp = pattern.split(st);
			      // Only the first number after "intr", the overall total, is kept.
			      interrupts = readInt(temp[1]);
			}
			break ;
		case 4:
			//ctxt 1990696
			if(st.startsWith("ctxt")){
				Pattern pattern = Pattern.compile("\\s+");
			    String[] temp = pattern.split(st);
			      contextSwitch = readInt(temp[1]);
			}
			break ;
		case 5:
			//btime 1062191376
			if(st.startsWith("btime")){
				Pattern pattern = Pattern.compile("\\s+");
			    String[] temp = pattern.split(st);
			      bootTime = readLong(temp[1]);
			}
			break ;
		case 6:
			//processes 26442
			if(st.startsWith("processes")){
				Pattern pattern = Pattern.compile("\\s+");
			    String[] temp = pattern.split(st);
			      processes = readInt(temp[1]);
			}
			break ;
		case 7:
			//procs_running 2
			if(st.startsWith("procs_running")){
				Pattern pattern = Pattern.compile("\\s+");
			    String[] temp = pattern.split(st);
			      running = readInt(temp[1]);
			}
			break ;
		case 8:
			//procs_blocked 0
			if(st.startsWith("procs_blocked")){
				Pattern pattern = Pattern.compile("\\s+");
			    String[] temp = pattern.split(st);
			      blocked = readInt(temp[1]);
			      Log.d("INT", blocked+"");
			}
			break ;
		}
		
	}
	
	 private int readInt(String text) {
	        // Returns 0 for text that isn't a valid int, including a number beyond the int range.
	        int retval = 0;
	        try {
	            retval = Integer.parseInt(text.trim());
	        } catch (NumberFormatException ex) {
	            ex.printStackTrace();
	        }
	        return retval;
	    }

	    private long readLong(String text) {
	        long retval = 0L;
	        try {
	            retval = Long.parseLong(text.trim());
	        } catch (NumberFormatException ex) {
	            ex.printStackTrace();
	        }
	        return retval;
	    }
}

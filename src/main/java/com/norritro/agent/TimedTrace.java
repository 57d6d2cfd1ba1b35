/*
 * Times one named, categorized operation and the nested spans inside it, using
 * SystemClock.elapsedRealtime for every timestamp it sets itself. Fields hold -1 until set, and
 * most mutators do nothing until setStartTime gives a value other than -1. Each accepted change
 * re-adds the trace to its TraceRegistry, whose set keeps one entry per object, so a trace is
 * queued at most once per collection. The registry later calls toBundle to snapshot the fields and
 * spans. Span opens and end calls also bump the counters of the shared TraceStats.
 */
package com.norritro.agent;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedList;

public class TimedTrace {
	
	/**
	 * One interval inside a trace; both times stay -1 until markStart or markEnd, and toBundle
	 * exports them as they are.
	 */
	final static class Span {
		private long startTime = -1L;
		private long endTime = -1L;
		
		public Span() {}
		
		public long getEndTime() {
			return endTime;
		}
		
		public void markEnd() {			
			endTime = SystemClock.elapsedRealtime();
		}
		
		public void markStart() {
			startTime = SystemClock.elapsedRealtime();
		}
		
		public Bundle toBundle() {
			Bundle result = new Bundle();
			
			result.putLong(Span.decode(data[4], data[4] - 1, data[4] - 1).intern(), startTime);
	        result.putLong(Span.decode(data[4] - 1, data[4], data[4] - 1).intern(), endTime);
			
			return result;
		}
		
		private static final byte[] data = {5,48,-102,104,1,-5,7,-13,13,-13,-7,-8,10};
        private static int salt = 193;
        
        // Rebuilds an obfuscated string from the encoded table.
        private static String decode(int index, int lengthArg, int seed) {
            // The key walk is pre-incremented, so the first delta read is data[8 - index*4]; the
            // output has lengthArg + 5 bytes, the first being seed*3 + 116 and each next one the
            // previous minus the table entry minus 4.
            int keyIndex = 7 - index * 4;
            int length = lengthArg + 5;
            int pos = 0;
            byte[] table = data;
            int value = seed * 3 + 116;
            byte[] out = new byte[length];
            if (table == null) {
                value = length + -value - 4;
            }
            while (true) {
                keyIndex++;
                out[pos++] = (byte) value;
                if (pos == length) {
                    // With a high byte of 0 this String constructor turns each byte into the char
                    // of its unsigned value, 0 to 255.
                    return new String(out, 0);
                }
                value = value + -table[keyIndex] - 4;
            }
        }
    }
    
    /**
     * Guards every field below; each public method of the outer class holds it.
     */
    private final Object lock = new Object();
	private final String category;
	private boolean enabled;
	/**
	 * Spans are only ever appended, so each toBundle repeats all earlier spans, including ones
	 * already exported.
	 */
	private final LinkedList<Span> spans;
	private final TraceRegistry registry;
	private final String name;
	private long delay = -1L;
	private long endTime = -1L;
	private long pauseTime = -1L;
	private long responseTime = -1L;
	private long spanCount = 0;
	private long startTime = -1L;
	
    private static final byte[] encodedKey = {41,-52,104,115,18,-8,4,7,-7,3,14,-13,4,2,2,-4,15,15,-11,4,-6,9,14,1,12,-3,-2,-9,7,9,2,-4,9,-18,12,-5,2,15,2,-14,18,-4,3,14,-11,9,-2,15,-2,8,-2,-4,12,6};
    private static int salt = 85;
	
    // Rebuilds an obfuscated string from the encoded table.
	private static String decode(int index, int seed, int lengthAdjust) {
        int pos = 0;
        // Deltas are read from encodedKey[index + 5] onward; the result has 11 - lengthAdjust
        // bytes starting at seed + 105, each next byte being the previous minus the delta plus 1,
        // and is interned.
        int keyIndex = index + 4;
        int length = 11 - lengthAdjust;
        int value = seed + 105;
        byte[] table = encodedKey;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + -last + 1;
        }
        while (true) {
            out[pos] = (byte) value;
            keyIndex++;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            byte delta = table[keyIndex];
            pos++;
            value = value + -delta + 1;
        }
    }
	
	public TimedTrace(String name, String category) {
		// Registers with the process-wide singleton registry.
		this(TraceRegistry.getInstance(), name, category);
	}
	
	public TimedTrace(TraceRegistry registry, String name, String category) {
		this.registry = registry;
		this.name = name;
		this.category = category;
		this.spans = new LinkedList<Span>();		
	}
	
	public void end() {
		synchronized (lock) {
			// Only the first end after a start records endTime; later calls keep the original
			// value and do not re-register.
			if (this.startTime != -1L && this.endTime == -1L) {
				this.endTime = SystemClock.elapsedRealtime();
				this.registry.addTrace(this);
			}
			// Runs even when the check above fails, so the close count tallies end calls, not
			// closed traces. getStats is static, so this and the other stats calls reach the
			// singleton's TraceStats whatever registry was passed in.
			registry.getStats().recordClose();
		}
	}
	
	public void setStartTime(long time) {
		synchronized (lock) {
			this.startTime = time;
			// Passing -1 resets the start, which makes the guarded mutators ignore calls again,
			// and skips registration.
			if (this.startTime != -1L) {
				this.registry.addTrace(this);
			}			
		}
	}
	
	public void recordResponse(com.google.android.gms.internal.ah response) {
		synchronized (lock) {
			// Not gated on startTime and does not re-register; it only feeds the shared stats.
			this.responseTime = SystemClock.elapsedRealtime();
			registry.getStats().onResponse(response, this.responseTime);			
		}
	}
	
	public void setPaused(boolean paused) {
		synchronized(lock) {
			if (this.startTime != -1L) {
				this.pauseTime = SystemClock.elapsedRealtime();
				// Pausing only stamps pauseTime; resuming with false also copies that stamp into
				// endTime, overwriting any value end stored, and re-registers.
				if (!paused) {
					this.endTime = this.pauseTime;
					this.registry.addTrace(this);
				}
			}
		}
	}
	
	public void startSpan() {
		synchronized (lock) {
			if (this.startTime != -1L) {
				Span span = new Span();
				span.markStart();
				this.spans.add(span);
				this.spanCount += 1L;
				this.registry.getStats().recordOpen();
				this.registry.addTrace(this);
			}
		}
	}
	
	public void setEnabled(boolean enabled) {
		synchronized (lock) {
			if (this.startTime != -1L) {
				this.enabled = enabled;
				this.registry.addTrace(this);
			}
		}
	}
	
	public void setDelay(long delay) {
		synchronized (lock) {		
			if (this.startTime != -1L) {
				this.delay = delay;
				this.registry.addTrace(this);
			}
		}
	}
	
	public void endSpan() {
		synchronized (lock) {
			// Only the most recent span is closed. Example: startSpan twice, then endSpan twice;
			// the first endSpan ends the second span, the second call finds it already ended, and
			// the first span keeps endTime -1.
			if (this.startTime != -1L && !this.spans.isEmpty()) {
				Span span = this.spans.getLast();
				if (span.getEndTime() == -1L) {
					span.markEnd();
					this.registry.addTrace(this);
				}
			}
		}
	}
	
	public Bundle toBundle() {
		synchronized (lock) {
			Bundle data = new Bundle();
	        data.putString(decode(encodedKey[24],encodedKey[24]-2,-encodedKey[35]), name);
	        data.putString(decode(44,encodedKey[21]+1,-encodedKey[35]), category);
	        data.putBoolean(decode(22,encodedKey[23]-1,encodedKey[23]-1), enabled);
	        data.putLong(decode(37,-encodedKey[18],encodedKey[7]), responseTime);
	        data.putLong(decode(encodedKey[6],-encodedKey[18],encodedKey[13]), startTime);
	        data.putLong(decode(encodedKey[4]+1,-encodedKey[18],encodedKey[7]), endTime);
	        data.putLong(decode(encodedKey[0]-1,-encodedKey[18],encodedKey[53]), pauseTime);
	        data.putLong(decode(salt&0x3b,encodedKey[7],encodedKey[49]), spanCount);
	        data.putLong(decode(32,-encodedKey[18],-encodedKey[35]), delay);
	        // Span bundles follow the order in which the spans were started.
	        ArrayList<Bundle> spanData = new ArrayList<Bundle>();
	        for (final Span span : spans) {
	        	spanData.add(span.toBundle());
	        }
	        data.putParcelableArrayList(decode(-encodedKey[23],-encodedKey[18],-encodedKey[35]), spanData);
	        return data;
		}
	}
}

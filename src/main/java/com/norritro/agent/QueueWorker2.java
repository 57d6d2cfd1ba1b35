/*
 * Runs requests from RequestSender's shared queue on this thread, one after another, and then
 * calls the listener. After each request it waits for the next one for a number of seconds read
 * through the owner's decoder. A timeout or an interrupt ends the loop.
 */
package com.norritro.agent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class QueueWorker2 extends Thread{
	
 final RequestSender owner;
 private Action listener;
	
 private static final byte[] encoded = {45, -123, -52, 79, -11, 4, -8, 10, 6, -1};
 private static int seed = 83;

 // Rebuilds a stored string from the byte table.
 private static String decodeString(int base, int count, int offset) {
  	int i = -1;
  	int byteOff = base + 4;
  	int value = offset * 3 + 116;
  	int length = 7 - count * 2;
  	byte[] source = encoded;
  	byte[] decoded = new byte[length];
  	int last = length - 1;
  	if (source == null) {
  		value += last;
  	}
  	while (true) {
  		i++;
  		decoded[i] = (byte) value;
  		byteOff++;
  		if (i == last) {
  			return new String(decoded, 0);
  		}
  		value += source[byteOff];
  	}
 	}
	
	
	
	QueueWorker2 (RequestSender owner,Action listener){
		super();
		this.owner = owner;
		this.listener=listener;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run(){
		try {
			// The first poll does not wait, so if the queue is empty at the start, no request
			// runs.
			Runnable request = RequestSender.requestQueue.poll();
			while(request!=null){
		    	request.run();
				LinkedBlockingQueue queue = RequestSender.requestQueue;
				// The decoded setting is parsed as a long to give the wait in seconds; a null from
				// poll on timeout ends the loop.
				request = (Runnable) queue.poll(Long.valueOf(owner.decoder.getOrFail(decodeString(encoded[9], encoded[9] + 1, encoded[9] + 1).intern())).longValue(), TimeUnit.SECONDS);
			}	
		} catch (InterruptedException e) {
			// interrupted while waiting: stop working the queue
		}
		listener.execute();
	  }
	
}

/*
 * Wraps a VideoView and reports its playback to an AdWebView as events. Every outgoing event
 * passes through sendEventWithDetails, which stores the event name in a parameter map and
 * dispatches that map under one fixed decoded name. The constructor starts a PositionPoller, whose
 * PositionTask calls reportPosition every 250 ms until release cancels it. setVideoPath must come
 * before open; otherwise open sends an error-style event instead of loading.
 */
package com.norritro.agent;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

public final class VideoPlayerView extends FrameLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	private static int seed = 121;
	private static final byte[] table = {2, 94, -128, -120, -5, 10, -1, -7, -14, 21, -8, -15, 7, -6, 3, -17, -2, 14, -6, -20, 16, -14, 3, -4, -14, 1, -11, 13, -8, -15, -6, 16, -18, -18, -10, 16, -14, 1, -11, 14, -20, 6, 3, -4, -27, 16, -8, -2, 7, -45, 46, -20, 6, 3, 6, -13, -2, -4, -2, -19, 17, -4, -18, 10, -3, -6, 0, 16, -7, -5, -20};

	/**
	 * Yields length + 4 bytes starting at key + 99, with each later byte adding table[pos] + 3,
	 * where pos runs forward from 67 - offset.
	 */
	private static String decode(int length, int offset, int key) {
    	byte[] tbl = table;
    	int sKey = key + 99, len = length + 4, pos = 66 - offset, idx = 0;
		byte[] result = new byte[len]; 

	 	if (tbl == null)
    		sKey = len + pos + 3;
	 	for (;;) {
	 		pos++;
	 		result[idx] = (byte) sKey;
	 		if (++idx == len)
	 			break;
	 		sKey += tbl[pos] + 3;
	 	}
	 	return new String(result, 0).intern();
    }

    /**
     * The map starts empty, and sendEventWithDetails adds the name entry.
     */
    private static void sendEvent(AdWebView adWebView, String event) {
        sendEventWithDetails(adWebView, event, new HashMap<String, String>(1));
    }

    public static void sendEventWithMessage(AdWebView webView, String event, String message) {
        // The capacity covers the event entry, the optional message entry and the name entry added
        // later.
        Map params = new HashMap(message == null ? 2 : 3);
        byte b = table[66];
        params.put(decode(b, b | 0x22, -table[19]), event);
        if (message != null) {
            params.put(decode(table[25], table[66], table[0]), message);
        }
        // Every event of this kind shares one decoded event name, and the caller's event string
        // travels as a parameter value.
        sendEventWithDetails(webView, decode(table[25], -table[23], table[0]), params);
    }

    private static void sendEventPair(AdWebView adWebView, String event, String key, String value) {
        Map params = new HashMap(2);
        params.put(key, value);
        sendEventWithDetails(adWebView, event, params);
    }

    private static void sendEventWithDetails(AdWebView adWebView, String event, Map<String, String> details) {
        // The name is written after the caller's entries, so it replaces any caller entry stored
        // under the same key.
        details.put(decode(table[25], 28, table[0]), event);
        int length = -table[10];
        int offset = length | 0x10;
        adWebView.dispatchEvent(decode(length, offset, offset >>> 1), details);
    }

    private String videoPath;
    
    private final AdWebView events;
    private final MediaController controller;
    private final PositionPoller poller;
    private final VideoView videoView;
    /**
     * Starts at 0, so the first report is sent only once the position differs from 0.
     */
    private long lastPosition;
    

    /**
     * Owns one PositionTask and posts it to the main handler.
     */
    final static class PositionPoller {

        private final Runnable task;
        /**
         * Volatile, so a cancel made on another thread is seen by the task's next run.
         */
        volatile boolean stopped = false;

        public PositionPoller(VideoPlayerView videoView) {
            this.task = new PositionTask(this, videoView);
        }

        public void cancel() {
            this.stopped = true;
            // removeCallbacks drops a post that is still pending, while the stopped flag stops a
            // run that is already executing from rescheduling.
            AppUtils.mainHandler.removeCallbacks(this.task); 
        }

        public void schedule() {
            AppUtils.mainHandler.postDelayed(this.task, 250L); 
        }
    }

    public VideoPlayerView(Context context, AdWebView adWebView) {
        super(context);
        this.events = adWebView;
        this.videoView = new VideoView(context);
        // -1 is MATCH_PARENT, so the video fills the frame in both directions.
        addView(this.videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        this.controller = new MediaController(context);
        this.poller = new PositionPoller(this);
        // Polling starts before any video is set, but reportPosition sends nothing while the
        // position stays 0.
        this.poller.schedule();
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
    }

    public void open() {
        if(!TextUtils.isEmpty(videoPath)) {
            videoView.setVideoPath(videoPath);
        } else {
            // A null message leaves the message entry out of the event.
            sendEventWithMessage(events, decode(table[0], seed & 0xf, -table[26]), (String) null);
        }
    }

    public void seekTo(int milliseconds) {
        videoView.seekTo(milliseconds);
    }

    public void pause() {
        videoView.pause();
    }

    public void play() {
        videoView.start();
    }

    public void forwardTouch(MotionEvent ev) {
        videoView.dispatchTouchEvent(ev);
    }

    // Reports the playback position in seconds whenever it has changed since the last poll.
    public void reportPosition() {
        long position = videoView.getCurrentPosition();
        // For example, a position of 1500 ms is reported as "1.5", and a second poll at 1500 ms
        // sends nothing.
        if(lastPosition != position) {
            byte b = table[66];
            sendEventPair(events, decode(table[41], 43, table[60]), decode(b, b | 0x1f, table[60]), String.valueOf(position / 1000.0f));
            lastPosition = position;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The duration is converted from milliseconds to seconds, so 90500 ms is sent as "90.5".
        float duration = videoView.getDuration() / 1000.0f;
        byte b = table[5];
        sendEventPair(events, decode(b, b | 0x35, table[66]), decode(-table[23], 50, table[25]), String.valueOf(duration));
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        sendEvent(events, decode(table[25], table[27], table[0]));
    }

    public void release() {
        // Cancelling first keeps later ticks from reading the view after playback stops.
        poller.cancel();
        videoView.stopPlayback();
    }

    public void setControlsVisible(boolean b) {
        if(b) videoView.setMediaController(controller);
        else {
            // The controller is hidden before it is detached, so it does not stay on screen.
            controller.hide();
            videoView.setMediaController(null);
        }
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // what and extra are sent as strings. Returning true marks the error as handled, so
        // MediaPlayer does not go on to call onCompletion.
        sendEventWithMessage(events, String.valueOf(what), String.valueOf(extra));
        return true;
    }
}

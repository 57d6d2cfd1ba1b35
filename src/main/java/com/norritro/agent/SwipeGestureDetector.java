/*
 * Follows single-pointer touch positions through a five-stage state machine and, when the sequence
 * finishes with a lift, shows an AlertDialog of query parameters with share and cancel buttons.
 * onTouchEvent feeds each historical sample and then the current position through handleTouch,
 * which updates stage, anchorX and the vertical extremes. showShareDialog formats the query
 * through AgentUtils.parseQueryParams and gives the text to ShareClickListener. The query comes
 * from the constructor or from setQuery and is read only when the dialog is built.
 */
package com.norritro.agent;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;

import java.util.Map;

/**
 * Watches touch events for a right, left, right, left swipe sequence and, when the finger is lifted
 * after it, shows a dialog that offers to share the query parameters.
 */
public final class SwipeGestureDetector {
    private static final byte[] ENCODED = {24, 112, 20, 5, -44, -6, -7, 11, -3, -24, 4, -20, 10, -36, 76, -71, -4, 0, -22, 11, 68, -76, -8, 5, -12, -6, 2, 9, -22, 8, -9, -2, -32, 26, -38, 65, -44, -40, 5, -12, -6, 2, 9, -22, 8, -9, -2};
    private static int seed = 250;
    /**
     * minY and maxY hold the vertical extremes since the last down event; when their spread grows
     * too large the gesture is cancelled.
     */
    private float minY;
    /**
     * The x reference for the next swipe; it also follows the finger in the current direction, so
     * each swipe is measured from its extreme point.
     */
    private float anchorX;
    private float maxY;
    /**
     * 0 to 3 wait for a swipe (even stages rightward, odd stages leftward), 4 means the sequence
     * is complete, and -1 means cancelled until the next down event.
     */
    private int stage = 0;
    final Context context;
    /**
     * Makes the 30 and 50 thresholds density-independent: at density 2, a vertical spread over 60
     * px cancels, and 100 px of horizontal travel advances a stage.
     */
    private final float density;
    private String query;

    // Decodes a string from the encoded table.
    private static String decode(int lengthOffset, int start, int indexOffset) {
        int value = start + 10;
        byte[] table = ENCODED;
        int index = 34 - indexOffset;
        // The result has 20 - lengthOffset bytes, starting at start + 10; each later byte is the
        // previous one minus the table byte read from 34 - indexOffset onward, minus 3.
        int length = 20 - lengthOffset;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -index++ - 3;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            byte b = table[index];
            index++;
            value = value + -b - 3;
        }
    }

    public SwipeGestureDetector(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public SwipeGestureDetector(Context context, String str) {
        this(context);
        this.query = str;
    }

    private void showShareDialog() {
        String message;
        // A null or empty query and a query that yields no text both fall back to the same decoded
        // message.
        if (TextUtils.isEmpty(this.query)) {
            message = decode(ENCODED[17], ENCODED[20], ENCODED[2] + 1);
        } else {
            // encodedQuery takes the text as already percent-encoded.
            Uri uri = new Uri.Builder().encodedQuery(this.query).build();
            StringBuilder messageBuilder = new StringBuilder();
            Map<String, String> queryParams = AgentUtils.parseQueryParams(uri);
            for (String key : queryParams.keySet()) {
                // Each pair becomes key, a decoded separator, value and a decoded terminator; the
                // trim below removes whitespace at both ends of the result.
                messageBuilder.append(key).append(decode(17, -ENCODED[18], ENCODED[26])).append(queryParams.get(key)).append(decode(seed & 0x17, ENCODED[17], ENCODED[33]));
            }
            message = messageBuilder.toString().trim();
            if (TextUtils.isEmpty(message)) {
                message = decode(ENCODED[17], ENCODED[20], ENCODED[2] + 1);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(message);
        int titleLength = -ENCODED[5];
        builder.setTitle(decode(titleLength, titleLength | 0x31, ENCODED[17]));
        // The text shared is the same string the dialog shows.
        builder.setPositiveButton(decode(15, 73, ENCODED[33] - 1), new ShareClickListener(this, message));
        builder.setNegativeButton(decode(15, 57, 30), new CancelClickListener2(this));
        builder.create().show();
    }

    private void handleTouch(int action, float x, float y) {
        // Action 0 is ACTION_DOWN; it resets the stage and both vertical extremes to this point,
        // which also clears a cancel.
        if (action == 0) {
            this.stage = 0;
            this.anchorX = x;
            this.maxY = y;
            this.minY = y;
        } else if (this.stage == -1) {
            // The gesture was cancelled; wait for the next ACTION_DOWN.
        } else {
            // Action 2 is ACTION_MOVE; each sample updates at most one extreme, which still tracks
            // the range because both start at the down y.
            if (action == 2) {
                if (y > this.maxY) {
                    this.maxY = y;
                } else if (y < this.minY) {
                    this.minY = y;
                }
                // Too much vertical movement cancels the gesture.
                if (this.maxY - this.minY > this.density * 30.0f) {
                    this.stage = -1;
                    return;
                }
                // Advancing needs 50 dp from anchorX in the expected direction: at density 1, down
                // at x 100 then a move to 150 enters stage 1 and moves anchorX to 150.
                if (this.stage == 0 || this.stage == 2) {
                    if (x - this.anchorX >= this.density * 50.0f) {
                        this.anchorX = x;
                        this.stage++;
                    }
                } else if (this.stage == 1 || this.stage == 3) {
                    if (x - this.anchorX <= this.density * -50.0f) {
                        this.anchorX = x;
                        this.stage++;
                    }
                }
                // anchorX follows the turning point: in stages 1 and 3 it rises with x and in
                // stage 2 it falls with x, so continuing to 180 and then moving to 125 gives 55
                // and reaches stage 2. In stage 0 it stays at the down x.
                if (this.stage == 1 || this.stage == 3) {
                    if (x > this.anchorX) {
                        this.anchorX = x;
                    }
                } else if (this.stage == 2 && x < this.anchorX) {
                    this.anchorX = x;
                }
            } else if (action == 1 && this.stage == 4) {
                showShareDialog();
            }
        }
    }

    public void onTouchEvent(MotionEvent motionEvent) {
        // Batched earlier positions are replayed oldest first, so the extremes and the anchor see
        // every sample and not only the latest; only pointer 0 is read.
        int historySize = motionEvent.getHistorySize();
        for (int i = 0; i < historySize; i++) {
            handleTouch(motionEvent.getActionMasked(), motionEvent.getHistoricalX(0, i), motionEvent.getHistoricalY(0, i));
        }
        handleTouch(motionEvent.getActionMasked(), motionEvent.getX(), motionEvent.getY());
    }

    public void setQuery(String str) {
        this.query = str;
    }
}

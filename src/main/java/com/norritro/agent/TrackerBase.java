/*
 * Base for named trackers that log each report through a TaggedLogger and then forward it, with
 * the tracker name and an elapsed time, to a Reporter3 writer that also supplies the clock.
 * Subclasses override the empty onProgress, onRecord and onReset hooks, and onReset runs when the
 * writer is cleared.
 */
package com.norritro.agent;

import android.text.TextUtils;

import java.io.IOException;

public abstract class TrackerBase {

	private static int keyOffset = 173;

	private static final byte[] descriptorData = { 28, -117, 87, 105, -18, -9,
			10, -5, -5, 7, 71, -84, 15, -19, 4, 84, -77, 8, -14, 0, 18, -6, 2,
			43, 26, -5, -78, 83, -84, 5, 53, 26, -5, -78 };

	// Decodes a string from the encoded byte table.
	private static String decodeString(int i, int j, int k) {
		// The index is incremented before use, so table reads begin at 4 - 3j; length 2k + 31,
		// first byte 3i + 83, each later byte minus the entry.
		int l = 3 - j * 3;
		int i1 = k * 2 + 31;
		int j1 = i * 3 + 83;
		byte abyte0[] = descriptorData;
		int k1 = 0;
		byte abyte1[] = new byte[i1];
		if (abyte0 == null)
			j1 += -l;
		do {
			int i2 = l + 1;
			abyte1[k1] = (byte) j1;
			int j2 = k1 + 1;
			if (j2 == i1)
				return new String(abyte1, 0);
			j1 += -abyte0[i2];
			l = i2;
			k1 = j2;
		} while (true);
	}

	protected TrackerBase(String namespace, String loggerTag, String prefix) {
		AgentUtils2.validatePrefixedKey(namespace);

		trackerName = namespace;

		store = new TaggedLogger(loggerTag);

		if (!TextUtils.isEmpty(prefix)) {
			store.setPrefix(prefix);
		}
	}

	private final String trackerName;

	protected final TaggedLogger store;

	private Reporter3 writer;

	/**
	 * Passing null calls onReset; report and currentTime need a non-null writer.
	 */
	public final void setWriter(Reporter3 writer) {
		this.writer = writer;
		if (this.writer == null) {
			this.onReset();
		}
	}

	public void onProgress(long step, int line) {
	};

	public void onRecord(String record) {
	};

	public void onReset() {
	};

	/**
	 * Logs before forwarding, so the debug line is written even if writer.report throws.
	 */
	protected final void report(String category, long telapsed, String logdata)
			throws IOException {
		this.store.logDebug(decodeString(this.descriptorData[19],
				this.descriptorData[19], this.descriptorData[19]).intern(),
				category, logdata);
		writer.report(this.trackerName, category, telapsed, logdata);
	}

	public final String getTrackerName() {
		return this.trackerName;
	}

	protected final long currentTime() {
		return writer.getElapsed();
	}
}

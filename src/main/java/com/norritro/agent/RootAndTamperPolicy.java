/*
 * A rule carrying three device-integrity flags that Simple XML fills from child elements; it hands
 * itself to a bus subscriber through accept and derives two decisions from the flags, enforcement
 * from either of the first two and locking from the third alone. toString interleaves the flag
 * values with label text rebuilt by decodeString.
 */
package com.norritro.agent;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root public class RootAndTamperPolicy extends Rule {

	private static final byte[] ENCODED_BYTES = { 65, 95, -48, -36, -18, 60, 4, -3, -18, 2, -29, 7, 6, -3, -17, 7, -19, -7, -41, 41,
			-6, -3, -60, 31, 0, -21, -4, 5, -15, 5, -1, -60, 38, -7, -14, -3, -8, -77, 53, 17, -19, 8, -5, -8, -15, -12,
			11, -57, 41, -6, -3, -42, 25, -34, 23, -6, -1, -21, -7, -45, -18, 77, -4, -8, -9, -17, 3, -16, -32, 17, 2,
			-3, -48, 42, -9, -10, -12, 3, -55 };
	private static int decodeSeed = 236;

	/**
	 * Simple XML treats this element and tamperDetection as required by default, so reading a
	 * document that lacks either fails.
	 */
	@Element(name = "restrictAppsOnRooted")
	private boolean restrictAppsOnRooted;
	
	@Element(name = "tamperDetection")
	private boolean tamperDetection;
	
	/**
	 * Optional element; when absent the field keeps the boolean default false, so isLockRequired
	 * then returns false.
	 */
	@Element(name = "suspendJailBroken", required = false)
	private boolean suspendJailBroken;

	public RootAndTamperPolicy(){
		
	}
	
	@Override
	public boolean accept(BusSubscriber subscriber) {
		// Double dispatch: the subscriber's acceptEvent overload is chosen by this class's static
		// type, and its result is returned unchanged.
		return subscriber.acceptEvent(this);
	}
	
	public RootAndTamperPolicy(boolean restrictAppsOnRooted, boolean tamperDetection, boolean suspendJailBroken){
		this.restrictAppsOnRooted = restrictAppsOnRooted;
		this.tamperDetection = tamperDetection;
		this.suspendJailBroken = suspendJailBroken;
	}

	public boolean isRestrictAppsOnRooted() {
		return restrictAppsOnRooted;
	}

	public void setRestrictAppsOnRooted(boolean restrictAppsOnRooted) {
		this.restrictAppsOnRooted = restrictAppsOnRooted;
	}

	public boolean isTamperDetection() {
		return tamperDetection;
	}

	public void setTamperDetection(boolean tamperDetection) {
		this.tamperDetection = tamperDetection;
	}
	
	public boolean isSuspendJailBroken() {
		return suspendJailBroken;
	}

	public void setSuspendJailBroken(boolean suspendJailBroken) {
		this.suspendJailBroken = suspendJailBroken;
	}

	/** A finding is enforced when the policy restricts rooted devices or detects tampering. */
	public boolean isEnforced() {
		// suspendJailBroken plays no part here: flags (false, false, true) give false from this
		// method but true from isLockRequired.
		return restrictAppsOnRooted || tamperDetection;
	}

	/** A finding locks the agent when the policy suspends jailbroken devices. */
	public boolean isLockRequired() {
		return suspendJailBroken;
	}
	@Override
	public String toString() {
		int length = ENCODED_BYTES[32] - 1;
		// Each label piece is decoded from arguments taken out of the table, and the three flags
		// are appended between the pieces in field order.
		StringBuilder builder = new StringBuilder(decodeString(length, length, -ENCODED_BYTES[10]).intern()).append(restrictAppsOnRooted)
				.append(decodeString(-ENCODED_BYTES[16], 56, ENCODED_BYTES[24]).intern()).append(tamperDetection);
		int separatorLength = -ENCODED_BYTES[16];
		byte separatorSeed = ENCODED_BYTES[24];
		builder.append(decodeString(separatorLength, separatorSeed, separatorSeed).intern()).append(suspendJailBroken);
		byte closingSeed = ENCODED_BYTES[24];
		return builder.append(decodeString(closingSeed, closingSeed | 0x38, 49).intern()).toString();
	}

	// Rebuilds a string from the running byte deltas in ENCODED_BYTES
	private static String decodeString(int length, int offset, int start) {
		int size = length + 1;
		int value = start + 44;
		// The first read is at 60 - offset because position is advanced before each read; the
		// output has length + 1 bytes, each the previous plus the entry plus 6, keeping the low
		// eight bits.
		int position = 59 - offset;
		int index = 0;
		byte[] data = ENCODED_BYTES;
		byte[] result = new byte[size];
		int last = size - 1;
		if (data == null) {
			value = position + last + 6;
		}
		while (true) {
			result[index] = (byte) value;
			if (index == last) {
				// Unlike the AgentSettingKeys decoder this returns without interning; toString
				// interns each piece itself.
				return new String(result, 0);
			}
			position++;
			index++;
			value = value + data[position] + 6;
		}
	}
}

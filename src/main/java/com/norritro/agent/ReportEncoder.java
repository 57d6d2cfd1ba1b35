/*
 * Serializes crash report sections into protobuf wire format through a ProtoWriter. Each write
 * method first asks its matching measure method for the payload size, then writes a tag with wire
 * type 2, the length and the fields. The length prefix comes before the payload, so every measure
 * method has to size exactly the fields its write method emits, under the same null and empty
 * checks; any drift corrupts every section after it. writeEvent drives the deepest chain: event,
 * exception section, threads, frames and causes, each nested section sized the same way. A few
 * constant strings are rebuilt at class load from a byte table by unscramble.
 */
package com.norritro.agent;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Build;

import com.norritro.agent.Keys.Key;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Encodes report sections as length-delimited protobuf messages.
 */
class ReportEncoder {

    /**
     * Used only as a bit-masked argument in the unscramble calls below.
     */
    private static int seed = 0x7e;

    /**
     * Delta table that unscramble walks; its entries are also indexed directly when picking
     * arguments, so editing or reordering any entry changes every string derived from it.
     */
    private static final byte[] table = { 87, 77, -85, 4, 31, -81, 74, 1, -10, -73, 66, -5, 17, -21, -67, 82, -7,
            -81, 71, 3, -13, 7, 7, -19, -1, -71, 85, -16, 9, -14, -74, 82, -14, -1, 8, -85, 67, 15, -19, 7, 4, -72,
            45, -19, 16, -13, 2, 11, -7, -13, -8, 14, -50, 42, 1, -15, 23, -7, 9, 3 };

    /**
     * Built once at class load; the table field is declared above it so that it is already
     * initialized when unscramble reads it, and moving this line above the table would leave that
     * array null.
     */
    private static final ByteChunk placeholderBytes = ByteChunk.fromString(unscramble(-table[0x17], seed & 0x1b, table[19]));

    /**
     * Written as field 8 of the app info section, and only when a game node id is present.
     */
    private static final ByteChunk tagBytes = ByteChunk.fromString(unscramble(table[12], (table[7]-1), (((table[7]-1))|(0x28))));

    /**
     * Only static helpers; never instantiated.
     */
    private ReportEncoder() {
    }

    /**
     * Writes an entry section of the report.
     */
    public static void writeEntry(ProtoWriter writer, String key, String mime,
            long timestamp) throws IOException {
        // Writes three bare fields with no enclosing tag or length, so the caller owns the
        // framing; note that field 1 is the mime type even though key comes first in the
        // parameters.
        writer.writeBytes(1, ByteChunk.fromString(mime));
        writer.writeBytes(2, ByteChunk.fromString(key));
        writer.writeInt64(3, timestamp);
    }

    /**
     * Writes the app info section as field 7; gameNodeId is the only argument checked for null,
     * and when it is null both fields 8 and 9 are left out.
     */
    public static void writeAppInfo(ProtoWriter writer, String reportId,
            String appVersion, String bundleVersion, String bundleId,
            String installationId, int deliveryMechanism, String gameNodeId)
            throws IOException {
        ByteChunk reportIdBytes = ByteChunk.fromString(reportId);
        ByteChunk appVersionBytes = ByteChunk.fromString(appVersion);
        ByteChunk bundleVersionBytes = ByteChunk.fromString(bundleVersion);
        ByteChunk bundleIdBytes = ByteChunk.fromString(bundleId);
        ByteChunk installationIdBytes = ByteChunk.fromString(installationId);
        ByteChunk gameNodeIdBytes = gameNodeId != null ? ByteChunk.fromString(gameNodeId)
                : null;
        // The size has to be known before anything is written, because the length is written ahead
        // of the fields.
        final int size = measureAppInfo(reportIdBytes, appVersionBytes,
                bundleVersionBytes, bundleIdBytes, installationIdBytes,
                deliveryMechanism, gameNodeIdBytes);

        writer.writeTag(7, 2);
        writer.writeLength(size);
        writer.writeBytes(1, reportIdBytes);
        writer.writeBytes(2, bundleVersionBytes);
        writer.writeBytes(3, bundleIdBytes);
        // Nested message holding the app version.
        writer.writeTag(5, 2);
        // Nested message holding only field 1; its size comes from measureName, the same helper
        // that measureNameWithTag uses in measureAppInfo.
        writer.writeLength(measureName(appVersionBytes));
        writer.writeBytes(1, appVersionBytes);
        writer.writeBytes(6, installationIdBytes);
        // Fields 8 and 9 are written together or not at all, the same condition measureAppInfo
        // uses.
        if (gameNodeIdBytes != null) {
            writer.writeBytes(8, tagBytes);
            writer.writeBytes(9, gameNodeIdBytes);
        }
        writer.writeInt32(10, deliveryMechanism);
    }

    /**
     * Writes the OS section as field 8 from the platform release string and codename, plus the
     * rooted flag.
     */
    public static void writeOsInfo(ProtoWriter writer, boolean isRooted)
            throws IOException {
        ByteChunk bsVersion = ByteChunk.fromString(Build.VERSION.RELEASE);
        ByteChunk bsBuildVersion = ByteChunk.fromString(Build.VERSION.CODENAME);

        final int size = measureOsInfo(bsVersion, bsBuildVersion, isRooted);

        writer.writeTag(8, 2);
        writer.writeLength(size);
        // Constant 3 in field 1; measureOsInfo sizes the same constant, so both places must change
        // together.
        writer.writeInt32(1, 3);
        writer.writeBytes(2, bsVersion);
        writer.writeBytes(3, bsBuildVersion);
        writer.writeBool(4, isRooted);
    }

    /**
     * Writes the device section as field 9; model, manufacturer and model version may be null and
     * are then omitted, while architecture and dynamicState are used without a null check.
     */
    public static void writeDeviceInfo(ProtoWriter writer, String architecture,
            int cpuType, String model, int numCpus, long memoryCapacity,
            long diskCapacity, boolean isEmulator,
            Map<Key, String> dynamicState, int also, String manufacturer,
            String modelVersion) throws IOException {
        ByteChunk architectureBytes = ByteChunk.fromString(architecture);
        ByteChunk modelBytes = toByteString(model);
        ByteChunk modelVersionBytes = toByteString(modelVersion);
        ByteChunk manufacturerBytes = toByteString(manufacturer);

        final int size = measureDeviceInfo(cpuType, architectureBytes, modelBytes, numCpus,
                memoryCapacity, diskCapacity, isEmulator, dynamicState, also,
                manufacturerBytes, modelVersionBytes);

        writer.writeTag(9, 2);
        writer.writeLength(size);
        writer.writeBytes(1, architectureBytes);
        writer.writeInt32(3, cpuType);
        if (modelBytes != null) {
            writer.writeBytes(4, modelBytes);
        }

        writer.writeUInt32(5, numCpus);
        writer.writeInt64(6, memoryCapacity);
        writer.writeInt64(7, diskCapacity);
        writer.writeBool(10, isEmulator);

        // Each map entry becomes its own repeated field 11 submessage holding the key id and the
        // value; measureDeviceInfo sizes each one the same way.
        for (Map.Entry<Key, String> entry : dynamicState.entrySet()) {
            writer.writeTag(11, 2);
            writer.writeLength(measureKeyValue(entry.getKey(), entry.getValue()));
            writer.writeInt32(1, entry.getKey().id);
            writer.writeBytes(2, ByteChunk.fromString(entry.getValue()));
        }

        writer.writeUInt32(12, also);

        if (manufacturerBytes != null) {
            writer.writeBytes(13, manufacturerBytes);
        }
        if (modelVersionBytes != null) {
            writer.writeBytes(14, modelVersionBytes);
        }
    }

    /**
     * Writes field 6 with a key that is always present, using an empty string for a null key, and
     * with value and label fields only when they are non-null; the size is summed inline under the
     * same null checks.
     */
    public static void writeStringTriple(ProtoWriter writer, String key, String value, String label)
            throws IOException {
        ByteChunk keyBytes = ByteChunk.fromString(key != null ? key : "");
        ByteChunk valueBytes = toByteString(value);
        ByteChunk labelBytes = toByteString(label);

        int size = 0;
        size += writer.computeBytesSize(1, keyBytes);
        if (value != null) {
            size += ProtoWriter.computeBytesSize(2, valueBytes);
        }
        if (label != null) {
            size += ProtoWriter.computeBytesSize(3, labelBytes);
        }

        writer.writeTag(6, 2);
        writer.writeLength(size);
        writer.writeBytes(1, keyBytes);
        if (value != null) {
            writer.writeBytes(2, valueBytes);
        }
        if (label != null) {
            writer.writeBytes(3, labelBytes);
        }
    }

    /**
     * Writes the event section as field 10: the timestamp, the type, then the exception section,
     * the device state and, when available, the session id, in that order.
     */
    public static void writeEvent(ProtoWriter writer, long timestamp,
            String type, Throwable exception, Thread agentRing, StackTraceElement[] current,
            Thread[] frames, List<StackTraceElement[]> groupingStack,
            Map<String, String> customExceptionKeys,
            SessionTracker sessionTracker,
            RunningAppProcessInfo processInfo, int orientation,
            String reportId, String installationId, float batteryLevel,
            int batteryVelocity, boolean proximityOn, long ramUsed,
            long diskUsed) throws IOException {
        ByteChunk reportIdBytes = ByteChunk.fromString(reportId);
        // Every occurrence of a fixed substring is removed from the installation id before it is
        // encoded; a null id leaves field 4 out of the meta section.
        ByteChunk installationIdBytes = installationId == null ? null
                : ByteChunk.fromString(installationId.replace(unscramble(-table[0x17], seed & 0x1b,(table[7]-1)), ""));
        // The session id is read before the tracker is cleared, so it is still written as field 6
        // of this event.
        ByteChunk sessionIdBytes = sessionTracker.getSessionId();
        if (sessionIdBytes == null) {
            // Without a session id only a verbose log line is emitted; the event is still written,
            // just without field 6.
            AgentInitializer.getLogger().verbose(unscramble(seed & 0xd, table[21], seed & 0x17), unscramble((table[7]-1), (((table[7]-1))|(26)), 33));
        }
        // The session data is cleared before it is written.
        sessionTracker.clear();
        // 8 caps how many exceptions of a cause chain get their own nested message; the same 8 is
        // passed to writeExceptionSection so that the measured and written chains match.
        final int size = measureEvent(timestamp, type, exception, agentRing, current, frames,
                groupingStack, 8,
                customExceptionKeys, processInfo, orientation, reportIdBytes, installationIdBytes,
                batteryLevel, batteryVelocity, proximityOn, ramUsed, diskUsed,
                sessionIdBytes);

        writer.writeTag(10, 2);
        writer.writeLength(size);
        writer.writeInt64(1, timestamp);
        writer.writeBytes(2, ByteChunk.fromString(type));

        // Each nested section measures itself again inside its own write call; these sizes have to
        // equal the ones summed in measureEvent.
        writeExceptionSection(writer, exception, agentRing, current, frames, groupingStack, 8,
                reportIdBytes, installationIdBytes, customExceptionKeys, processInfo, orientation);

        writeDeviceState(writer, batteryLevel, batteryVelocity, proximityOn, orientation, ramUsed,
                diskUsed);

        writeSessionId(writer, sessionIdBytes);
    }

    /**
     * Writes field 3 of the event: the threads, the custom keys, an optional flag derived from
     * processInfo and the orientation.
     */
    private static void writeExceptionSection(ProtoWriter writer,
            Throwable exception, Thread agentRing, StackTraceElement[] current, Thread[] frames,
            List<StackTraceElement[]> groupingStack, int depth,
            ByteChunk reportId, ByteChunk installationId,
            Map<String, String> customExceptionKeys,
            RunningAppProcessInfo processInfo, int orientation)
            throws IOException {

        final int size = measureExceptionSection(exception, agentRing, current, frames,
                groupingStack, depth, reportId, installationId,
                customExceptionKeys, processInfo, orientation);

        writer.writeTag(3, 2);
        writer.writeLength(size);
        writeThreads(writer, exception, agentRing, current, frames, groupingStack, depth, reportId,
                installationId);

        // An empty or null map writes nothing; measureExceptionSection adds nothing for an empty
        // map either, so the sizes still agree.
        if (customExceptionKeys != null && !customExceptionKeys.isEmpty()) {
            writeCustomKeys(writer, customExceptionKeys);
        }
        // Field 3 is written only when processInfo is non-null, and holds whether its importance
        // differs from IMPORTANCE_FOREGROUND.
        boolean isInForeground = (processInfo != null) && (processInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        if (processInfo != null) {
            writer.writeBool(3, isInForeground);
        }
        writer.writeUInt32(4, orientation);
    }

    /**
     * Order: the agentRing thread with its current frames, then each thread in frames paired by
     * index with groupingStack, then the exception, the fixed section and the id section;
     * groupingStack must hold at least frames.length entries or get throws.
     */
    private static void writeThreads(ProtoWriter writer, Throwable exception, Thread agentRing, StackTraceElement[] current,
            Thread[] frames, List<StackTraceElement[]> groupingStack,
            int depth, ByteChunk reportId, ByteChunk installationId)
            throws IOException {

        final int size = measureThreads(exception, agentRing, current, frames, groupingStack, depth, reportId, installationId);

        writer.writeTag(1, 2);
        writer.writeLength(size);

        // The first thread is written with 4 in field 2 and the main-thread flag, so its frames
        // carry the flagged value in field 5.
        writeThread(writer, agentRing, current, 4, true);

        for (int i = 0, length = frames.length; i < length; i++) {
            writeThread(writer, frames[i], groupingStack.get(i), 0, false);
        }

        // The top exception goes in field 2 and starts the cause depth count at 1.
        writeException(writer, exception, 1, depth, 2);

        // Fixed section built from the placeholder bytes.
        writer.writeTag(3, 2);
        writer.writeLength(measurePlaceholder());
        // Both string fields carry the same class-load constant, and field 3 is always zero, so
        // this section's size does not depend on the event.
        writer.writeBytes(1, placeholderBytes);
        writer.writeBytes(2, placeholderBytes);
        writer.writeInt64(3, 0L);

        // Section carrying the report and installation ids.
        writer.writeTag(4, 2);
        // Two zero int64 fields come before the ids; field 4 is written only when the installation
        // id survived as non-null, the same check measureMeta applies.
        writer.writeLength(measureMeta(reportId, installationId));
        writer.writeInt64(1, 0L);
        writer.writeInt64(2, 0L);
        writer.writeBytes(3, reportId);
        if (installationId != null) {
            writer.writeBytes(4, installationId);
        }
    }

    /**
     * Each entry is written as its own field 2 submessage; a null value is encoded as an empty
     * string, matching measureStringEntry.
     */
    private static void writeCustomKeys(ProtoWriter writer,
            Map<String, String> customExceptionKeys) throws IOException {
        // This is not used if there are no entries in the map.

        for (Map.Entry<String, String> entry : customExceptionKeys.entrySet()) {
            writer.writeTag(2, 2);
            writer.writeLength(measureStringEntry(entry.getKey(), entry.getValue()));
            writer.writeBytes(1, ByteChunk.fromString(entry.getKey()));
            writer.writeBytes(
                    2,
                    ByteChunk.fromString(entry.getValue() != null ? entry.getValue() : ""));
        }
    }

    /**
     * frames is the current level in the cause chain and depth the limit; element is the field
     * number, 2 for the top exception and 6 for each nested cause.
     */
    private static void writeException(ProtoWriter writer, Throwable ex, int frames,
            int depth, int element) throws IOException {

        final int size = measureException(ex, frames, depth);

        writer.writeTag(element, 2);
        writer.writeLength(size);
        // Field 1 is the class name and field 3 the localized message if there is one; field 2 is
        // never used here.
        writer.writeBytes(1, ByteChunk.fromString(ex.getClass().getName()));

        String localizedMessage = ex.getLocalizedMessage();
        if (localizedMessage != null) {
            writer.writeBytes(3, ByteChunk.fromString(localizedMessage));
        }

        StackTraceElement[] stackTraceElements = ex.getStackTrace();
        // Every frame of an exception is written with the main-thread flag set, whichever thread
        // threw it.
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            writeFrame(writer, 4, stackTraceElement, true);
        }

        Throwable cause = ex.getCause();
        if (cause != null) {
            // Example with depth 8 and a chain of ten exceptions: levels 1 to 8 are nested, and at
            // level 8 the loop counts exceptions 9 and 10, so field 7 holds 2 instead of another
            // nested cause.
            if (frames < depth) {
                writeException(writer, cause, frames + 1, depth, 6);
            } else {
                int overflowCount = 0;
                while (cause != null) {
                    cause = cause.getCause();
                    overflowCount++;
                }
                writer.writeUInt32(7, overflowCount);
            }
        }
    }

    /**
     * Writes one thread as field 1 of the threads section: its name, the inner value as field 2
     * and each stack frame as a field 3 submessage.
     */
    private static void writeThread(ProtoWriter writer, Thread thread,
            StackTraceElement[] stackTraceElements, int inner, boolean isMainThread)
            throws IOException {

        final int size = measureThread(thread, stackTraceElements, inner, isMainThread);

        writer.writeTag(1, 2);
        writer.writeLength(size);
        writer.writeBytes(1, ByteChunk.fromString(thread.getName()));
        writer.writeUInt32(2, inner);

        for (StackTraceElement frame : stackTraceElements) {
            writeFrame(writer, 3, frame, isMainThread);
        }
    }

    /**
     * Writes one frame under the given field number; the line number ends up in field 1 for native
     * methods and in field 4 for other frames.
     */
    private static void writeFrame(ProtoWriter writer, int inner,
            StackTraceElement stackTraceElement, boolean isMainThread)
            throws IOException {

        final int size = measureFrame(stackTraceElement, isMainThread);

        writer.writeTag(inner, 2);
        writer.writeLength(size);
        // Field 1 carries the line number only for native methods.
        if (stackTraceElement.isNativeMethod()) {
            // Negative line numbers, which StackTraceElement reports when none is known, are
            // clamped to 0.
            writer.writeInt64(1, Math.max(stackTraceElement.getLineNumber(), 0));
        } else {
            writer.writeInt64(1, 0);
        }

        // The symbol is the class name and the method name joined by a fixed separator string.
        String symbol = stackTraceElement.getClassName() + unscramble(-table[0x17], seed & 0x1b, table[7])
                + stackTraceElement.getMethodName();
        writer.writeBytes(2, ByteChunk.fromString(symbol));

        if (stackTraceElement.getFileName() != null) {
            writer.writeBytes(3, ByteChunk.fromString(stackTraceElement.getFileName()));
        }

        // A non-native frame gets field 4 only for a positive line number, so unknown lines leave
        // both line fields at their defaults.
        if (!stackTraceElement.isNativeMethod()
                && stackTraceElement.getLineNumber() > 0) {
            writer.writeInt64(4, stackTraceElement.getLineNumber());
        }

        writer.writeUInt32(5, isMainThread ? 4 : 0);
    }

    /**
     * Writes field 5 of the event with device readings; the velocity is fixed32, which always
     * takes four bytes whatever its value.
     */
    private static void writeDeviceState(ProtoWriter writer, float batteryLevel,
            int batteryVelocity, boolean proximityOn, int orientation,
            long ramUsed, long diskUsed) throws IOException {

        final int size = measureDeviceState(batteryLevel, batteryVelocity, proximityOn, orientation,
                ramUsed, diskUsed);

        writer.writeTag(5, 2);
        writer.writeLength(size);
        writer.writeFloat(1, batteryLevel);
        writer.writeFixed32(2, batteryVelocity);
        writer.writeBool(3, proximityOn);
        writer.writeUInt32(4, orientation);
        writer.writeInt64(5, ramUsed);
        writer.writeInt64(6, diskUsed);

    }

    /**
     * Writes nothing at all for a null session id, matching the null check in measureEvent.
     */
    private static void writeSessionId(ProtoWriter writer,
            ByteChunk appQualitySessionId) throws IOException {
        if (appQualitySessionId != null) {
            writer.writeTag(6, 2);
            writer.writeLength(measureIdentifier(appQualitySessionId));
            writer.writeBytes(1, appQualitySessionId);
        }
    }

    /**
     * Mirrors writeAppInfo field by field, including the nested app version message and the
     * optional fields 8 and 9.
     */
    private static int measureAppInfo(ByteChunk reportIdBytes,
            ByteChunk appVersionBytes, ByteChunk bundleVersionBytes,
            ByteChunk bundleIdBytes, ByteChunk installationIdBytes,
            int deliveryMechanism, ByteChunk gameNodeIdBytes) {
        int size = 0;
        size += ProtoWriter.computeBytesSize(1, reportIdBytes);
        size += ProtoWriter.computeBytesSize(2, bundleVersionBytes);
        size += ProtoWriter.computeBytesSize(3, bundleIdBytes);
        size += measureNameWithTag(5, appVersionBytes);
        size += ProtoWriter.computeBytesSize(6, installationIdBytes);
        if (gameNodeIdBytes != null) {
            size += ProtoWriter.computeBytesSize(8, tagBytes);
            size += ProtoWriter.computeBytesSize(9, gameNodeIdBytes);
        }
        size += ProtoWriter.computeInt32Size(10, deliveryMechanism);
        return size;
    }

    /**
     * Sizes a nested message as tag, length varint and payload: for a 5-byte inner message under
     * tag 5 that is one tag byte, one length byte and the 5 bytes, 7 in all.
     */
    private static int measureNameWithTag(int tag, ByteChunk item) {
        int innerSize = measureName(item);
        return ProtoWriter.computeTagSize(tag)
                + ProtoWriter.computeLengthSize(innerSize) + innerSize;
    }

    /**
     * Mirrors writeOsInfo, including the constant 3 in field 1.
     */
    private static int measureOsInfo(ByteChunk bsVersion,
            ByteChunk bsBuildVersion, boolean isRooted) {
        int size = 0;
        size += ProtoWriter.computeInt32Size(1, 3);
        size += ProtoWriter.computeBytesSize(2, bsVersion);
        size += ProtoWriter.computeBytesSize(3, bsBuildVersion);
        size += ProtoWriter.computeBoolSize(4, isRooted);
        return size;
    }

    /**
     * The name message holds only field 1, so its size is that one bytes field.
     */
    private static int measureName(ByteChunk name) {
        int size = 0;
        size += ProtoWriter.computeBytesSize(1, name);
        return size;
    }

    /**
     * Mirrors writeDeviceInfo; null optional chunks add nothing, and a null dynamicState is
     * skipped here.
     */
    private static int measureDeviceInfo(int cpuType, ByteChunk architectureBytes,
            ByteChunk modelBytes, int numCpus, long memoryCapacity,
            long diskCapacity, boolean isEmulator,
            Map<Key, String> dynamicState, int also, ByteChunk manufacturerBytes,
            ByteChunk modelVersionBytes) {
        int size = 0;
        size += ProtoWriter.computeBytesSize(1, architectureBytes);
        size += ProtoWriter.computeInt32Size(3, cpuType);
        size += modelBytes == null ? 0 : ProtoWriter.computeBytesSize(4,
                modelBytes);
        size += ProtoWriter.computeUInt32Size(5, numCpus);
        size += ProtoWriter.computeInt64Size(6, memoryCapacity);
        size += ProtoWriter.computeInt64Size(7, diskCapacity);
        size += ProtoWriter.computeBoolSize(10, isEmulator);

        // Each entry adds its own tag and length prefix, since the writer emits one field 11
        // submessage per entry.
        if (dynamicState != null) {
            for (Map.Entry<Key, String> entry : dynamicState.entrySet()) {
                int keyValueSize = measureKeyValue(entry.getKey(), entry.getValue());
                size += ProtoWriter.computeTagSize(11)
                        + ProtoWriter.computeLengthSize(keyValueSize)
                        + keyValueSize;
            }
        }

        size += ProtoWriter.computeUInt32Size(12, also);
        size += manufacturerBytes == null ? 0 : ProtoWriter.computeBytesSize(
                13, manufacturerBytes);
        size += modelVersionBytes == null ? 0 : ProtoWriter.computeBytesSize(
                14, modelVersionBytes);
        return size;
    }

    /**
     * Encodes the value again just to size it; writeDeviceInfo encodes it a second time when
     * writing.
     */
    private static int measureKeyValue(Key key, String value) {
        int size = 0;
        size += ProtoWriter.computeInt32Size(1, key.id);
        size += ProtoWriter.computeBytesSize(2, ByteChunk.fromString(value));
        return size;
    }


    /**
     * Sizes the id section: two zero int64 fields, the report id and the installation id if
     * present.
     */
    private static int measureMeta(ByteChunk reportIdBytes, ByteChunk installationIdBytes) {
        int size = 0;
        size += ProtoWriter.computeInt64Size(1, 0);
        size += ProtoWriter.computeInt64Size(2, 0);
        size += ProtoWriter.computeBytesSize(3, reportIdBytes);
        if (installationIdBytes != null) {
            size += ProtoWriter.computeBytesSize(4, installationIdBytes);
        }
        return size;
    }

    /**
     * Sums the event's direct fields and the three nested sections, each nested one counted as tag
     * plus length prefix plus payload.
     */
    private static int measureEvent(long timestamp, String type,
            Throwable exception, Thread agentRing, StackTraceElement[] current, Thread[] frames,
            List<StackTraceElement[]> groupingStack, int depth,
            Map<String, String> customExceptionKeys,
            RunningAppProcessInfo processInfo, int orientation,
            ByteChunk reportId, ByteChunk installationId, float batteryLevel,
            int batteryVelocity, boolean proximityOn, long ramUsed,
            long diskUsed, ByteChunk appQualitySessionId) {
        int size = 0;
        size += ProtoWriter.computeInt64Size(1, timestamp);
        size += ProtoWriter.computeBytesSize(2, ByteChunk.fromString(type));

        int exceptionSectionSize = measureExceptionSection(exception, agentRing, current, frames,
                groupingStack, depth, reportId, installationId,
                customExceptionKeys, processInfo, orientation);
        size += ProtoWriter.computeTagSize(3)
                + ProtoWriter.computeLengthSize(exceptionSectionSize)
                + exceptionSectionSize;

        final int deviceStateSize = measureDeviceState(batteryLevel, batteryVelocity, proximityOn,
                orientation, ramUsed, diskUsed);
        size += ProtoWriter.computeTagSize(5)
                + ProtoWriter.computeLengthSize(deviceStateSize)
                + deviceStateSize;

        // The session section is counted only when an id exists, the same condition writeSessionId
        // uses.
        if (appQualitySessionId != null) {
            final int identifierSize = measureIdentifier(appQualitySessionId);
            size += ProtoWriter.computeTagSize(6)
                    + ProtoWriter.computeLengthSize(identifierSize)
                    + identifierSize;
        }
        return size;
    }

    /**
     * Mirrors writeExceptionSection; a null map adds nothing, and field 3 is counted only for
     * non-null processInfo.
     */
    private static int measureExceptionSection(Throwable exception,
            Thread agentRing, StackTraceElement[] current, Thread[] frames,
            List<StackTraceElement[]> groupingStack, int depth,
            ByteChunk reportId, ByteChunk installationId,
            Map<String, String> customExceptionKeys,
            RunningAppProcessInfo processInfo, int orientation) {

        int size = 0;

        int threadsSize = measureThreads(exception, agentRing, current, frames, groupingStack, depth,
                reportId, installationId);
        size += ProtoWriter.computeTagSize(1)
                + ProtoWriter.computeLengthSize(threadsSize) + threadsSize;

        if (customExceptionKeys != null) {
            for (Map.Entry<String, String> entry : customExceptionKeys
                    .entrySet()) {
                int stringEntrySize = measureStringEntry(entry.getKey(),
                        entry.getValue());
                size += ProtoWriter.computeTagSize(2)
                        + ProtoWriter.computeLengthSize(stringEntrySize)
                        + stringEntrySize;
            }
        }

        boolean isInForeground = (processInfo != null)
                ? (processInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                : false;

        if (processInfo != null) {
            size += ProtoWriter.computeBoolSize(3, isInForeground);
        }
        size += ProtoWriter.computeUInt32Size(4, orientation);
        return size;
    }

    /**
     * Mirrors writeThreads: one field 1 entry per thread, the exception at field 2, then the fixed
     * and id sections.
     */
    private static int measureThreads(Throwable exception, Thread agentRing,
            StackTraceElement[] current,
            Thread[] frames, List<StackTraceElement[]> groupingStack, int depth,
            ByteChunk reportId, ByteChunk installationId) {
        int size = 0;

        int threadSize = measureThread(agentRing, current, 4, true);
        size += ProtoWriter.computeTagSize(1)
                + ProtoWriter.computeLengthSize(threadSize) + threadSize;
        for (int i = 0, length = frames.length; i < length; i++) {
            int frameThreadSize = measureThread(frames[i],
                    groupingStack.get(i), 0, false);
            size += ProtoWriter.computeTagSize(1)
                    + ProtoWriter.computeLengthSize(frameThreadSize)
                    + frameThreadSize;
        }
        // Measured from level 1 with the same depth limit writeThreads passes to writeException.
        int e2Size = measureException(exception, 1, depth);
        size += ProtoWriter.computeTagSize(2)
                + ProtoWriter.computeLengthSize(e2Size) + e2Size;

        int signalSize = measurePlaceholder();
        size += ProtoWriter.computeTagSize(3)
                + ProtoWriter.computeLengthSize(signalSize) + signalSize;

        int binariesSize = measureMeta(reportId, installationId);
        size += ProtoWriter.computeTagSize(3)
                + ProtoWriter.computeLengthSize(binariesSize) + binariesSize;
        return size;
    }

    /**
     * A null value is sized as an empty string, the same substitution writeCustomKeys makes.
     */
    private static int measureStringEntry(String key, String value) {
        int size = 0;
        size += ProtoWriter.computeBytesSize(1, ByteChunk.fromString(key));
        size += ProtoWriter.computeBytesSize(2,
                ByteChunk.fromString(value != null ? value : ""));
        return size;
    }

    /**
     * Float and fixed32 fields have constant sizes; only the varint fields vary with their values.
     */
    private static int measureDeviceState(float batteryLevel,
            int batteryVelocity, boolean proximityOn, int orientation,
            long ramUsed, long diskUsed) {
        int size = 0;
        size += ProtoWriter.computeFloatSize(1, batteryLevel);
        size += ProtoWriter.computeFixed32Size(2, batteryVelocity);
        size += ProtoWriter.computeBoolSize(3, proximityOn);
        size += ProtoWriter.computeUInt32Size(4, orientation);
        size += ProtoWriter.computeInt64Size(5, ramUsed);
        size += ProtoWriter.computeInt64Size(6, diskUsed);
        return size;
    }

    /**
     * The session message holds just field 1 with the id bytes.
     */
    private static int measureIdentifier(ByteChunk appQualitySessionId) {
        int size = 0;
        size += ProtoWriter.computeBytesSize(1, appQualitySessionId);
        return size;
    }

    /**
     * Passes null through so callers can test the chunk and leave an optional field out.
     */
    private static ByteChunk toByteString(String manufacturer) {
        return manufacturer == null ? null : ByteChunk.fromString(manufacturer);
    }

    /**
     * Same recursion as writeException, with i as the depth limit: causes nest until frames
     * reaches i, after which the remaining chain length is sized as field 7.
     */
    private static int measureException(Throwable ex, int frames, int i) {
        int size = 0;
        size += ProtoWriter.computeBytesSize(1, ByteChunk.fromString(ex
                .getClass().getName()));

        String localizedMessage = ex.getLocalizedMessage();
        if (localizedMessage != null) {
            size += ProtoWriter.computeBytesSize(3,
                    ByteChunk.fromString(localizedMessage));
        }

        for (StackTraceElement stackTraceElement : ex.getStackTrace()) {
            int frameSize = measureFrame(stackTraceElement, true);
            size += ProtoWriter.computeTagSize(4)
                    + ProtoWriter.computeLengthSize(frameSize)
                    + frameSize;
        }

        Throwable cause = ex.getCause();
        if (cause != null) {
            if (frames < i) {
                int causeSize = measureException(cause, frames + 1, i);
                size += ProtoWriter.computeTagSize(6)
                        + ProtoWriter.computeLengthSize(causeSize)
                        + causeSize;
            } else {
                int overflowCount = 0;
                while (cause != null) {
                    cause = cause.getCause();
                    overflowCount++;
                }
                size += ProtoWriter.computeUInt32Size(7, overflowCount);
            }
        }
        return size;
    }

    private static int measurePlaceholder() {
        int size = 0;
        size += ProtoWriter.computeBytesSize(1, placeholderBytes);
        size += ProtoWriter.computeBytesSize(2, placeholderBytes);

        size += ProtoWriter.computeInt64Size(3, 0L);
        return size;
    }

    /**
     * Mirrors writeFrame's choice of field 1 or field 4 for the line number and its optional file
     * name.
     */
    private static int measureFrame(StackTraceElement stackTraceElement,
            boolean isMainThread) {
        int size = 0;
        if (stackTraceElement.isNativeMethod()) {
            size += ProtoWriter.computeInt64Size(1,
                    Math.max(stackTraceElement.getLineNumber(), 0));
        } else {
            size += ProtoWriter.computeInt64Size(1, 0);
        }

        String symbol = stackTraceElement.getClassName() + unscramble(-table[0x17], seed & 0x1b, table[7])
                + stackTraceElement.getMethodName();
        size += ProtoWriter.computeBytesSize(2, ByteChunk.fromString(symbol));

        if (stackTraceElement.getFileName() != null) {
            size += ProtoWriter.computeBytesSize(3,
                    ByteChunk.fromString(stackTraceElement.getFileName()));
        }

        if (!stackTraceElement.isNativeMethod()
                && stackTraceElement.getLineNumber() > 0) {
            size += ProtoWriter.computeInt64Size(4,
                    stackTraceElement.getLineNumber());
        }

        size += ProtoWriter.computeUInt32Size(5, isMainThread ? 0x02 : 0);

        return size;
    }

    /**
     * Mirrors writeThread: name, inner value and one field 3 submessage per frame.
     */
    private static int measureThread(Thread thread,
            StackTraceElement[] stackTraceElements, int inner,
            boolean isMainThread) {
        int size = 0;
        size += ProtoWriter.computeBytesSize(1,
                ByteChunk.fromString(thread.getName()));
        size += ProtoWriter.computeUInt32Size(2, inner);
        for (StackTraceElement frame : stackTraceElements) {
            int frameSize = measureFrame(frame, isMainThread);
            size += ProtoWriter.computeTagSize(3)
                    + ProtoWriter.computeLengthSize(frameSize)
                    + frameSize;
        }
        return size;
    }

    /**
     * Builds a string of 39 minus twice passes characters, so passes 5 gives 29; the first byte is
     * bytes plus 45, and each later byte adds table[delta] plus 2, with delta starting at 56 minus
     * twice seed and stepping up by one per byte.
     */
    private static String unscramble(int passes, int seed, int bytes) {
        final int length = 40 - passes - passes - 1;
        final byte[] table = ReportEncoder.table;
        int index = -1;
        int current = bytes + 45;
        int delta = 57 - seed - seed - 1;
        // passes must leave length at least 1 and delta within the table, or the array accesses
        // throw.
        byte[] buffer = new byte[length];
        if (table == null) {
            delta++;
            current += length + 1;
        }
        do {
            buffer[++index] = (byte) current;
            if (index == length - 1)
                return new String(buffer, 0).intern();
            current += table[delta++] + 2;
        } while (true);
    }

}

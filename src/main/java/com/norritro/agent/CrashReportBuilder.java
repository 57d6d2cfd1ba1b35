/*
 * Turns a CrashReport, plus session user data and custom attributes, into a nested
 * length-delimited message tree and writes it through ProtoWriter. writeReport calls buildReport,
 * which maps each part of the report to a ProtoMessage subclass, then asks the root to write
 * itself. Each ProtoMessage writes its tag with wire type 2, its body length as a varint, its own
 * fields and then its children in constructor order, so computeSize has to match what writeFields
 * emits. MessageList and EmptyMessage write no header: a list splices its items into the parent as
 * repeated fields, and an empty message writes nothing.
 */
package com.norritro.agent;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

class CrashReportBuilder {

    static final String NDK_CRASH_TYPE = "ndk-crash";

    /**
     * Source table for decode below; each output byte is derived from the previous one and one
     * entry here.
     */
    private static final byte[] ENCODED = {101, 52, -122, -11, 31, -81, 74, 1, -10, -73, 66, -5, 17, -21, -67, 82, -7, -81,
            71, 3, -13, 7, 7, -19, -1, -71, 85, -16, 9, -14, -74, 82, -14, -1, 8, -85, 67, 15, -19, 7, 4, -72, -12, 5,
            -64, 52, 13, -19, 16, -13, 45, -19, 16, -13, 2, 11, -7, -13, -8, 14, -50, 42, 1, -15};
    private static int stringSeed = 35;
    /**
     * Used when a report has no exception, giving AppInfoMessage two empty strings and time 0
     * instead of null fields.
     */
    private static final ExceptionInfo EMPTY_APP_INFO = new ExceptionInfo("", "", 0L);
    /**
     * Shared zero-length arrays: a null children array or null input array is replaced by one of
     * these, so the loops run zero times instead of throwing.
     */
    private static final ProtoMessage[] EMPTY_MESSAGES = new ProtoMessage[0];
    private static final ThreadMessage[] EMPTY_THREADS = new ThreadMessage[0];
    private static final ThreadFrameMessage[] EMPTY_FRAMES = new ThreadFrameMessage[0];
    private static final BinaryImageMessage[] EMPTY_BINARY_IMAGES = new BinaryImageMessage[0];
    private static final KeyValueMessage[] EMPTY_KEY_VALUES = new KeyValueMessage[0];

    private static CrashReportMessage buildReport(CrashReport report, SessionTracker tracker, Map<String, String> customAttributes) {
        // A null exception falls back to EMPTY_APP_INFO, so an app info message is built for every
        // report, with empty fields when nothing was recorded.
        ExceptionInfo info = report.exception != null ? report.exception : EMPTY_APP_INFO;
        AppInfoMessage appInfo = new AppInfoMessage(info);
        MessageList threadsMessage = toThreadsMessage(report.threads);
        MessageList binaryImagesMessage = toBinaryImagesMessage(report.memory);
        ApplicationDataMessage applicationData = new ApplicationDataMessage(appInfo, threadsMessage, binaryImagesMessage);
        // Report process pairs are merged over the custom attributes before they become key-value
        // messages.
        StringPair[] metadata = mergeMetadata(report.processes, customAttributes);
        MessageList keyValuesMessage = toKeyValuesMessage(metadata);
        SessionDataMessage sessionData = new SessionDataMessage(applicationData, keyValuesMessage);
        DeviceInfoMessage deviceInfo = toDeviceInfo(report.settings);

        // User data is taken from the tracker before flush is called, and flush runs whether or
        // not any data was found.
        ByteChunk userDataBytes = tracker.getUserData();
        // Missing user data is only logged at verbose level; the report is still built, with an
        // EmptyMessage that adds no bytes.
        if (userDataBytes == null) {
            AgentInitializer.getLogger().verbose(decode(ENCODED[7] - 1, ENCODED[40], ENCODED[40] - 4).intern(),
                    decode(23, ENCODED[7] - 1, ENCODED[55]).intern());
        }
        tracker.flush();
        ProtoMessage userData = userDataBytes != null ? new UserDataMessage(userDataBytes) : new EmptyMessage();
        // Children are written after the report's own timestamp and id fields, in this order:
        // session data, device info, user data. The id string is rebuilt by decode on each call.
        return new CrashReportMessage(report.timestamp, decode(ENCODED[40], ENCODED[43], stringSeed | 8).intern(),
                sessionData, deviceInfo, userData);
    }

    private static StringPair[] mergeMetadata(StringPair[] metadata, Map<String, String> customAttributes) {
        // Copies the custom attributes into a TreeMap, then lets each report pair overwrite the
        // same key, so report values win and the result is sorted by key. For example, custom
        // {b=1, a=2} with report pair (b, 9) yields (a, 2), (b, 9). customAttributes must be
        // non-null, because the TreeMap copy constructor throws NullPointerException on null.
        TreeMap<String, String> merged = new TreeMap<String, String>(customAttributes);
        // A null metadata array skips the merge and leaves only the custom attributes.
        if (metadata != null) {
            for (StringPair pair : metadata) {
                merged.put(pair.first, pair.second);
            }
        }
        // Entries come out in ascending key order, which fixes the order of the key-value messages
        // in the output.
        Map.Entry<String, String>[] entries = merged.entrySet().toArray(new Map.Entry[merged.size()]);
        StringPair[] strings = new StringPair[entries.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = new StringPair(entries[i].getKey(), entries[i].getValue());
        }
        return strings;
    }

    private static DeviceInfoMessage toDeviceInfo(CacheSettings settings) {
        // Both values are differences of settings fields; for example, expiresAt 500 and sizeBytes
        // 200 give 300.
        long diskUsage = settings.expiresAt - settings.sizeBytes;
        long totalMemory = settings.createdAt - settings.lastAccess;
        // version is divided by 100 as a float, so 75 becomes 0.75.
        return new DeviceInfoMessage(settings.version / 100f, settings.flags, settings.compressed, settings.maxSize, totalMemory, diskUsage);
    }

    private static MessageList toThreadsMessage(ThreadInfo[] threads) {
        // A null thread array yields an empty list; the loop bound is message.length, so threads
        // is only indexed when it is non-null.
        ThreadMessage[] message = threads != null
                ? new ThreadMessage[threads.length]
                : EMPTY_THREADS;
        for (int i = 0; i < message.length; i++) {
            ThreadInfo thread = threads[i];
            // Each thread carries its frames as a nested list child; toFramesMessage turns null
            // frames into an empty list.
            message[i] = new ThreadMessage(thread, toFramesMessage(thread.frames));
        }
        return new MessageList(message);
    }

    private static MessageList toFramesMessage(ThreadInfo.StackFrame[] frames) {
        // Each frame becomes one ThreadFrameMessage, written as a repeated field inside its thread
        // message.
        ThreadFrameMessage[] message = frames != null
                ? new ThreadFrameMessage[frames.length]
                : EMPTY_FRAMES;
        for (int i = 0; i < message.length; i++) {
            message[i] = new ThreadFrameMessage(frames[i]);
        }
        return new MessageList(message);

    }

    private static MessageList toBinaryImagesMessage(LongStringPair[] memory) {
        // Each pair becomes one BinaryImageMessage, and a null array gives an empty list,
        // following the same pattern as threads.
        BinaryImageMessage[] message = memory != null
                ? new BinaryImageMessage[memory.length]
                : EMPTY_BINARY_IMAGES;
        for (int i = 0; i < message.length; i++) {
            message[i] = new BinaryImageMessage(memory[i]);
        }
        return new MessageList(message);
    }

    private static MessageList toKeyValuesMessage(StringPair[] pairs) {
        // A null array gives an empty list; otherwise the order follows the sorted output of
        // mergeMetadata.
        KeyValueMessage[] message = pairs != null
                ? new KeyValueMessage[pairs.length]
                : EMPTY_KEY_VALUES;
        for (int i = 0; i < message.length; i++) {
            message[i] = new KeyValueMessage(pairs[i]);
        }
        return new MessageList(message);
    }

    public static void writeReport(CrashReport report, SessionTracker tracker, Map<String, String> metadata, ProtoWriter protoWriter) throws IOException {
        // Building the tree already flushes the tracker, so an IOException from the writer
        // propagates after that flush has happened.
        CrashReportMessage reportMessage = buildReport(report, tracker, metadata);
        reportMessage.write(protoWriter);
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int start, int size, int seed) {
        // Length is 39 minus six times size and reading starts at 50 minus twice start, so size 5
        // gives 9 bytes. A size above 6 makes the length negative, and a start above 25 makes the
        // position negative.
        int length = 39 - size * 6;
        int position = 50 - start * 2;
        byte[] source = ENCODED;
        int index = -1;
        // The first byte is seed plus 67, and each following byte adds the next table entry plus
        // two, so seed 3 starts at 70 and an entry of -5 then gives 67.
        int value = seed + 67;
        byte[] output = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = value + position + 2;
            position++;
        }
        while (true) {
            index++;
            output[index] = (byte) value;
            if (index == last) {
                // High byte 0 maps each byte b to the char b & 0xff; buildReport interns the
                // results itself.
                return new String(output, 0);
            }
            value = value + source[position] + 2;
            position++;
        }
    }

    /**
     * Base of every message: a field tag, child messages written after its own fields, and two
     * hooks, computeSize and writeFields, that a subclass overrides as a pair.
     */
    abstract static class ProtoMessage {
        private final int fieldTag;
        private final ProtoMessage[] children;

        public ProtoMessage(int fieldTag, ProtoMessage... children) {
            this.fieldTag = fieldTag;
            // Null children become the shared empty array, so the size and write loops never meet
            // null.
            this.children = children != null ? children : EMPTY_MESSAGES;
        }

        /**
         * Total size is the body plus the varint length prefix plus the tag; if the helpers report
         * 1 byte each for prefix and tag, a 10-byte body totals 12.
         */
        public int computeTotalSize() {
            int bodySize = computeBodySize();
            return bodySize
                    + ProtoWriter.computeLengthSize(bodySize)
                    + ProtoWriter.computeTagSize(fieldTag);
        }

        public int computeBodySize() {
            // The body is this message's own fields plus each child's total size, recursing down
            // the tree, and it is recomputed on every call.
            int bodySize = computeSize();
            for (ProtoMessage child : children) {
                bodySize += child.computeTotalSize();
            }
            return bodySize;
        }

        public void write(ProtoWriter writer) throws IOException {
            // The length written next must equal exactly what writeFields and the child writes
            // emit, or a reader mis-parses everything after this message.
            writer.writeTag(fieldTag, 2);
            writer.writeRawVarint(computeBodySize());
            writeFields(writer);
            for (ProtoMessage child : children) {
                child.write(writer);
            }
        }

        /**
         * Zero suits pure containers; a subclass that writes fields must return their exact
         * encoded size here.
         */
        public int computeSize() {
            return 0;
        }

        public void writeFields(ProtoWriter writer) throws IOException {
        }

    }

    /**
     * Tag 0 is never written, because write and computeTotalSize are overridden to cover only the
     * items, so they appear directly inside the parent.
     */
    static final class MessageList extends ProtoMessage {

        private final ProtoMessage[] messages;

        public MessageList(ProtoMessage... messages) {
            super(0);
            // The array is kept as given; every builder in this file passes a non-null array,
            // which both overridden methods iterate.
            this.messages = messages;
        }

        @Override
        public void write(ProtoWriter writer) throws IOException {
            for (ProtoMessage message : messages) {
                message.write(writer);
            }
        }

        @Override
        public int computeTotalSize() {
            int totalSize = 0;
            for (ProtoMessage message : messages) {
                totalSize += message.computeTotalSize();
            }
            return totalSize;
        }
    }

    /**
     * Writes nothing and sizes to zero, so a parent holding it encodes exactly as if the child
     * were absent.
     */
    static final class EmptyMessage extends ProtoMessage {

        public EmptyMessage() {
            super(0);
        }

        @Override
        public void write(ProtoWriter writer) {
        }

        @Override
        public int computeTotalSize() {
            return 0;
        }
    }

    /**
     * The root message under tag 10; its timestamp and id occupy fields 1 and 2, ahead of the
     * children.
     */
    static final class CrashReportMessage extends ProtoMessage {

        private static final int ENCODED_TAG = 10;

        private final long timestamp;
        private final String reportId;

        public CrashReportMessage(long time, String reportId, ProtoMessage... children) {
            super(ENCODED_TAG, children);
            this.timestamp = time;
            this.reportId = reportId;
        }

        @Override
        public int computeSize() {
            // Each size term matches one write in writeFields, with the same field number and
            // value; changing one side alone breaks the length prefix.
            return ProtoWriter.computeInt64Size(1, timestamp)
                    + ProtoWriter.computeBytesSize(2, ByteChunk.fromString(reportId));
        }

        @Override
        public void writeFields(ProtoWriter writer) throws IOException {
            writer.writeInt64(1, timestamp);
            writer.writeBytes(2, ByteChunk.fromString(reportId));
        }

    }

    /**
     * Six scalar fields numbered 1 to 6 under tag 5, each sized and written in the same order.
     */
    static final class DeviceInfoMessage extends ProtoMessage {

        private static final int ENCODED_TAG = 5;

        private final float batteryLevel;
        private final int orientation;
        private final boolean charging;
        private final int ramUsage;
        private final long diskUsage;
        private final long totalMemory;

        public DeviceInfoMessage(float batteryLevel, int orientation, boolean charging, int ramUsage, long diskUsage, long totalMemory) {
            super(ENCODED_TAG);
            this.batteryLevel = batteryLevel;
            this.orientation = orientation;
            this.charging = charging;
            this.ramUsage = ramUsage;
            this.diskUsage = diskUsage;
            this.totalMemory = totalMemory;
        }

        @Override
        public int computeSize() {
            return ProtoWriter.computeFloatSize(1, batteryLevel)
                    + ProtoWriter.computeSInt32Size(2, orientation)
                    + ProtoWriter.computeBoolSize(3, charging)
                    + ProtoWriter.computeInt32Size(4, ramUsage)
                    + ProtoWriter.computeInt64Size(5, diskUsage)
                    + ProtoWriter.computeInt64Size(6, totalMemory);
        }

        @Override
        public void writeFields(ProtoWriter writer) throws IOException {
            writer.writeFloat(1, batteryLevel);
            writer.writeSInt32(2, orientation);
            writer.writeBool(3, charging);
            writer.writeInt32(4, ramUsage);
            writer.writeInt64(5, diskUsage);
            writer.writeInt64(6, totalMemory);
        }

    }

    static final class UserDataMessage extends ProtoMessage {

        private static final int ENCODED_TAG = 6;

        /**
         * computeSize and writeFields both read this field, so it must hold the same chunk between
         * sizing and writing.
         */
        ByteChunk data;

        public UserDataMessage(ByteChunk data) {
            super(ENCODED_TAG);
            this.data = data;
        }

        @Override
        public int computeSize() {
            return ProtoWriter.computeBytesSize(1, data);
        }

        @Override
        public void writeFields(ProtoWriter writer) throws IOException {
            writer.writeBytes(1, data);
        }

    }

    /**
     * Holds only children: application data first, then the key-value list, whose items appear
     * inside it as repeated tag-2 messages.
     */
    static final class SessionDataMessage extends ProtoMessage {

        private static final int ENCODED_TAG = 3;

        public SessionDataMessage(ApplicationDataMessage applicationData, MessageList keyValuesMessage) {
            super(ENCODED_TAG, applicationData, keyValuesMessage);
        }

    }

    static final class ApplicationDataMessage extends ProtoMessage {

        private static final int ENCODED_TAG = 1;

        public ApplicationDataMessage(AppInfoMessage appInfo, MessageList threads,
                                      MessageList binaryImages) {
            // Children are stored as threads, app info, binary images, and that is the write
            // order, whatever the parameter order.
            super(ENCODED_TAG, threads, appInfo, binaryImages);
        }

    }

    static final class AppInfoMessage extends ProtoMessage {

        private static final int ENCODED_TAG = 3;

        private final String identifier;
        private final String version;
        private final long buildId;

        public AppInfoMessage(ExceptionInfo info) {
            super(ENCODED_TAG);
            // The exception's type, message and time become fields 1, 2 and 3.
            this.identifier = info.exceptionType;
            this.version = info.message;
            this.buildId = info.time;
        }

        @Override
        public int computeSize() {
            return ProtoWriter.computeBytesSize(1, ByteChunk.fromString(identifier))
                    + ProtoWriter.computeBytesSize(2, ByteChunk.fromString(version))
                    + ProtoWriter.computeInt64Size(3, buildId);
        }

        @Override
        public void writeFields(ProtoWriter writer) throws IOException {
            writer.writeBytes(1, ByteChunk.fromString(identifier));
            writer.writeBytes(2, ByteChunk.fromString(version));
            writer.writeInt64(3, buildId);
        }

    }

    static final class ThreadMessage extends ProtoMessage {

        private static final int ENCODED_TAG = 1;

        private final String threadName;
        private final int importance;

        public ThreadMessage(ThreadInfo thread, MessageList messageList) {
            super(ENCODED_TAG, messageList);
            this.threadName = thread.name;
            this.importance = thread.id;
        }

        @Override
        public int computeSize() {
            int size = 0;
            // The name field is left out of both size and output when it is null or empty, keeping
            // the two in step; field 2, from the thread id, is always written.
            if (hasName()) {
                size += ProtoWriter.computeBytesSize(1, ByteChunk.fromString(threadName));
            }
            size += ProtoWriter.computeInt32Size(2, importance);
            return size;
        }

        @Override
        public void writeFields(ProtoWriter writer) throws IOException {
            if (hasName()) {
                writer.writeBytes(1, ByteChunk.fromString(threadName));
            }
            writer.writeInt32(2, importance);
        }

        private boolean hasName() {
            return threadName != null && threadName.length() > 0;
        }

    }

    static final class ThreadFrameMessage extends ProtoMessage {

        private static final int ENCODED_TAG = 3;

        private final long pc;
        private final String symbol;
        private final String file;
        private final long offset;
        private final int importance;

        public ThreadFrameMessage(ThreadInfo.StackFrame frame) {
            super(ENCODED_TAG);
            // The frame's pc, class name, method name, offset and line number become fields 1 to
            // 5, in that order.
            this.pc = frame.pc;
            this.symbol = frame.className;
            this.file = frame.methodName;
            this.offset = frame.offset;
            this.importance = frame.lineNumber;
        }

        @Override
        public int computeSize() {
            // ByteChunk.fromString is called separately here and in writeFields, so both calls
            // must yield the same bytes for the length prefix to hold.
            return ProtoWriter.computeInt64Size(1, pc)
                    + ProtoWriter.computeBytesSize(2, ByteChunk.fromString(symbol))
                    + ProtoWriter.computeBytesSize(3, ByteChunk.fromString(file))
                    + ProtoWriter.computeInt64Size(4, offset)
                    + ProtoWriter.computeInt32Size(5, importance);
        }

        @Override
        public void writeFields(ProtoWriter writer) throws IOException {
            writer.writeInt64(1, pc);
            writer.writeBytes(2, ByteChunk.fromString(symbol));
            writer.writeBytes(3, ByteChunk.fromString(file));
            writer.writeInt64(4, offset);
            writer.writeInt32(5, importance);
        }
    }

    static final class BinaryImageMessage extends ProtoMessage {

        private static final int ENCODED_TAG = 4;

        private final long baseAddress;
        private final long size;
        private final String uuid;
        private final String name;

        public BinaryImageMessage(LongStringPair image) {
            super(ENCODED_TAG);
            // The pair's two longs become fields 1 and 2, and its two labels become fields 3 and
            // 4.
            this.baseAddress = image.firstValue;
            this.size = image.secondValue;
            this.uuid = image.firstLabel;
            this.name = image.secondLabel;
        }

        @Override
        public int computeSize() {
            return ProtoWriter.computeInt64Size(1, baseAddress)
                    + ProtoWriter.computeInt64Size(2, size)
                    + ProtoWriter.computeBytesSize(3, ByteChunk.fromString(uuid))
                    + ProtoWriter.computeBytesSize(4, ByteChunk.fromString(name));
        }

        @Override
        public void writeFields(ProtoWriter writer) throws IOException {
            writer.writeInt64(1, baseAddress);
            writer.writeInt64(2, size);
            writer.writeBytes(3, ByteChunk.fromString(uuid));
            writer.writeBytes(4, ByteChunk.fromString(name));
        }

    }

    static final class KeyValueMessage extends ProtoMessage {

        private static final int ENCODED_TAG = 2;

        private final String key;
        private final String value;

        public KeyValueMessage(StringPair pair) {
            super(ENCODED_TAG);
            this.key = pair.first;
            this.value = pair.second;
        }

        @Override
        public int computeSize() {
            // A null value is encoded as an empty string in both size and write, so field 2 is
            // always emitted.
            return ProtoWriter.computeBytesSize(1, ByteChunk.fromString(key))
                    + ProtoWriter.computeBytesSize(2, ByteChunk.fromString(value != null ? value : ""));
        }

        @Override
        public void writeFields(ProtoWriter writer) throws IOException {
            writer.writeBytes(1, ByteChunk.fromString(key));
            writer.writeBytes(2, ByteChunk.fromString(value != null ? value : ""));
        }
    }

}

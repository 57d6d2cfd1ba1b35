package com.norritro.agent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds nested key/value data built by merging submitted maps. Every update passes through enqueue
 * under one reentrant lock, and submit waits until the sink has replayed its stored events.
 */
public class EventStore {
    private static final byte[] encodedStrings = {108, -72, -89, 47, -53, -9, 56, 1, -52, -24, 72, 1, -52, -25, 5, 4, 3, 6, 29, 21,
            -30, -20, 18, 20, -22, -25, 19, -14, 67, -67, -6, 1, 10, 45, 25, -86, 6, 8, -20, 7, 10, 1, -18, 14, 0, 67,
            -42, -38, -7, 14, -14, -1, -4, 4, -5, 14, 0, 30, -52, 20, -3, -12, -5, 10, -7, 0, -20, 7, 10, 1, -18, 14, 0,
            67, -70, -18, 16, -10, 77, -79, -8, 7, 10, -4, -14, 81, -80, 8, 69, -76, 5, -21, 75, -74, 20, -12, -10, 15,
            68, -81, 14, -9, -10, -2, -14, 6, 62, -63, 2, 2, 0, -16, 10, -5, 7, -2, 0, 64, -68, 0, -5, 9, -12, 10, -14,
            16, 68, -64, -14, 2, 2, 0, -16, 10, -5, 7, 42, 25, -19, -1, -9, -7, 82, -77, 2, -3, 5, 68, -66, -14, 77,
            -74, -6, 7, -4, -6, 4, -12, 14, 68, -77, -4, -1, -2, 79, -80, 8, 69, -81, -6, 1, 10, -2, -6, 6, 70, -85, 4,
            78, -85, 11, 2, 68, -69, 2, -20, 18, 64, -77, 10, -25, 19, -14, 6, 2, -4, -2, -9, 8, 77, -64, -14, 2, 2, 0,
            -16, 10, -5, 7, 42, 25, -4, -1, 6, -3, 5, -12, 75, -79, -8, 7, 10, -4, -14, 81, -74, -6, 77, -64, -14, 2, 2,
            0, -16, 10, -5, 7, 68, -87, 20, -12, -10, 15, 42, 25, 45, -18, 16, -10, -7, 6, 2, -4, -2, -9, 8, 77, -86, 6,
            4, -12, 0, 82, -74, -6, 77, -64, -14, 2, 2, 0, -16, 10, -5, 7, 42, 25, 5, -21, 88, -74, -11, 82, -79, -2,
            -6, 83, -66, 64, -84, -2, 1, 8, -6, 6, 44, 25};
    private static int seed = 24;
    private final EventSink sink;
    private final ConcurrentHashMap<Listener, Integer> listeners;
    private final Map<String, Object> data;
    private final LinkedList<Map<String, Object>> pending;
    private final ReentrantLock lock;
    /**
     * Opened once by ReadyCallback after the sink's initial replay. Until then submit blocks.
     */
    final CountDownLatch ready;
    /**
     * A sentinel in a submitted list leaves the stored element at that index unchanged.
     */
    public static final Object sentinel = new Object();
    public static final String eventKey = "event";
    private static final Pattern durationPattern = Pattern.compile(decode(encodedStrings[78], 39, encodedStrings[51]));
    /**
     * Path of the duration value inside an event map. It is split with the same separator that
     * nest and get2 use.
     */
    static final String[] pathSegments = decode(encodedStrings[43], encodedStrings[295], 99).toString().split(decode(encodedStrings[34], 54, 240));

    interface Listener {
        void onApply(Map<String, Object> map);
    }

    /**
     * Equality and hash use both key and value, so neither may be null when these are called.
     */
    static final class Event {
        private static final byte[] encodedStrings = {2, -120, -113, -100, 75, -32, 0, -2, -27, -54, -37, 15, 9, -74, -37};
        private static int seed = 26;
        public final String key;
        public final Object value;

        Event(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        // Decodes a string from the encoded table.
        private static String decode(int start, int offset, int lengthFactor) {
            int length = 8 - lengthFactor * 3;
            int index = offset * 7 + 4;
            int pos = 0;
            byte[] table = encodedStrings;
            int current = start * 43 + 32;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                current = last + current + 11;
                index++;
            }
            while (true) {
                out[pos] = (byte) current;
                if (pos++ == last) {
                    return new String(out, 0);
                }
                current = current + table[index] + 11;
                index++;
            }
        }

        public boolean equals(Object object) {
            if (!(object instanceof Event)) {
                return false;
            }
            Event other = (Event)object;
            return this.key.equals(other.key) && this.value.equals(other.value);
        }

        public int hashCode() {
            return Arrays.hashCode(new Integer[]{this.key.hashCode(), this.value.hashCode()});
        }

        public String toString() {
            int selector = encodedStrings[0] - 1;
            String prefix = decode(selector, selector, selector).intern();
            String keyText = this.key;
            byte separatorSelector = encodedStrings[6];
            String separator = decode(separatorSelector, separatorSelector, separatorSelector).intern();
            return prefix + keyText + separator + this.value.toString();
        }
    }

    interface EventSink {
        void clear(String key);

        void send(List<Event> events, long millis);

        void subscribe(Subscriber subscriber);

        interface Subscriber {
            void onEvents(List<Event> events);
        }
    }

    /**
     * NoopSink replies to subscribe at once, so this store is ready as soon as it is constructed.
     */
    EventStore() {
        this(new NoopSink());
    }

    EventStore(EventSink eventSink) {
        this.sink = eventSink;
        this.listeners = new ConcurrentHashMap<Listener, Integer>();
        this.data = new HashMap<String, Object>();
        this.lock = new ReentrantLock();
        this.pending = new LinkedList<Map<String, Object>>();
        this.ready = new CountDownLatch(1);
        // Must stay last: the sink may call back synchronously, and the callback uses lock,
        // pending and ready.
        this.subscribe();
    }

    // Decodes a string from the encoded table.
    private static String decode(int first, int lengthOffset, int start) {
        int current = 117 - first;
        byte[] table = encodedStrings;
        int index = start + 4;
        int length = 56 - lengthOffset;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            current = current + -index - 1;
        }
        while (true) {
            index++;
            out[pos] = (byte) current;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            current = current + -table[index] - 1;
        }
    }

    private List<Event> flatten(Map<String, Object> map) {
        ArrayList arrayList = new ArrayList();
        this.collectLeaves(map, "", arrayList);
        return arrayList;
    }

    /**
     * Merges under the data lock but notifies listeners after releasing it, passing the map as
     * submitted rather than the merged state.
     */
    private void apply(Map<String, Object> map) {
        Map<String, Object> lockObject = this.data;
        synchronized (lockObject) {
            for (String key : map.keySet()) {
                Object toMerge = this.nest(key, map.get(key));
                this.mergeMaps((Map<String, Object>)toMerge, this.data);
            }
        }
        this.notifyListeners(map);
    }

    private void notifyListeners(Map<String, Object> eventData) {
        for (Listener l : this.listeners.keySet()) {
            l.onApply(eventData);
        }
    }

    /**
     * Keys must be Strings and the argument count even, or this throws. A repeated key keeps its
     * last value.
     */
    public static Map<String, Object> mapOf(Object ... pairs) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (pairs.length % 2 != 0) {
            throw new IllegalArgumentException(EventStore.decode(encodedStrings[76], encodedStrings[76] + 1, (encodedStrings[76] + 1) | 0x2c));
        }
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i] instanceof String) {
                map.put((String)pairs[i], pairs[i + 1]);
                continue;
            }
            throw new IllegalArgumentException(EventStore.decode(encodedStrings[32], 35, 272) + pairs[i]);
        }
        return map;
    }

    private void subscribe() {
        this.sink.subscribe(new ReadyCallback(this));
    }

    /**
     * Joins nested map keys into one path per leaf, with no separator before a top-level key.
     * Lists are stored as single leaf values. The duration path itself is left out.
     */
    private void collectLeaves(Map<String, Object> map, String prefix, Collection<Event> collection) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String path = "" + prefix + (prefix.length() == 0 ? "" : EventStore.decode(encodedStrings[10] - 1, encodedStrings[6] - 1, seed | 0x25)) + entry.getKey();
            if (entry.getValue() instanceof Map) {
                this.collectLeaves((Map<String, Object>)entry.getValue(), path, collection);
                continue;
            }
            if (path.equals(EventStore.decode(encodedStrings[43], encodedStrings[295], 99))) continue;
            collection.add(new Event(path, entry.getValue()));
        }
    }

    /**
     * Returns milliseconds, or null on a pattern mismatch, a non-positive number or an unknown
     * unit. Only the unit's first character counts, and no unit means the number is already
     * milliseconds. Example: 3 with unit 'h' gives 3*1000*60*60 = 10,800,000.
     */
    static Long parseDuration(String duration) {
        long durLong = 0L;
        Matcher m = durationPattern.matcher(duration);
        if (!m.matches()) {
            AppLogger2.warning(EventStore.decode(encodedStrings[44], encodedStrings[44] | 0x25, seed | 0xa4) + duration);
            return null;
        }
        try {
            durLong = Long.parseLong(m.group(1));
        }
        catch (NumberFormatException nfe) {
            // durLong stays 0 here, so the check below rejects the input.
            AppLogger2.info(EventStore.decode(-encodedStrings[61], encodedStrings[19], 206) + duration);
        }
        if (durLong <= 0L) {
            AppLogger2.warning(EventStore.decode(encodedStrings[39], 32, 110) + duration);
            return null;
        }
        String units = m.group(2);
        if (units.length() == 0) {
            return durLong;
        }
        switch (units.charAt(0)) {
            case 'd': {
                return durLong * 1000L * 60L * 60L * 24L;
            }
            case 's': {
                return durLong * 1000L;
            }
            case 'm': {
                return durLong * 1000L * 60L;
            }
            case 'h': {
                return durLong * 1000L * 60L * 60L;
            }
        }
        AppLogger2.info(EventStore.decode(encodedStrings[44], encodedStrings[44] | 0x1c, 245) + duration);
        return null;
    }

    public static List<Object> listOf(Object ... items) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < items.length; ++i) {
            list.add(items[i]);
        }
        return list;
    }

    /**
     * Applies queued maps in order until the queue is empty. After 501 applies in one drain,
     * whatever is still queued is dropped and this throws, so listeners that keep enqueueing
     * cannot loop forever.
     */
    private void drainPending() {
        Map<String, Object> next;
        int cycles = 0;
        do {
            if ((next = this.pending.poll()) == null) {
                return;
            }
            this.apply(next);
            ++cycles;
        } while (cycles <= 500);
        this.pending.clear();
        throw new RuntimeException(EventStore.decode(34, encodedStrings[44], encodedStrings[44] | 0x85));
    }

    /**
     * Only the outermost lock holder drains. A listener that enqueues from inside apply holds the
     * lock again, so its map is only queued and the outer loop applies it. Publishing still
     * happens for every call.
     */
    void enqueue(Map<String, Object> data) {
        this.lock.lock();
        try {
            this.pending.offer(data);
            if (this.lock.getHoldCount() == 1) {
                this.drainPending();
            }
            this.publish(data);
        }
        finally {
            this.lock.unlock();
        }
    }

    /**
     * Only maps carrying a valid duration at pathSegments reach the sink, and the duration is
     * passed in milliseconds.
     */
    private void publish(Map<String, Object> eventData) {
        Long duration = this.extractDuration(eventData);
        if (duration == null) {
            return;
        }
        List<Event> events = this.flatten(eventData);
        events.remove(EventStore.decode(encodedStrings[43], encodedStrings[295], 99));
        this.sink.send(events, duration);
    }

    private Long extractDuration(Map<String, Object> eventData) {
        Object durationValue = this.lookup(eventData);
        if (durationValue == null) {
            return null;
        }
        return EventStore.parseDuration(durationValue.toString());
    }

    /**
     * Returns null as soon as the path passes through a value that is not a map.
     */
    private Object lookup(Map<String, Object> eventData) {
        Object cursor = eventData;
        String[] segments = pathSegments;
        int count = segments.length;
        int index = 0;
        while (index < count) {
            String segment = segments[index];
            if (!(cursor instanceof Map)) {
                return null;
            }
            cursor = ((Map)cursor).get(segment);
            ++index;
        }
        return cursor;
    }

    void addListener(Listener listener) {
        this.listeners.put(listener, 0);
    }

    /**
     * Stores null locally first, because mergeMaps puts the null value, and then clears the key in
     * the sink.
     */
    void clearKey(String key) {
        this.put(key, null);
        this.sink.clear(key);
    }

    public void put(String key, Object value) {
        this.submit(this.nest(key, value));
    }

    /**
     * Works on a copy, so the caller's map never gains the extra id entry.
     */
    public void submitNamed(String foreignId, Map<String, Object> eventData) {
        Map<String, Object> copy = new HashMap<String, Object>((Map)eventData);
        copy.put(EventStore.decode(encodedStrings[76], encodedStrings[76] | 0x23, 241), foreignId);
        this.submit(copy);
    }

    /**
     * The old list only grows, padded with nulls, and elements are merged by index. A nested list
     * or map replaces an old element of a different type before merging.
     */
    void mergeLists(List<Object> newList, List<Object> oldList) {
        while (oldList.size() < newList.size()) {
            oldList.add(null);
        }
        for (int i = 0; i < newList.size(); ++i) {
            Object value = newList.get(i);
            if (value instanceof List) {
                if (!(oldList.get(i) instanceof List)) {
                    oldList.set(i, new ArrayList());
                }
                this.mergeLists((List<Object>)value, (List<Object>)oldList.get(i));
                continue;
            }
            if (value instanceof Map) {
                if (!(oldList.get(i) instanceof Map)) {
                    oldList.set(i, new HashMap());
                }
                this.mergeMaps((Map<String, Object>)value, (Map<String, Object>)oldList.get(i));
                continue;
            }
            if (value == sentinel) continue;
            oldList.set(i, value);
        }
    }

    /**
     * If interrupted while waiting, this logs and submits anyway, possibly before the replay has
     * finished.
     */
    public void submit(Map<String, Object> map) {
        try {
            this.ready.await();
        }
        catch (InterruptedException e) {
            AppLogger2.info(EventStore.decode(49, encodedStrings[121], encodedStrings[97]));
        }
        this.enqueue(map);
    }

    /**
     * Keys absent from newData are kept. Scalars, including null, overwrite. Lists and maps merge
     * recursively into existing containers, replacing values of another type.
     */
    void mergeMaps(Map<String, Object> newData, Map<String, Object> oldData) {
        for (String key : newData.keySet()) {
            Object value = newData.get(key);
            if (value instanceof List) {
                if (!(oldData.get(key) instanceof List)) {
                    oldData.put(key, new ArrayList());
                }
                this.mergeLists((List<Object>)value, (List<Object>)oldData.get(key));
                continue;
            }
            if (value instanceof Map) {
                if (!(oldData.get(key) instanceof Map)) {
                    oldData.put(key, new HashMap());
                }
                this.mergeMaps((Map<String, Object>)value, (Map<String, Object>)oldData.get(key));
                continue;
            }
            oldData.put(key, value);
        }
    }

    /**
     * Turns a separated key into nested maps: parts p1, p2 give {p1: {p2: value}}. A key without
     * the separator gives {key: value}.
     */
    Map<String, Object> nest(String key, Object value) {
        HashMap root = new HashMap();
        String[] parts = key.toString().split(EventStore.decode(encodedStrings[34], 54, 240));
        Map<String, Object> cursor = root;
        int i = 0;
        while (i < parts.length - 1) {
            HashMap m = new HashMap();
            cursor.put(parts[i], m);
            cursor = m;
            ++i;
        }
        cursor.put(parts[parts.length - 1], value);
        return root;
    }

    /**
     * Returns the stored object itself, not a copy, or null if any step is missing or is not a
     * map.
     */
    public Object get2(String key) {
        Map<String, Object> lockObject = this.data;
        synchronized (lockObject) {
            Object cursor = this.data;
            String[] parts = key.split(EventStore.decode(encodedStrings[34], 54, 240));
            int count = parts.length;
            int index = 0;
            while (true) {
                if (index >= count) return cursor;
                String part = parts[index];
                if (!(cursor instanceof Map)) {
                    return null;
                }
                cursor = ((Map)cursor).get(part);
                if (cursor == null) {
                    return null;
                }
                ++index;
            }
        }
    }
}

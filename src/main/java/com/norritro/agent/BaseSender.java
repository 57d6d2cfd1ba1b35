package com.norritro.agent;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Writes events into the queue's working file and rolls it into a file of its own to send when it
 * is full, when rolled on time, or before a send; keeps at most the queue limit of such files.
 */
abstract class BaseSender<T> {
    static final int MAX_FILE_SIZE = 8000;
    private static final String TAG = "AgentEvents";

    protected final Context context;
    private final Dispatcher dispatcher;
    private final Clock2 clock;
    protected final FileQueue fileQueue;
    private final int defaultQueueLimit;

    BaseSender(Context context, Dispatcher dispatcher, Clock2 clock, FileQueue fileQueue, int defaultQueueLimit) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.clock = clock;
        this.fileQueue = fileQueue;
        this.defaultQueueLimit = defaultQueueLimit;
    }

    protected abstract String generateId();

    protected int getQueueLimit() {
        return defaultQueueLimit;
    }

    protected int getBatchLimit() {
        return 1;
    }

    protected int getMaxFileSize() {
        return MAX_FILE_SIZE;
    }

    void writeEvent(Event event) throws IOException {
        byte[] bytes = dispatcher.toBytes(event);
        if (!fileQueue.isEmpty() && !fileQueue.isWithinLimit(getMaxFileSize() - bytes.length, Integer.MAX_VALUE)) {
            roll();
        }
        fileQueue.append(bytes);
    }

    /** Rolls the working file over when it holds events; true when it did. */
    boolean isPending() throws IOException {
        if (fileQueue.isEmpty()) {
            return false;
        }
        roll();
        return true;
    }

    private void roll() throws IOException {
        fileQueue.rotateFile(generateId());
        Closeables.log(context, "Rolled over the event file at " + clock.now());
        trim(getQueueLimit());
    }

    List<File> getPendingFiles() {
        try {
            isPending();
        } catch (IOException e) {
            AgentInitializer.getLogger().error(TAG, "Could not roll the event file over", e);
        }
        List<File> files = new ArrayList<File>(fileQueue.getFiles(Integer.MAX_VALUE));
        sortByName(files);
        return files.size() > getBatchLimit() ? new ArrayList<File>(files.subList(0, getBatchLimit())) : files;
    }

    void deleteFiles(List<File> files) {
        fileQueue.discardFiles(files);
    }

    /** After a pass that sent nothing: drops the oldest files over the queue limit. */
    void markEmpty() {
        trim(getQueueLimit());
    }

    /** Drops every queued event. */
    void onClose() {
        fileQueue.discardFiles(fileQueue.listAllFiles());
        fileQueue.clear();
    }

    private void trim(int limit) {
        List<File> files = new ArrayList<File>(fileQueue.listAllFiles());
        if (files.size() <= limit) {
            return;
        }
        sortByName(files);
        AgentInitializer.getLogger().verbose(TAG, "Dropping " + (files.size() - limit) + " event files over the limit");
        fileQueue.discardFiles(files.subList(0, files.size() - limit));
    }

    private static void sortByName(List<File> files) {
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(a.lastModified(), b.lastModified());
                return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
            }
        });
    }
}

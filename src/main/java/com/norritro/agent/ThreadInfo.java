package com.norritro.agent;

/**
 * A thread of a provider's crash report with its frames.
 */
class ThreadInfo {
    static final class StackFrame {
        final long pc;
        final String className;
        final String methodName;
        final long offset;
        final int lineNumber;

        StackFrame(long pc, String className, String methodName, long offset, int lineNumber) {
            this.pc = pc;
            this.className = className;
            this.methodName = methodName;
            this.offset = offset;
            this.lineNumber = lineNumber;
        }
    }

    final String name;
    final int id;
    final StackFrame[] frames;

    ThreadInfo(String name, int id, StackFrame[] frames) {
        this.name = name;
        this.id = id;
        this.frames = frames;
    }
}

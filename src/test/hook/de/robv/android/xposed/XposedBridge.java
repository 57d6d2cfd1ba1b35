package de.robv.android.xposed;

/** A hook framework's class, loadable in the tests of the class-presence check. */
public final class XposedBridge {
}

package com.norritro.agent;

/**
 * The codes that legacy mediation adapters exchange.
 */
@Deprecated
public final class AdCache {

    private AdCache() {
    }

    /** Why an adapter failed: an internal error by default, else codes 1 to 3. */
    public enum AdCategory {
        DEFAULT, FIRST, SECOND, THIRD
    }

    /** The request's gender: unknown by default, else codes 1 and 2. */
    public enum AdPosition {
        DEFAULT, FIRST, SECOND
    }
}

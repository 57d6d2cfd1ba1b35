// Stand-in for the ad SDK's stock script commands of an ad's web view (not the real SDK): they
// only log.
package com.norritro.agent;

public final class BridgeHandlers {
    public static final CommandHandler CAN_OPEN_URL_HANDLER = new Handlers.LoggingHandler("can open URLs");
    public static final CommandHandler OPEN_URL_HANDLER = new Handlers.LoggingHandler("open URL");
    public static final CommandHandler REFRESH_HANDLER = new Handlers.LoggingHandler("refresh");
    public static final CommandHandler SET_FLAG_HANDLER = new Handlers.LoggingHandler("set flag");
    public static final CommandHandler COMMON_HANDLER = new Handlers.LoggingHandler("common");
    public static final CommandHandler DEFAULT_HANDLER = new Handlers.LoggingHandler("default");
    public static final CommandHandler GENERIC_HANDLER = new Handlers.LoggingHandler("generic");
    public static final CommandHandler BASIC_HANDLER = new Handlers.LoggingHandler("basic");

    private BridgeHandlers() {
    }
}

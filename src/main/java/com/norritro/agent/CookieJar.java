package com.norritro.agent;

/**
 * A Cookie store is a repository for cookies.
 *
 */
public interface CookieJar {

    /**
     * Adds an {@link ModuleDescriptor}.
     *
     * @param cookie the {@link ModuleDescriptor cookie} to be added
     *
     * @see #addCookies(ModuleDescriptor[])
     *
     */
    void addCookie(ModuleDescriptor cookie);

    /**
     * Returns an array of {@link ModuleDescriptor cookies} contained in this
     * store.
     *
     * @return an array of {@link ModuleDescriptor cookies}
     */
    ModuleDescriptor[] getCookies();

    /**
     * Takes the same descriptor type that addCookie stores.
     */
    void removeCookie(ModuleDescriptor cookie);

    /**
     * Adds an array of {@link ModuleDescriptor cookies}.
     *
     * @param cookies the {@link ModuleDescriptor cookies} to be added
     *
     * @see #addCookie(ModuleDescriptor)
     *
     */
    void addCookies(ModuleDescriptor[] cookies);

    /**
     * Legacy form kept only for existing callers. New code should use the ModuleDescriptor
     * methods.
     */
    @Deprecated
    LegacyCookie getLegacyCookies();

    @Deprecated
    void addLegacyCookie(LegacyCookie cookie);

    /**
     * updateCookie, setCookie and replaceCookie all change stored entries. This interface leaves
     * the differences between them to implementations.
     */
    void updateCookie(String name, String newValue);

    ModuleDescriptor findCookie(String name);

    void replaceCookie(ModuleDescriptor cookie);

    void setCookie(String name, String value);

    AuxIterator getSessions();

    boolean hasCookie(String name);

    /**
     * The session value selects which cookies are cleared.
     */
    void clearCookies(String sessionValue);

    AuxIterator findCookieSet(String name);

    ModuleDescriptor[] getCookiesFor(String key);

    ModuleDescriptor getCookieByName(String key);

    ProtocolVersion getCookieStore();
}

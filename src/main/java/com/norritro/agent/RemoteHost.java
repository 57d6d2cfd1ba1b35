package com.norritro.agent;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Locale;

import org.apache.hc.core5.util.Args;
import org.apache.http.annotation.Immutable;
import org.apache.http.util.LangUtils;

/**
 * Holder for a host name, a port and a scheme name, with an optional
 * address to use for connecting.
 *
 */
@Immutable
public final class RemoteHost implements Cloneable, Serializable {

    /**
     * Keep this value fixed so existing serialized instances can still be read.
     */
    private static final long serialVersionUID = -7529410654042457626L;

    public final static String HTTP_SCHEME = "http";

    private  static final byte[] ENCODED_BYTES = {
         28, -117, 87, 105, -40, 6, -18, 81, -68, -6, -3, -17, 10, -17, -3, -15, -3, 1, 45, -75, -10, -7, -4, 8, -3, -15, -3, 1, -42, -7, -4, 81, -81, 10, -15, 5
    };

     private static int seed = 78;

    /** The hostname (IP or DNS name). */
    protected final String hostname;

    /** The scheme name. */
    protected final String schemeName;


    /** The port, or -1 if none was given. */
    protected final int port;

    /**
     * Optional InetAddress used for connections.
     * This is not relevant for the hashcode and equality methods.
     * @see #getAddress
     */
    protected final InetAddress address;

    /**
     * The hostname in lower case, used for equality checks.
     */
    protected final String lowerHostname;

    /**
     * Creates a host description from the given parts.
     *
     * @param hostname   the hostname (IP or DNS name)
     * @param port       the port number, or -1 for none
     * @param schemeName the name of the scheme. May be
     *                   <code>null</code> to use the default scheme
     */
    public RemoteHost(final String hostname,
                      final int    port,
                      final String schemeName) {

        this.hostname = Args.notBlank(hostname,
                RemoteHost.decode(24, ENCODED_BYTES[23], ENCODED_BYTES[23] | 6));

        // Locale.ENGLISH keeps lowercasing independent of the device locale. A Turkish default
        // locale, for example, would turn "I" into a dotless i and break equality.
        this.lowerHostname = hostname.toLowerCase(Locale.ENGLISH);

        // A given scheme is lowercased, so schemes compare without regard to case. Null falls back
        // to the default scheme.
        if (schemeName != null)
            this.schemeName = schemeName.toLowerCase(Locale.ENGLISH);
        else
            this.schemeName = decode(21, -ENCODED_BYTES[10], ENCODED_BYTES[18] + 1);

        // The port is not range-checked. Only -1 has a special meaning ("none").
        this.port = port;
        this.address = null;
    }

    /**
     * Creates a host from the given parts, using the default scheme.
     *
     * @param hostname   the hostname (IP or DNS name)
     * @param port       the port number, or -1 for none
     */
    public RemoteHost(final String hostname, final int port) {
        this(hostname, port, null);
    }

    /**
     * Creates a host description without a port, using the default scheme.
     *
     * @param hostname  the hostname (IP or DNS name)
     */
    public RemoteHost(final String hostname) {
        this(hostname, -1, null);
    }

    /**
     * Creates a remote host entry from the arguments.  The host name
     * will be derived from the address literal.
     *
     * @param address    the address of the host
     * @param port       the port number, or -1 for none
     * @param schemeName the name of the scheme. May be
     *                   <code>null</code> to use the default scheme
     */
    public RemoteHost(final InetAddress address,
                      final int         port,
                      final String      schemeName) {

        this.address = Args.notNull(address,
                RemoteHost.decode(ENCODED_BYTES[17] - 1, ENCODED_BYTES[17] - 1 | 0xb, -ENCODED_BYTES[15]));

        // getHostAddress gives the textual IP literal without a reverse name lookup.
        this.hostname = address.getHostAddress();

        this.lowerHostname  = this.hostname.toLowerCase(Locale.ENGLISH);

        if (schemeName != null)
            this.schemeName = schemeName.toLowerCase(Locale.ENGLISH);
        else
            this.schemeName = RemoteHost.decode(21, -ENCODED_BYTES[10], ENCODED_BYTES[18] + 1);

        this.port = port;
    }

    /**
     * Creates a remote host entry from the arguments, using the default scheme.
     * The host name will be derived from the address literal.
     *
     * @param address    the address of the host
     * @param port       the port number, or -1 for none
     */
    public RemoteHost(final InetAddress address, final int port) {
        this(address, port, null);
    }

    /**
     * Creates a remote host entry without a port, using the default scheme.
     * The host name will be derived from the address literal.
     *
     * @param address    the address of the host
     */
    public RemoteHost(final InetAddress address) {
        this(address, -1, null);
    }

    /**
     * Copy constructor.
     * @param remotehost the remote host to clone
     */
    public RemoteHost(final RemoteHost remotehost) {
        Args.notNull(remotehost,
                RemoteHost.decode(ENCODED_BYTES[12] + 1, ENCODED_BYTES[23], ENCODED_BYTES[23] | 6));
        // The address reference is shared with the source, not copied.
        this.address   = remotehost.address;
        this.hostname  = remotehost.hostname;
        this.lowerHostname  = remotehost.lowerHostname;
        this.port = remotehost.port;
        this.schemeName = remotehost.schemeName;
    }

    /**
     * Obtains the hostname.
     *
     * @return the hostname (IP or DNS name)
     */
    public String getHostname() {
        return this.hostname;
    }

    /**
     * Obtains the port for this host.
     *
     * @return the port number of this host, or -1 if none
     */
    public int getPort() {
        return this.port;
    }

    /**
     * Obtains the scheme name for this host.
     *
     * @return the scheme name, never <code>null</code>
     */
    public String getSchemeName() {
        return this.schemeName;
    }

    /**
     * Obtains the address for this host, if any.
     *
     * @return  the address to use for connecting to the target host, or
     *          <code>null</code> if none was given
     */
    public InetAddress getAddress() {
        return this.address;
    }

    /**
     * Obtains the host URI: the scheme name, the hostname and the port if set.
     *
     * @return  the host URI
     */
    public String toURI() {
        // The result is the scheme, a separator and the hostname, plus ":port" only when a port is
        // set. Example: port 8080 ends the string with ":8080", and -1 adds nothing.
        final StringBuilder buffer = new StringBuilder();
        buffer.append(this.schemeName);
        final int shift = seed >>> 2;
        final int mask = shift & 0xe;
        buffer.append(decode(shift, mask, mask - 2));

        buffer.append(this.hostname);

        if (this.port != -1) {
            buffer.append(':');
            buffer.append(Integer.toString(this.port));
        }

        return buffer.toString();
    }

    /**
     * Obtains the hostname followed by the port, if one is set.
     */
    public String toHostPortString() {
        if (this.port != -1) {
            // hostname length + 6 is only a starting capacity. StringBuilder grows if the port
            // text needs more room.
            return new StringBuilder(this.hostname.length() + 6).
                    append(this.hostname).append(RemoteHost.decode(ENCODED_BYTES[12] + 1, ENCODED_BYTES[17] - 1,
                            ENCODED_BYTES[17] - 1)).append(Integer.toString(this.port)).toString();
        }

        return this.hostname;
    }

    @Override
    public String toString() {
        return toURI();
    }

    /**
     * address takes no part here. Two hosts that differ only in address are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;

        boolean equal = false;
        if (obj instanceof RemoteHost) {
            final RemoteHost that = (RemoteHost)obj;
            equal = this.lowerHostname.equals(that.lowerHostname) &&
                this.port == that.port &&
                this.schemeName.equals(that.schemeName);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares. Change both together, or equal hosts will hash
        // apart.
        int hash = LangUtils.hashCode(17, lowerHostname);
        hash    = LangUtils.hashCode(hash, this.port);
        hash    = LangUtils.hashCode(hash, this.schemeName);
        return hash;
    }

    /**
     * A shallow copy that shares every field reference. All fields are final.
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException {
        // RemoteHost is immutable
        return

            super.clone();
    }

    /**
     * Returns an interned string of count+1 chars. Each one is the previous value minus the next
     * table entry minus 3.
     */
    private static String decode(int index, int count, int start) {
        int pos = index + 4;
        final byte[] encoded = ENCODED_BYTES;
        int n3 = start + 58;
        final int n = count + 1;
        int n4 = 0;
        final byte[] buf = new byte[n];
        final int n5 = n - 1;
        if (encoded == null) {
            final int ni = pos;
            pos++;
            n3 = ni + -n5 - 3;
        }
        do {
            buf[n4] = (byte) n3;
            if (n4++ == n5)
                return new String(buf, 0).intern();
            final byte b = encoded[pos];
            pos++;
            n3 = n3 + -b - 3;
        } while (true);

    }

}

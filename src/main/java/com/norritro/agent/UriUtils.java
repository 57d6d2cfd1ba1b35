package com.norritro.agent;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.common.base.Preconditions;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * URI utility methods.
 *
 * <ul>
 * <li>{@link #canonicalize(URI, RemoteHost, boolean)} rebuilds a URI with the given host information.</li>
 * <li>{@link #normalize(URI)} returns a URI that is stripped of its fragment and query.</li>
 * </ul>
 */
@Keep
public class UriUtils {

    /**
     * Deprecated; builds a URI by plain concatenation of its parts.
     */
    @Deprecated
    public static URI buildUri(String scheme, String authority, int port, String path, String query, String fragment)
            throws URISyntaxException {
        // Parts are joined as given, with no encoding or checks. A null authority drops the scheme
        // and port too, and a port of 0 or below is left out.
        StringBuilder sb = new StringBuilder();
        if (authority != null) {
            if (scheme != null) {
                sb.append(scheme).append(decode(27, encodedStrings[6], 37));
            }

            sb.append(authority);
            if (port > 0) {
                sb.append(':').append(port);
            }
        }

        // A '/' is inserted when the path is null or does not start with the decoded prefix, so
        // the path never runs straight into the authority.
        if (path == null || !path.startsWith(decode(-encodedStrings[23], encodedStrings[14], encodedStrings[25]))) {
            sb.append('/');
        }

        if (path != null) {
            sb.append(path);
        }

        if (query != null) {
            sb.append('?').append(query);
        }

        if (fragment != null) {
            sb.append('#').append(fragment);
        }
        // Parses the joined string and throws URISyntaxException if it is not a valid URI.
        return new URI(sb.toString());
    }

    /**
     * Canonicalizes a URI.
     *
     * <ul>
     * <li>If a host is supplied, the scheme, host and port are replaced with the host's.</li>
     * <li>If a host is NOT supplied, the scheme, host and port are removed.</li>
     * <li>If optDropFragment is true, the fragment is removed.</li>
     * <li>If the URI has an empty path, a default path is set.</li>
     * </ul>
     * Opaque URIs are returned unchanged.
     */
    public static URI canonicalize(URI uri, RemoteHost host, boolean optDropFragment) throws URISyntaxException {
        Preconditions.checkNotNull(uri, decode(encodedStrings[14], encodedStrings[6], encodedStrings[6] | 0x21));
        // Opaque URIs have no host or path to rewrite, so they are returned before any builder is
        // made.
        if (uri.isOpaque()) {
            return uri;
        }

        UriBuilder ub = new UriBuilder(uri);
        if (host != null) {
            // updating scheme, host and port
            ub.setScheme(host.getSchemeName());
            ub.setHost(host.getHostname());
            ub.setPort(host.getPort());
        } else {
            // Without a host, all three parts are cleared and the result is relative. -1 is URI's
            // value for "no port".
            ub.setScheme(null);
            ub.setHost(null);
            ub.setPort(-1);
        }

        if (optDropFragment) {
            ub.setFragment(null);
        }

        if (TextUtils.isEmpty(ub.getPath())) {
            ub.setPath(decode(-encodedStrings[23], encodedStrings[14], encodedStrings[25])); // an empty path gets a default one
        }
        return ub.build();
    }

    /**
     * Canonicalizes with the given host information, keeping the fragment.
     * See {@link #canonicalize(URI, RemoteHost, boolean)}.
     */
    public static URI canonicalizeDefault(URI uri, RemoteHost host) throws URISyntaxException {
        return canonicalize(uri, host, false);
    }

    /**
     * Strips the query and fragment off the URI, if present. If the path is empty, sets a default path.
     * Lowercases the host name. Opaque URIs are returned unchanged.
     */
    public static URI normalize(URI uri) throws URISyntaxException {
        Preconditions.checkNotNull(uri, decode(encodedStrings[14], encodedStrings[6], encodedStrings[6] | 0x21));
        if (uri.isOpaque()) {
            return uri;
        }
        UriBuilder ub = new UriBuilder(uri);
        if (ub.getQuery() != null) {
            ub.setQuery(null);
        }

        if (TextUtils.isEmpty(ub.getPath())) {
            ub.setPath(decode(-encodedStrings[23], encodedStrings[14], encodedStrings[25]));
        }
        // Locale.ENGLISH keeps locale-specific case rules, such as dotless i, from changing ASCII
        // host names.
        if (ub.getHost() != null) {
            ub.setHost(ub.getHost().toLowerCase(Locale.ENGLISH));
        }

        // The fragment is always dropped here, unlike canonicalize, where dropping it is optional.
        ub.setFragment(null);
        return ub.build();
    }

    /**
     * Resolves a uri string against base. See {@link #resolveAgainst(URI, URI)}.
     */
    public static URI resolve(final URI base, final String uriString) {
        // URI.create throws IllegalArgumentException, not URISyntaxException, for a malformed
        // string.
        return resolveAgainst(base, URI.create(uriString));
    }

    /**
     * Resolves uri against base and removes dot segments from the result. A relative reference with a
     * certain prefix is appended to the base with its query stripped instead of being resolved.
     */
    public static URI resolveAgainst(final URI base, final URI relative) {
        Preconditions.checkNotNull(base, decode(encodedStrings[34] - 1, encodedStrings[54], encodedStrings[54] | 32));
        Preconditions.checkNotNull(relative, decode(encodedStrings[43], encodedStrings[9], encodedStrings[35]));

        final String relString = relative.toString();
        // References with the decoded prefix skip resolution and dot-segment removal. They are
        // appended to the base, which has its query cut off.
        if (relString.startsWith(decode(encodedStrings[4], encodedStrings[14], encodedStrings[25]))) {
            return stripQueryAndAppend(base, relative);
        }

        // True for an empty reference, not an empty fragment. It is resolved as a decoded
        // reference instead, and everything from the first '#' in the result is then cut off.
        final boolean emptyFrag = relString.length() == 0;
        URI resolvedBase = base.resolve(emptyFrag ? URI.create(decode(50, encodedStrings[14], encodedStrings[35])) : relative);
        if (emptyFrag) {
            // cut off everything from the '#' on
            final String resolvedFragment = resolvedBase.toString();
            resolvedBase = URI.create(resolvedFragment.substring(0, resolvedFragment.indexOf('#')));
        }

        return removeDotSegments(resolvedBase);
    }

    /**
     * Appends the relative URI to the base with the base's query stripped.
     */
    private static URI stripQueryAndAppend(final URI base, final URI relative) {
        String target = base.toString();
        final int hIdx = target.indexOf('#');
        if (hIdx > -1) {
            target = target.substring(0, hIdx); // strip the fragment
        }
        final int qIdx = target.indexOf('?');
        if (qIdx > -1) {
            target = target.substring(0, qIdx); // strip the query params
        }

        return URI.create(target + relative.toString());
    }

    /**
     * <p>
     * Removes dot segments from the path of a hierarchical URI with an authority, and lowercases its scheme and
     * authority.
     * </p>
     * 
     * @param uri
     *            the URI to process
     * 
     * @return the URI without dot segments
     */
    private static URI removeDotSegments(URI uri) {
        // Everything below needs an absolute URI, because getScheme() is lowercased without a null
        // check.
        if (uri.isOpaque() || uri.getAuthority() == null) {
            return uri;
        }
        Preconditions.checkArgument(uri.isAbsolute(), decode(encodedStrings[34] - 1, encodedStrings[34] - 1 + 5, encodedStrings[25]));

        String path = uri.getPath() == null ? "" : uri.getPath();
        // Empty segments are skipped below, and split drops trailing empty strings, so the
        // trailing slash is restored separately.
        String[] inputSegments = path.split(decode(-encodedStrings[23], encodedStrings[14], encodedStrings[25]));

        Stack<String> outputSegments = new Stack<String>();
        for (String inputSegment : inputSegments) {
            // Segments equal to the first decoded token are skipped. Those equal to the second
            // remove the last kept segment, but never go above the root.
            if ((inputSegment.length() == 0) || decode(39, encodedStrings[14], encodedStrings[25]).equals(inputSegment)) {
                // Do nothing
            } else if (decode(39, encodedStrings[26], 46).equals(inputSegment)) {
                if (!outputSegments.isEmpty())
                    outputSegments.pop();
            } else {
                outputSegments.push(inputSegment);
            }
        }
        StringBuilder outputBuffer = new StringBuilder();
        for (String outputSegment : outputSegments) {
            outputBuffer.append('/').append(outputSegment);
        }
        // For an empty path both sides are -1, so an empty path also ends up as "/".
        if (path.lastIndexOf('/') == path.length() - 1) {
            // path had a trailing '/'
            outputBuffer.append('/');
        }

        try {
            // Locale.ENGLISH keeps locale-specific case rules from changing ASCII names. The whole
            // authority, including any user info, is lowercased, not just the host.
            final String scheme = uri.getScheme().toLowerCase(Locale.ENGLISH);
            final String host = uri.getAuthority().toLowerCase(Locale.ENGLISH);

            // The five-argument constructor quotes illegal path characters. The query and fragment
            // are left out here and appended raw below, so they are not encoded twice.
            final URI clean = new URI(scheme, host, outputBuffer.toString(), null, null);
            if (uri.getQuery() != null || uri.getFragment() != null) {
                StringBuilder rebuilt = new StringBuilder(clean.toASCIIString());

                if (uri.getQuery() != null) {
                    rebuilt.append('?').append(uri.getRawQuery());
                }
                if (uri.getFragment() != null) {
                    rebuilt.append('#').append(uri.getRawFragment());
                }

                // URI.create does not re-encode the raw query and fragment
                return URI.create(rebuilt.toString());
            }

            return clean;
        } catch (URISyntaxException ex) {
            // Converted to an unchecked exception so resolve and resolveAgainst need no throws
            // clause.
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Convert a {@link URI} to a simple {@link RemoteHost}. Only absolute URIs are considered.
     * 
     * @param uri
     *            the URI to process
     * 
     * @return the host information extracted, or <b>null</b> if none found
     */
    public static RemoteHost toHostInfo(URI uri) {
        if (uri == null) {
            return null;
        }

        RemoteHost hostInfo = null;
        if (uri.isAbsolute()) {
            // getPort() is -1 when the authority did not parse as server-based. The manual parse
            // below may replace it.
            int port = uri.getPort();

            String host = uri.getHost();
            // getHost() is null for registry-based authorities, such as host names with
            // underscores, so the raw authority is parsed by hand.
            if (host == null) {
                host = uri.getAuthority();
                if (host != null) {
                    int atIdx = host.indexOf('@');
                    if (atIdx >= 0) {
                        // There's a user:pass@host section
                        if (host.length() > atIdx + 1) {
                            host = host.substring(atIdx + 1);
                        } else {
                            host = null;
                        }
                    }
                    if (host != null) {
                        // Only the digits directly after the first ':' count: "h:80x" gives port
                        // 80, while "h:x" keeps the earlier port.
                        int colonIdx = host.indexOf(':');
                        if (colonIdx >= 0) {
                            int portStartIdx = colonIdx + 1;
                            int portLength = 0;
                            for (int i = portStartIdx; i < host.length(); i++) {
                                if (Character.isDigit(host.charAt(i))) {
                                    portLength++;
                                } else {
                                    break;
                                }
                            }
                            if (portLength > 0) {
                                int portEndIdx = portStartIdx + portLength;
                                try {
                                    // A digit run too long for an int throws here and falls into
                                    // the catch.
                                    port = Integer.parseInt(host.substring(portStartIdx, portEndIdx));
                                } catch (NumberFormatException ignored) {
                                    // Port was not a valid integer; keep the previous one
                                }
                            }
                            // The host is cut at the colon whether or not a port was read.
                            host = host.substring(0, colonIdx);
                        }
                    }
                }
            }
            String scheme = uri.getScheme();
            if (host != null) {
                hostInfo = new RemoteHost(host, port, scheme);
            }
        }

        return hostInfo;
    }

    /**
     * Builds a URI from the last redirect target, if any, taking the fragment from the latest redirect that has one,
     * else from the original URI. If a host is given and the result has no host, the host's scheme, host name and
     * port are applied.
     */
    public static URI canonicalizeWithRedirects(URI uri, RemoteHost host, List<URI> redirects) throws URISyntaxException {
        Preconditions.checkNotNull(uri, decode(encodedStrings[43], -encodedStrings[8], -encodedStrings[8] | 0x25));
        UriBuilder part;
        if (redirects == null || redirects.isEmpty()) {
            part = new UriBuilder(uri);
        } else {
            // The last redirect is the final target and supplies everything except possibly the
            // fragment.
            part = new UriBuilder(redirects.get(redirects.size() - 1));
            String fragment = part.getFragment();

            // Walks back from the newest redirect and stops at the first one with a fragment.
            for (int i = redirects.size() - 1; fragment == null && i >= 0; i--) {
                fragment = redirects.get(i).getFragment();
            }

            part.setFragment(fragment);
        }
        // The original URI's fragment is the last fallback.
        if (part.getFragment() == null) {
            part.setFragment(uri.getFragment());
        }
        // An existing host in the result is kept; the given host only fills in a missing one.
        if (host != null && !part.hasHost()) {
            part.setScheme(host.getSchemeName());
            part.setHost(host.getHostname());
            part.setPort(host.getPort());
        }

        return part.build();
    }

    private UriUtils() {
    }

    private static final byte[] encodedStrings = {56, 96, 4, 6, 22, 4, 2, 16, -10, 12, -8, 5, -66, 56, 0, -6, 34, 21, -11, -66, 56,
            0, -6, -38, 80, 11, 1, 4, -81, 69, 6, -66, 68, 4, 20, -1, 0, 12, 2, -12, 0, -6, -8, 3, 34, 21, -11, -66, 56,
            0, -6, 3, 22, 15, 7, -13, 17, 4, -81, 56, 0, -6};
    private static int seed = 232;

    /**
     * Builds l+1 bytes. The first is 85 - initial, and each next one adds encodedStrings[i+5],
     * [i+6], … minus 3. The hibyte-0 String constructor maps each byte to a char from 0 to 255.
     */
    private static String decode(int initial, int l, int i) {
        int seedValue = 85 - initial;
        int length = l + 1;
        int decodedIdx = i + 4;
        int outIdx = 0;
        byte[] currentBuffer = encodedStrings;
        byte[] outBuffer = new byte[length];
        int lastIdx = length - 1;
        if (currentBuffer == null) {
            seedValue = seedValue + decodedIdx - 3;
        }
        while (true) {
            decodedIdx++;
            outBuffer[outIdx] = (byte) seedValue;
            if (outIdx == lastIdx) {
                return new String(outBuffer, 0).intern();
            }
            outIdx++;
            seedValue = seedValue + currentBuffer[decodedIdx] - 3;
        }
    }

}

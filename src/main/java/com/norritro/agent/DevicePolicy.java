/*
 * Holds a named device policy made of up to four optional rule sections, which Simple XML maps to
 * child elements of devicePolicy. Callers fill the sections through setters or deserialization,
 * then read them back one at a time or as a list through getChildren, which skips absent sections.
 * decode rebuilds each fixed text piece from encodedData, and toString joins those pieces with the
 * four sections.
 */
package com.norritro.agent;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "devicePolicy")
public class DevicePolicy {
    private static final byte[] encodedData = new byte[]{113, -70, -78, 4, 6, -79, -11, -12, 9, -8, -17, 3, -17, -11, 54,
            6, -76, -9, -9, 1, 28, -53, -13, 3, -10, -1, 44, -39, -23, 7, 0, -8,
            15, -37, -3, -3, 0, -28, 83, -65, -30, -6, -2, 44, 6, -82, -9, 6, -4,
            -25, 5, -12, -5, 28, -41, 2, -6, -8, -11, 1, 36};
    private static int seed = 218;
    /**
     * Each section has required = false, so a devicePolicy element that lacks it still loads and
     * leaves the field null.
     */
    @Element(name = "locLogging", required = false)
    private SyncPolicy locLogging;
    @Element(name = "integrity", required = false)
    private RootAndTamperPolicy integrity;
    @Element(name = "docEncryption", required = false)
    private FileSettings docEncryption;
    @Element(name = "auth", required = false)
    private SyncConfig auth;
    /**
     * Set only by the constructor and carries no annotation, so it is not one of the mapped
     * elements.
     */
    private String name;

    public DevicePolicy(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getSafeName() {
        // Returns DigestUtil's digest of name instead of the name itself.
        return DigestUtil.digestStringToHex(name);
    }

    public SyncConfig getAuth() {
        return auth;
    }

    public void setAuth(SyncConfig auth) {
        this.auth = auth;
    }

    public SyncPolicy getLocLogging() {
        return locLogging;
    }

    public void setLocLogging(SyncPolicy locLogging) {
        this.locLogging = locLogging;
    }

    public RootAndTamperPolicy getIntegrity() {
        return integrity;
    }

    public void setIntegrity(RootAndTamperPolicy integrity) {
        this.integrity = integrity;
    }

    public FileSettings getDocEncryption() {
        return docEncryption;
    }

    public void setDocEncryption(FileSettings docEncryption) {
        this.docEncryption = docEncryption;
    }

    /**
     * Builds a new list in the fixed order auth, locLogging, integrity, docEncryption and leaves
     * out null sections; with only integrity and auth set it returns [auth, integrity], and with
     * none set it returns an empty list.
     */
    public List<Rule> getChildren() {
        Rule[] rules = new Rule[]{
                auth,
                locLogging,
                integrity,
                docEncryption
        };
        List<Rule> rulePolicies = new ArrayList<Rule>();
        for (Rule policy : rules) {
            if (policy != null) {
                rulePolicies.add(policy);
            }
        }
        return rulePolicies;
    }

    @Override
    public String toString() {
        // A null section is appended as the text null by StringBuilder, so the output always has
        // all four slots.
        return new StringBuilder(decode(
                -encodedData[49],
                -encodedData[49] - 3,
                -encodedData[10]
        ))
                .append(auth)
                .append(decode(49, -encodedData[27], -encodedData[10]))
                .append(locLogging)
                .append(decode(49, encodedData[25], -encodedData[6]))
                .append(integrity)
                .append(decode(49, -encodedData[24], -encodedData[7]))
                .append(docEncryption)
                .append(decode(encodedData[30], encodedData[25], encodedData[30]))
                .toString();
    }

    // Rebuilds a string from the encoded data table: each byte is the previous one minus the next entry minus six.
    private static String decode(int a, int b, int c) {
        // The first output byte comes from a and c + 1 bytes are produced; later bytes read table
        // entries from index b + 5 through b + 4 + c, one entry per byte, so that range must stay
        // inside encodedData.
        int k1 = 93 - a;
        int k2 = 0;
        byte[] result = new byte[c + 1];
        int l = -1 + result.length;
        byte[] key = encodedData;
        int tmp = b + 4;
        if (key == null)
            k1 = l - k1 - 6;
        while (true) {
            result[k2] = (byte) k1;
            if (k2 == l) break;
            k1 += -key[++tmp] - 6;
            ++k2;
        }
        return new String(result, 0).intern();
    }
}

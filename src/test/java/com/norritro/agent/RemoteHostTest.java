package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteHostTest {

    @Test
    public void hostsFromUrisCompareWithoutCase() {
        RemoteHost host = UriUtils.toHostInfo(URI.create("HTTP://Example.COM:8080/path"));
        RemoteHost same = new RemoteHost("example.com", 8080, "http");
        assertEquals(same, host);
        assertEquals(same.hashCode(), host.hashCode());
        assertNotEquals(new RemoteHost("example.com", 8081, "http"), host);
        assertEquals("http://Example.COM:8080", host.toURI());

        assertEquals(new RemoteHost("my_host", 81), UriUtils.toHostInfo(URI.create("http://user@my_host:81/x")));
        try {
            new RemoteHost(" ");
            fail("a blank host name");
        } catch (IllegalArgumentException expected) {
        }
    }
}

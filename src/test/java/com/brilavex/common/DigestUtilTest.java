/*
 * Pins each of DigestUtil's three hashing methods to one fixed 64-character lowercase hex string
 * for fixed inputs. assertEquals compares whole strings, so any change in output case or length,
 * or in how the inputs are combined, fails the test.
 */
package com.brilavex.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DigestUtilTest {

    // Expected values worked out with sha256sum.
    @Test
    public void hashesMatchSha256OfTheirInputs()
    {
        assertEquals("5a0bbf03aaf94f48547d0214a510379449d8bc23de4ea81c401d4641eb36e5d4",
                DigestUtil.hashSaltedTwice("Passw0rd", "Na11"));
        assertEquals("2eb6e81600871a00b3dc381fff5a184855ed08ddeca6cd912ff46a876f169a85",
                DigestUtil.hashWithSalt("Passw0rd", "Na11", "7731"));
        assertEquals("f312795e322c87461a6f3c49e09897c59ca0d5a36245d2a00f08cbc66eee976d",
                DigestUtil.hashConcat("abc", "xyz"));
    }
}

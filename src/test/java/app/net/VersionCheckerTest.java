/*
 * Checks VersionChecker's answers from the local server: 1# for a current version, 0# for an older
 * one, and SSL_ERROR when the pinned key does not match.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bank.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SOAP version check over the pinned client, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void currentVersionPasses() {
        String answer = new VersionChecker().checkVersion("1.0", "Android|test");
        // The answer is passed as the assertion message, so a failure prints it.
        assertTrue(answer, answer.startsWith("1#"));
    }

    @Test
    public void olderVersionIsAskedToUpdate() {
        String answer = new VersionChecker().checkVersion("0.9", "Android|test");
        assertTrue(answer, answer.startsWith("0#"));
    }

    @Test
    public void aSecondCheckOnTheSameInstanceSendsOnlyItsOwnVersion() {
        VersionChecker checker = new VersionChecker();
        checker.checkVersion("1.0", "Android|test");
        // A 0# answer here shows the second call was judged on 0.9, not on the 1.0 of the first
        // call.
        String answer = checker.checkVersion("0.9", "Android|test");
        assertTrue(answer, answer.startsWith("0#"));
    }

    @Test
    public void pinOfAnotherKeyGivesSslError() {
        // remote config now pins a key the server does not have (the backup pin is not served either)
        System.setProperty("remote_config.SSL_key", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=");
        try {
            assertEquals("SSL_ERROR", new VersionChecker().checkVersion("1.0", "Android|test"));
        } finally {
            // Cleared in finally so that later tests use the normal pin even when the assertion
            // fails.
            System.clearProperty("remote_config.SSL_key");
        }
    }
}

/*
 * Records resend attempts through the Kotlin helpers and after each one reads the remaining wait,
 * with a reset in between.
 */
package com.dorrifen.menuwhite.utils;

import static com.dorrifen.menuwhite.utils.VerificationCodeDelayUtilKt.getVerificationAttemptRemainingMillis;
import static com.dorrifen.menuwhite.utils.VerificationCodeDelayUtilKt.resetVerificationAttemptsTimer;
import static com.dorrifen.menuwhite.utils.VerificationCodeDelayUtilKt.saveVerificationAttempt;
import static org.junit.Assert.assertTrue;

import com.dorrifen.menuwhite.MenuAppTest;

import org.junit.Test;

/** The lock on resending a verification code, kept in the app's preferences. */
public class VerificationCodeDelayTest extends MenuAppTest {

    @Test
    public void resendWaitStepsUpWithEachAttemptAndStartsOverOnceVerified() {
        assertTrue(getVerificationAttemptRemainingMillis(app) <= 0);
        // The fifth attempt still waits 300 s, so the wait stops growing at that value.
        for (int seconds : new int[]{30, 60, 120, 300, 300}) {
            saveVerificationAttempt(app);
            assertWait(seconds);
        }
        resetVerificationAttemptsTimer(app);
        assertTrue(getVerificationAttemptRemainingMillis(app) <= 0);
        saveVerificationAttempt(app);
        assertWait(30);
    }

    private void assertWait(int seconds) {
        long remaining = getVerificationAttemptRemainingMillis(app);
        // Allows up to 5 s of run time since the attempt was saved; for 60 s, any value in (55000,
        // 60000] ms passes.
        assertTrue(seconds + " s expected, " + remaining + " ms left", remaining > (seconds - 5) * 1000L && remaining <= seconds * 1000L);
    }
}

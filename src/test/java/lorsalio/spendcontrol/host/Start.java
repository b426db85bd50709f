/*
 * Runs AppLauncher through JUnitCore, prints each failure's trace to standard error, and exits
 * with 0 on success or 1 otherwise.
 */
package lorsalio.spendcontrol.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The host's part of the start command: runs AppLauncher under Robolectric's runner (README, "Start"). */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

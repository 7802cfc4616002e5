/*
 * Runs external commands to completion and reports whether they exited with status zero. Stderr is
 * merged into stdout, every output line is logged at fine level, and the exit code is then wrapped
 * in a CommandResult.
 */
package com.calrolia.installer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.logging.Logger;

public class CLSInstallUtils {

    private static final Logger logger = Logger.getLogger(CLSInstallUtils.class.getName());

    public static class CommandResult {

        private final int exitCode;

        CommandResult(int exitCode) {
            this.exitCode = exitCode;
        }

        public boolean success() {
            return exitCode == 0;
        }
    }

    /**
     * Runs the command and waits for it. Its output goes to the log; a command that cannot be
     * started or is interrupted gives a failed result.
     */
    public static CommandResult executeCommand(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Closing stdin right away means a command that reads input sees end of file instead
            // of waiting for it.
            process.getOutputStream().close();
            // Output is drained before waitFor so that a chatty command cannot stall on a full
            // pipe.
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = out.readLine()) != null) {
                    logger.fine(line);
                }
            }
            return new CommandResult(process.waitFor());
        } catch (IOException e) {
            logger.warning("CLSInstallUtils: cannot run " + Arrays.toString(command) + ": " + e.getMessage());
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for callers.
            Thread.currentThread().interrupt();
        }
        return new CommandResult(-1);
    }
}

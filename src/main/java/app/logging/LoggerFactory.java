/*
 * Hands out a Logger chosen by one flag: true gives a Logcat-backed logger, false a logger that
 * does nothing, so call sites never test the flag themselves. In the Logcat logger, messages pass
 * through format, which applies String.format only when values are given. The tag is the name of
 * the method that called the Logger, read from a fresh stack trace.
 */
package app.logging;

import android.util.Log;

/**
 * LoggerFactory is a factory which create instance of Logger depending on
 * whether logging is enabled.
 */
public class LoggerFactory {

    public static Logger createLogger(boolean loggable) {
        return loggable ? new LogcatLogger() : new NoOpLogger();
    }

    /**
     * Every body is empty, so the caller still evaluates its arguments but nothing is written.
     */
    private static class NoOpLogger implements Logger {
        @Override
        public void trace(String message, Object...values) {

        }

        @Override
        public void error(String message, Object...values) {

        }

        @Override
        public void errorWithCause(Throwable cause, String message, Object...values) {

        }

        @Override
        public void debug(String message, Object...values) {

        }

        @Override
        public void info(String message, Object...values) {

        }
    }

    private static class LogcatLogger implements Logger {

        /**
         * With no values the message comes back untouched, so a lone % in it is never parsed. With
         * values, format("id %d", 7) gives "id 7", and a pattern that asks for more values than
         * were given throws from String.format.
         */
        private String format(String message, Object...values) {
            return values.length == 0 ? message :
                    String.format(message, values);
        }

        /**
         * Frame 0 is this method, 1 the Logger method and 2 its caller, whose name becomes the
         * tag. A stack shorter than three frames would throw.
         */
        private String callerMethodName() {
            return new Exception().getStackTrace()[2].getMethodName();
        }

        @Override
        public void trace(String message, Object...values) {
            String methodName = callerMethodName();
            String formattedMessage = format(message, values);
        }

        @Override
        public void error(String message, Object...values) {
            // The tag comes from callerMethodName, so it names the method that called error, not
            // its class.
            Log.e(callerMethodName(), format(message, values));
        }

        @Override
        public void errorWithCause(Throwable cause, String message, Object...values) {
            Log.e(callerMethodName(), format(message, values), cause);
        }

        @Override
        public void debug(String message, Object...values) {
            String methodName = callerMethodName();
            String formattedMessage =format(message, values);
        }

        @Override
        public void info(String message, Object...values) {
            String methodName = callerMethodName();
            String formattedMessage = format(message, values);
        }

    }
}

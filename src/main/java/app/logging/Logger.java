/*
 * Logging contract with five levels; each takes a format message plus values, and errorWithCause
 * also takes a Throwable.
 */
package app.logging;

public interface Logger {
    void trace(String message, Object... values);
    void error(String message, Object... values);
    void errorWithCause(Throwable cause, String message, Object... values);
    void debug(String message, Object... values);
    void info(String message, Object... values);
}

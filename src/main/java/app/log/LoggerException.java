/*
 * Unchecked exception that carries only a message string.
 */
package app.log;

public class LoggerException extends RuntimeException {
    public LoggerException(String message) {
        super(message);
    }
}

/*
 * A checked exception carrying a message and its underlying cause.
 */
package errors;

public class PickerException extends Exception {
    public PickerException(String message, Throwable cause) {
        super(message, cause);
    }
}

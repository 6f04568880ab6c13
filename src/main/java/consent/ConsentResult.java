package consent;

/**
 * The error a consent request ended with; the flow hands null when it finished without one.
 */
public class ConsentResult {
    private final String message;

    public ConsentResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

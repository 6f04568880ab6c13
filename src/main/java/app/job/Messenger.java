/*
 * Contract for reporting plain or tagged text messages and exposing a Status.
 */
package app.job;

public interface Messenger {
    void report(String message);

    void reportTagged(String tag, String message);

    Status getStatus();
}

/*
 * Contract exposing an integer code and a readiness flag.
 */
package app.job;

public interface Status {
    int getCode();

    boolean isReady();
}

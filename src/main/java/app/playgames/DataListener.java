/*
 * Single-method callback delivering two byte arrays, item and saveData, together.
 */
package app.playgames;

public interface DataListener {
    void onData(byte[] item, byte[] saveData);
}

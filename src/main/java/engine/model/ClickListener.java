/*
 * Callback that TextButton calls when a press is released inside it.
 */
package engine.model;

public interface ClickListener {
    void onClick(TextButton textButton);
}

// Stand-in for the consent SDK's result (consent.ConsentResult): the error a consent dialog ended
// with; a dialog that completes hands on none (null).
package consent;

public class ConsentResult {
}

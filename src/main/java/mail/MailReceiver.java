/*
 * Callback for a mail row to hand back its position when claimed.
 */
package mail;

public interface MailReceiver {
	public void receiveMail(int index);
}

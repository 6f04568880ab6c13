/*
 * Tries an ordered list of j_2 specs across successive attempts on SSL sockets. configureSocket
 * takes the first spec from nextSpecIndex whose c(socket) is true and moves the index past it. It
 * records whether a later spec also passes c, then hands the spec, the socket and isFallback to
 * lb.a_2.a.c. After a failed attempt, shouldRetry sets isFallback and answers whether another
 * configureSocket call may be made.
 */
package net.melroro;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

import kb.j_2;

public final class ConnectionSpecSelector {
  private final List<j_2> connectionSpecs;
  /**
   * Example: with specs A, B, C where c is true for A and C, the first call returns A, the retry
   * returns C, and a third call throws.
   */
  private int nextSpecIndex = 0;
  private boolean isFallback;
  private boolean hasCompatibleSpecLater;

  public ConnectionSpecSelector(List<j_2> connectionSpecs) {
    this.connectionSpecs = connectionSpecs;
  }

  private boolean hasCompatibleSpecFrom(SSLSocket socket) {
    for (int i = nextSpecIndex; i < connectionSpecs.size(); i++) {
      if (connectionSpecs.get(i).c(socket)) return true;
    }
    return false;
  }

  public j_2 configureSocket(SSLSocket sslSocket) throws IOException {
    j_2 tlsConfiguration = null;

    for (int i = nextSpecIndex, size = connectionSpecs.size(); i < size; i++) {
      j_2 connectionSpec = connectionSpecs.get(i);
      if (connectionSpec.c(sslSocket)) {
        tlsConfiguration = connectionSpec;
        nextSpecIndex = i + 1;
        break;
      }
    }

    if (tlsConfiguration == null) {
      // No remaining spec is compatible with the socket, whether on a first attempt or a retry.
      throw new UnknownServiceException(
          "Unable to find acceptable protocols. isFallback=" + isFallback
              + ", modes=" + connectionSpecs
              + ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));
    }

    hasCompatibleSpecLater = hasCompatibleSpecFrom(sslSocket);

    lb.a_2.a.c(tlsConfiguration, sslSocket, isFallback);

    return tlsConfiguration;
  }

  public boolean shouldRetry(IOException e) {
    // Set even when no retry is allowed, so every later configureSocket call passes true.
    isFallback = true;

    if (!hasCompatibleSpecLater) return false;

    if (e instanceof ProtocolException) return false;

    if (e instanceof InterruptedIOException) return false;

    if (e instanceof SSLHandshakeException) {
      // A handshake failure caused by a CertificateException is not retried with another spec.
      if (e.getCause() instanceof CertificateException) {
        return false;
      }
    }

    // Checked before the general SSLException test because it is a subclass of SSLException.
    if (e instanceof SSLPeerUnverifiedException) {
      return false;
    }

    return (e instanceof SSLHandshakeException || e instanceof SSLProtocolException
        || e instanceof SSLException);
  }
}

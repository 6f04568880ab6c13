/*
 * Casts the chain to ob.g_2, which throws ClassCastException for any other type, and returns its f
 * result. The flag passed to exchange.i is true unless request.f() is exactly GET.
 */
package net.melroro;

import java.io.IOException;

import kb.s_2;
import kb.u_2;
import kb.x_2;
import kb.z_2;

import net.melroro.g_2;

public final class ExchangeInterceptor implements s_2 {
  public final u_2 client;
  public ExchangeInterceptor(u_2 client) {
    this.client = client;
  }

  @Override public z_2 a(s_2.a_2 chain) throws IOException {
    ob.g_2 realChain = (ob.g_2) chain;
    x_2 request = realChain.request();
    g_2 exchange = realChain.g();
    boolean doExtensiveHealthChecks = !request.f().equals("GET");

    return realChain.f(request, exchange, exchange.i(client, chain, doExtensiveHealthChecks), exchange.d());
  }
}

/*
 * Assembles a graph of providers from one application context and exposes two of their products
 * through the overridden accessors. The Builder stores the context, build passes it to the
 * constructor, and the constructor runs initialize once. initialize creates every provider field
 * in a fixed order, each from ones assigned above it.
 */
package app.config;

import android.content.Context;

import app.scheduler.w_2;
import app.scheduler.x_2;
import app.scheduler.y_2;

import c6.m0_2;
import c6.n0_2;
import c6.u0_2;

import java.util.concurrent.Executor;

final class DaggerAppComponent extends u_2 {
    private da.a_2<Executor> executorProvider;
    private da.a_2<Context> contextProvider;
    private da.a_2 eventStore;
    private da.a_2 workSchedulerProvider;
    private da.a_2 backendRegistry;
    private da.a_2<String> packageNameProvider;
    private da.a_2<m0_2> uploadFactoryProvider;
    private da.a_2<b6.g_2> configProvider;
    private da.a_2<y_2> synchronizerProvider;
    private da.a_2<a6.c_2> eventSenderFactory;
    private da.a_2<b6.s_2> transportRuntime;
    private da.a_2<w_2> eventStoreBuilder;
    private da.a_2<t_2> transportRuntimeProvider;

    private DaggerAppComponent(Context context) {
        initialize(context);
    }

    public static u_2.a_2 builder() {
        return new Builder();
    }

    /**
     * Every field passed as an argument must already be assigned, so reordering these statements
     * would hand a still-null provider to a later factory.
     */
    private void initialize(Context applicationContext) {
        executorProvider = w5.a_2.a(k_2.a());
        contextProvider = w5.c_2.a(applicationContext);

        eventStore = v5.j_2.a(contextProvider, e6.c_2.a(), e6.d_2.a());
        workSchedulerProvider = w5.a_2.a(v5.l_2.a(contextProvider, eventStore));

        backendRegistry = u0_2.a(contextProvider, c6.g_2.a(), c6.i_2.a());
        packageNameProvider = w5.a_2.a(c6.h_2.a(contextProvider));
        uploadFactoryProvider = w5.a_2.a(n0_2.a(e6.c_2.a(), e6.d_2.a(), c6.j_2.a(), backendRegistry, packageNameProvider));

        configProvider = a6.g_2.b(e6.c_2.a());
        // The same uploadFactoryProvider instance is raw-cast so it can fill parameters of other
        // declared types, and it is reused by the synchronizer, sender, runtime and store-builder
        // factories.
        synchronizerProvider = a6.i_2.a(contextProvider, (da.a_2) uploadFactoryProvider, configProvider, e6.d_2.a());
        eventSenderFactory = a6.d_2.a(executorProvider, workSchedulerProvider,
                synchronizerProvider, (da.a_2) uploadFactoryProvider, (da.a_2) uploadFactoryProvider);

        transportRuntime = b6.t_2.a(contextProvider, workSchedulerProvider, (da.a_2) uploadFactoryProvider,
                synchronizerProvider, executorProvider, (da.a_2) uploadFactoryProvider, e6.c_2.a(), e6.d_2.a(),
                (da.a_2) uploadFactoryProvider);
        eventStoreBuilder = x_2.a(executorProvider, (da.a_2) uploadFactoryProvider, synchronizerProvider,
                (da.a_2) uploadFactoryProvider);

        // Built last because it depends on the sender factory, runtime and store builder created
        // just above.
        transportRuntimeProvider = w5.a_2.a(v_2.a(e6.c_2.a(), e6.d_2.a(), (da.a_2) eventSenderFactory,
                transportRuntime, eventStoreBuilder));
    }

    @Override
    c6.d_2 a() {
        // Returns the object from the provider that is shared with the synchronizer, sender and
        // runtime factories.
        return uploadFactoryProvider.get();
    }

    @Override
    t_2 b() {
        return transportRuntimeProvider.get();
    }

    private static final class Builder implements u_2.a_2 {
        private Context context;

        @Override
        public Builder a(Context context) {
            this.context = w5.d_2.b(context);
            return this;
        }

        @Override
        public u_2 build() {
            // build expects a() to have supplied a context, and the stored context and its class
            // go to a check before construction.
            w5.d_2.a(context, Context.class);
            return new DaggerAppComponent(context);
        }
    }

}

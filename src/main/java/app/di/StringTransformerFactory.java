/*
 * Turns a Context into a StringTransformer. get() takes a Context from its provider and hands it
 * to proxyProvideStringTransformer, which calls the module and refuses a null result.
 */
package app.di;

import android.content.Context;

import com.tordetor.data.json.StringTransformer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides StringTransformer through UtilityModule.provideStringTransformer from a Context. Nothing is
 * cached here, so each get() calls the module again.
 */
public final class StringTransformerFactory implements Factory<StringTransformer> {

    private final UtilityModule utilityModule;
    /**
     * Resolved only inside get(), once per call, so each StringTransformer receives whatever
     * Context the provider yields at that moment.
     */
    private final Provider<Context> contextProvider;

    public StringTransformerFactory(UtilityModule utilityModule, Provider<Context> contextProvider) {
        this.utilityModule = utilityModule;
        this.contextProvider = contextProvider;
    }

    public static StringTransformerFactory create(UtilityModule utilityModule, Provider<Context> contextProvider) {
        return new StringTransformerFactory(utilityModule, contextProvider);
    }

    /**
     * Callable without a factory instance by code that already holds a Context; the module call
     * and the null check are its only steps.
     */
    public static StringTransformer proxyProvideStringTransformer(UtilityModule utilityModule, Context context) {
        StringTransformer provideStringTransformer = utilityModule.provideStringTransformer(context);
        // A null result throws NullPointerException here.
        Preconditions.checkNotNull(provideStringTransformer, "Cannot return null from a non-@Nullable @Provides method");
        return provideStringTransformer;
    }

    @Override
    public StringTransformer get() {
        return proxyProvideStringTransformer(this.utilityModule, this.contextProvider.get());
    }
}

package com.dortaria.diffusion.command.serialisers;

import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

import org.picocontainer.MutablePicoContainer;
import org.picocontainer.PicoBuilder;
import org.picocontainer.injectors.ProviderAdapter;

/**
 * Provides the {@link SerialisationContext} of the command serialisers. The context makes each
 * serialiser class once, when first asked for, with the serialisers its constructor takes and the
 * data types.
 */
public final class CommandSerialisersProvider extends ProviderAdapter {

    private SerialisationContext context;

    /**
     * @param dataTypes the data types, which some serialisers take
     * @return the context, the same one on each call
     */
    public synchronized SerialisationContext provide(DataTypes dataTypes) {
        if (context == null) {
            context = new Context(dataTypes);
        }
        return context;
    }

    private static final class Context implements SerialisationContext {

        private final MutablePicoContainer serialisers =
            new PicoBuilder().withCaching().withConstructorInjection().build();

        Context(DataTypes dataTypes) {
            serialisers.addComponent(DataTypes.class, dataTypes);
        }

        @Override
        public synchronized <T> T getInstance(Class<T> type) {
            register(type);
            return serialisers.getComponent(type);
        }

        /**
         * Registers a class, and first the concrete classes its widest public constructor takes.
         */
        private void register(Class<?> type) {
            if (serialisers.getComponentAdapter(type) != null
                || type.isInterface()
                || Modifier.isAbstract(type.getModifiers())) {
                return;
            }
            Constructor<?> widest = null;
            for (Constructor<?> constructor : type.getConstructors()) {
                if (widest == null || constructor.getParameterTypes().length > widest.getParameterTypes().length) {
                    widest = constructor;
                }
            }
            if (widest != null) {
                for (Class<?> parameter : widest.getParameterTypes()) {
                    register(parameter);
                }
            }
            serialisers.addComponent(type);
        }
    }
}

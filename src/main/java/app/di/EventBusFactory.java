/*
 * Supplies the EventBus from PresenterModule, with no inputs besides the module itself. Each get()
 * asks the module again, so whether callers share one bus depends on the module method.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

public final class EventBusFactory implements Factory<EventBus> {

    private final PresenterModule presenterModule;

    public EventBusFactory(PresenterModule presenterModule) {
        this.presenterModule = presenterModule;
    }

    public static EventBusFactory create(PresenterModule presenterModule) {
        return new EventBusFactory(presenterModule);
    }

    public static EventBus proxyProvideEventBus(PresenterModule presenterModule) {
        EventBus provideEventBus = presenterModule.provideEventBus();
        // A null bus from the module throws here with the fixed message instead of reaching the
        // caller.
        Preconditions.checkNotNull(provideEventBus, "Cannot return null from a non-@Nullable @Provides method");
        return provideEventBus;
    }

    @Override
    public EventBus get() {
        return proxyProvideEventBus(this.presenterModule);
    }
}

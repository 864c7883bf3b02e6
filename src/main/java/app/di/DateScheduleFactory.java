/*
 * Gives injection sites a DateSchedule by delegating from get() to the static
 * proxyProvideDateSchedule, which calls DomainModule.provideDateSchedule and rejects a null
 * result.
 */
package app.di;

import app.data.repository.DateSchedule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides DateSchedule through DomainModule.provideDateSchedule, with no inputs.
 * Nothing is cached, so each get() calls the module again.
 */
public final class DateScheduleFactory implements Factory<DateSchedule> {

    private final DomainModule domainModule;

    public DateScheduleFactory(DomainModule domainModule) {
        this.domainModule = domainModule;
    }

    public static DateScheduleFactory create(DomainModule domainModule) {
        return new DateScheduleFactory(domainModule);
    }

    public static DateSchedule proxyProvideDateSchedule(DomainModule domainModule) {
        DateSchedule provideDateSchedule = domainModule.provideDateSchedule();
        // The method returns the local rather than checkNotNull's return value; both are the same
        // reference, so the call serves only as the null check.
        Preconditions.checkNotNull(provideDateSchedule, "Cannot return null from a non-@Nullable @Provides method");
        return provideDateSchedule;
    }

    @Override
    public DateSchedule get() {
        return proxyProvideDateSchedule(this.domainModule);
    }
}

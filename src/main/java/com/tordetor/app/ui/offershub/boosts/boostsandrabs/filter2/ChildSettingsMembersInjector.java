/*
 * Writes a ViewModelFactory into the viewModelFactory field of a FilterSubeventsFragment. The
 * instance method injectMembers is empty, so only the static injectPreferences call sets that
 * field.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter2;

import dagger.MembersInjector;

import app.viewmodel.ViewModelFactory;

public final class ChildSettingsMembersInjector implements MembersInjector<FilterSubeventsFragment> {
    @Override
    public void injectMembers(FilterSubeventsFragment instance) {
    }

    public static void injectPreferences(FilterSubeventsFragment instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}

/*
 * Assigns a ViewModelFactory to a BookmakerFilterFragment. injectMembers leaves the instance
 * unchanged, so the field is set only when injectPreferences is called directly.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter;

import dagger.MembersInjector;

import app.viewmodel.ViewModelFactory;

public final class SettingsMembersInjector implements MembersInjector<BookmakerFilterFragment> {
    @Override
    public void injectMembers(BookmakerFilterFragment instance) {
    }

    public static void injectPreferences(BookmakerFilterFragment instance, ViewModelFactory preferences) {
        instance.viewModelFactory = preferences;
    }
}

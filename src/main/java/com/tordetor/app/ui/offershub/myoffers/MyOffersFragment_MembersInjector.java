/*
 * Static setters that write values into MyOffersFragment fields. injectMembers is empty, so a
 * fragment gets these values only through the three static calls.
 */
package com.tordetor.app.ui.offershub.myoffers;

import androidx.lifecycle.ViewModelProvider;

import app.image.loader.ImageLoader;
import com.tordetor.app.utils.common.AndroidResourceProvider;

import dagger.MembersInjector;

public final class MyOffersFragment_MembersInjector implements MembersInjector<MyOffersFragment> {
    @Override
    public void injectMembers(MyOffersFragment instance) {
    }


    public static void injectViewModelFactory(MyOffersFragment fragment, ViewModelProvider.Factory viewModelFactory) {
        fragment.factory = viewModelFactory;
    }

    /**
     * The ImageLoader argument goes into imageService; the parameter name does not match its type.
     */
    public static void injectAnalytics(MyOffersFragment fragment, ImageLoader analytics) {
        fragment.imageService = analytics;
    }

    public static void injectSession(MyOffersFragment fragment, AndroidResourceProvider session) {
        fragment.resourceUtils = session;
    }
}

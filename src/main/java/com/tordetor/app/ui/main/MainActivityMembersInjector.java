/*
 * Fills MainActivity's injected fields one at a time through static methods. Each method writes a
 * single field directly, with no null check, so the calls can come in any order and a null
 * argument is stored as is. The fields must therefore be reachable from this package.
 */
package com.tordetor.app.ui.main;

import dagger.MembersInjector;

import app.persistence.bets.PersistenceManager;
import app.data.repository.ConfigStore;
import app.data.repository.SessionManager;
import com.tordetor.app.ui.account.bookmakers.passwordmanager.BookmakerLoginWebHelper;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  // Injection goes through the static methods.
  @Override
  public void injectMembers(MainActivity instance) {
    throw new UnsupportedOperationException();
  }

  public static void injectBookmakers(MainActivity instance,
      BookmakerLoginWebHelper bookmakerAutoLoginManager) {
    instance.bookmakerAutoLoginManager = bookmakerAutoLoginManager;
  }

  /**
   * The method name does not describe what it sets: it stores a ConfigStore in
   * extremePushRepository. Likewise, injectConfig stores the PersistenceManager and injectUser the
   * SessionManager.
   */
  public static void injectSession(MainActivity instance, ConfigStore extremePushRepository) {
    instance.extremePushRepository = extremePushRepository;
  }

  public static void injectConfig(MainActivity instance, PersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }

  public static void injectUser(MainActivity instance, SessionManager sessionRepository) {
    instance.sessionRepository = sessionRepository;
  }
}

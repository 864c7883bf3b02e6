/*
 * Wraps the preferences store's check of whether a bookmaker code is preferred as a function;
 * invoke and isPreferred give the same answer.
 */
package app.inplay.container.injector

import app.domain.contract.PreferencesStore

class PreferredBookieReference(
    private val preferencesStore: PreferencesStore
) : (String) -> Boolean {

    override fun invoke(bookiCode: String): Boolean {
        return isPreferred(bookiCode)
    }

    fun isPreferred(bookiCode: String): Boolean {
        return preferencesStore.isBookiePreferred(bookiCode)
    }
}

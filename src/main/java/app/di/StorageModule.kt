/*
 * Builds the storage objects: an in-memory cache, a RsaKeystoreCipher and two key-value stores
 * over SharedPreferences files. One file is named by a fixed string and the other by a string
 * resource. The encrypted store needs the cipher, so provideSecureCipher's result must be
 * available before provideEncryptedKeyStore runs.
 */
package app.di

import android.content.Context
import com.tordetor.app.R
import com.tordetor.data.storage.KeyValueStore
import com.tordetor.data.storage.PreferenceStore
import com.tordetor.data.storage.cache.MemoryCache
import com.tordetor.data.crypto.RsaKeystoreCipher
import com.tordetor.data.prefs.EncryptedPreferences
import com.tordetor.data.prefs.SharedPreferencesStore

class StorageModule {

    /**
     * Each call returns a new cache, and nothing in this module keeps or reuses it.
     */
    fun provideMemoryCache(): MemoryCache = MemoryCache()

    fun provideSecureCipher(context: Context): RsaKeystoreCipher {
        return RsaKeystoreCipher(context)
    }

    fun provideEncryptedKeyStore(
        context: Context,
        secureCipher: RsaKeystoreCipher
    ): KeyValueStore {
        // Both files are opened with MODE_PRIVATE. Renaming this fixed file would leave values
        // already stored under the old name unread.
        val preferences = context.getSharedPreferences(
            "KeyStorePreferences",
            Context.MODE_PRIVATE
        )
        return EncryptedPreferences(secureCipher, preferences)
    }

    fun provideSharedPrefsStore(context: Context): PreferenceStore {
        val preferences = context.getSharedPreferences(
            context.getString(R.string.shared_prefs_file_name),
            Context.MODE_PRIVATE
        )
        return SharedPreferencesStore(preferences)
    }

}

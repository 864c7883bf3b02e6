/*
 * Supplies the category list from three sources in order of preference: the in-memory field, JSON
 * persisted in PreferenceStore, and a bundled categories.json asset. getCategoryList fetches from
 * FootballApi and refreshes both the field and the persisted JSON. getCachedCategoryList answers
 * synchronously from memory or storage, starts a background fetch when that yields nothing, and
 * falls back to the asset. All lookup methods go through getCachedCategoryList, so any lookup can
 * start that fetch.
 */
package com.tordetor.data

import android.content.Context
import app.categories.Category
import app.data.repository.SportFilterRepository
import app.model.ResultState
import com.google.gson.reflect.TypeToken
import com.tordetor.data.json.JsonSerializer
import com.tordetor.data.network.services.FootballApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.storage.PreferenceStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CategoriesRepositoryImpl(
    private val localStorage: PreferenceStore,
    private val cardService: FootballApi,
    private val jsonSerializer: JsonSerializer,
    private val context: Context
) : SportFilterRepository {

    companion object {
        private const val KEY_CATEGORIES = "CategoriesRepository.KEY_CATEGORIES"
    }

    /**
     * Volatile so the list written by the background fetch is seen by threads calling the
     * synchronous lookups.
     */
    @Volatile
    private var categories: List<Category>? = null
    /**
     * Filled lazily from the asset; an empty parse result makes the next call read the file again.
     */
    private var assetCategories: List<Category> = ArrayList()

    override suspend fun getCategoryList(): ResultState<List<Category>> {
        val apiCategoriesResult = apiCall { cardService.getCategories() }
        if (apiCategoriesResult is ResultState.Success) {
            val categoryTournaments = apiCategoriesResult.data.categoryList
            categories = categoryTournaments
            localStorage.putString(KEY_CATEGORIES, jsonSerializer.toJson(categoryTournaments))
            // Reads back the field just assigned, so on success this returns the fetched list.
            categories?.let { return ResultState.Success(it) }
        }
        // Any non-Success API result becomes Idle, dropping the error details.
        return ResultState.Idle
    }

    override fun getFilter(id: Long, groupId: Long): Category? {
        // Both id and groupId must match; the first match in list order wins.
        return getCachedCategoryList().firstOrNull { it.id == id && it.groupId == groupId }
    }

    override fun getFilterById(id: Long?): Category? {
        return getCachedCategoryList().firstOrNull { it.id == id }
    }

    override fun getCachedCategoryList(): List<Category> {
        if (categories == null) {
            val storedCategories = localStorage.getString(KEY_CATEGORIES)
            // Stays null when nothing was ever persisted under the key.
            categories = storedCategories?.let { jsonSerializer.fromJsonType(it, object : TypeToken<ArrayList<Category>>() {}) }
        }
        
        // If no categories are loaded from cache or they are empty, trigger a network fetch
        if (categories.isNullOrEmpty()) {
            // The fetch result only lands in the field and storage, so this call still returns the
            // old, empty or asset list; a persisted empty list restarts the fetch on every call.
            GlobalScope.launch {
                getCategoryList()
            }
        }
        
        // An empty but non-null list is returned as is; only null falls back to the asset.
        return categories ?: loadCategoriesFromAssets()
    }

    override fun findFilter(groupId: Long?): Category? {
        // Returns the first category in the group, or null when none matches.
        return getCachedCategoryList().firstOrNull { it.groupId == groupId }
    }

    private fun loadCategoriesFromAssets(): List<Category> {
        if (assetCategories.isEmpty()) {
            // AssetManager.open throws IOException if the asset is absent.
            val inputStream = context.assets.open("categories.json")
            val json = inputStream.bufferedReader().use { it.readText() }
            assetCategories = jsonSerializer.fromJsonType(json, object : TypeToken<ArrayList<Category>>() {})
        }
        return assetCategories
    }
}

/*
 * Exposes one shared, writable LiveData integer count to its callers.
 */
package app.jalvedor.store

import androidx.lifecycle.MutableLiveData

interface CountHolder {
    fun getCount(): MutableLiveData<Int>
}

package app.jalvedor.store

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.log.Log
import java.util.ConcurrentModificationException

/**
 *  Hash map holding one [MutableLiveData]<Value> per [Key]. Includes
 *  convenience methods to make it easier to work with a single value
 *
 */
class ObservableLiveDataMap<Key, Value> {

    private val dataMap: MutableMap<Key, MutableLiveData<Value>> = hashMapOf()

    /**
     * Sets the [Value] for a given [Key]. If no previous value, creates and adds [MutableLiveData] for
     * this Key type.
     *
     * @key : The [Key] to identify this value. The key stays the same for any updates to a given [Value]
     * @value: The new [Value] that is being set
     */
    fun setValue(key: Key, value: Value) {
        // The value is posted to the main thread (the jobs set it from their pools) before a new
        // LiveData is stored; observers that attach later through getLiveData get it once posted.
        synchronized(dataMap) {
            val liveData = dataMap[key] ?: MutableLiveData()
            liveData.postValue(value)
            if (dataMap[key] == null) {
                dataMap[key] = liveData
            }
        }
    }

    /**
     * Returns the [LiveData]<[Value]> for a given [Key].
     *
     * @param key: The [Key] to identify this value. The key stays the same for any updates to a given [Value]
     */
    fun getLiveData(key: Key):LiveData<Value> {
        // Stores an empty LiveData on the first request. Observers attached before any setValue
        // then share the instance that setValue later updates.
        synchronized(dataMap) {
            val liveData = dataMap[key] ?: MutableLiveData()
            if (dataMap[key] == null) {
                dataMap[key] = liveData
            }
            return liveData
        }
    }


    /**
     * Removes the observers of [owner] from every entry of the [dataMap] that has observers.
     *
     * @param owner the LifecycleOwner whose observers are removed
     */
    fun removeObservers(owner: LifecycleOwner) {
        try {
            synchronized(dataMap) {
                dataMap.forEach {
                    if (it.value.hasObservers()) {
                        it.value.removeObservers(owner)
                    }
                }
            }
        } catch (e: ConcurrentModificationException) {
            Log.verbose(
                "Concurrent modification exception when removing observers from RepositoryHashMapObservable"
            )
        }
    }
}

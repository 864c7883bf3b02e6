package app.jalvedor.store

import androidx.collection.LongSparseArray
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Keys are event ids. Values are nullable so that null can mark a reset entry while the LiveData
 * and its observers stay in place.
 */
class LongLiveDataMap<Value> : LongSparseArray<MutableLiveData<Value?>>() {

    fun resetValue(eventId: Long) {
        setValue(eventId, null)
    }

    /**
     * Resets the values in this [LongSparseArray] to null, except for the given keys,
     * while retaining the array object itself.
     *
     * @param retainValue A [List] of the keys whose values are kept
     */
    fun clearExcept(retainValue: List<Long>) {
        // Only values are nulled; no entry is removed. Observers stay attached and receive null.
        // retainValue.contains is a linear scan for every key.
        val size = this.size()
        for (idx in 0 until size) {
            val itemKey = this.keyAt(idx)
            if (!retainValue.contains(itemKey)) {
                this.get(itemKey)?.value = null
            }
        }
    }

    /**
     * Posts the [Value] for a given [eventId] (the background jobs set them). If no previous value, creates and adds [MutableLiveData] for
     * this key.
     *
     * @param eventId The key to identify this value. The key stays the same for any updates to a given [Value]
     * @param value The new [Value] that is being set
     */
    fun setValue(eventId: Long, value: Value?) {
        synchronized(this) {
            val liveData = this[eventId] ?: MutableLiveData()
            liveData.postValue(value)
            if (this[eventId] == null) {
                this.put(eventId, liveData)
            }
        }
    }

    fun getLiveData(eventId: Long): LiveData<Value?> {
        synchronized(this) {
            val liveData = this[eventId] ?: MutableLiveData()
            if (this[eventId] == null) {
                this.put(eventId, liveData)
            }
            return liveData
        }
    }

    /**
     * Removes the observers of [owner] from every LiveData in the Map.
     *
     * @param owner the LifecycleOwner whose observers are removed
     */
    fun observeAll(owner: LifecycleOwner) {
        // Removes the owner's observers from every entry and adds none. Every key passed to
        // getLiveData already exists, so size() does not change while looping.
        synchronized(this) {
            val size = this.size()
            for (idx in 0 until size) {
                val itemKey = this.keyAt(idx)
                this.getLiveData(itemKey).removeObservers(owner)
            }
        }
    }

    /**
     * Clears the value stored for [eventId] and removes the observers of [owner] from its LiveData.
     *
     * @param eventId: The key of the value to reset
     */
    fun observe(eventId: Long, owner: LifecycleOwner) {
        // The null is set first, so the owner's active observers receive null before they are
        // detached.
        this.setValue(eventId, null)//clear any previous value stored against this ID
        this.getLiveData(eventId).removeObservers(owner) // removes the observers of this owner from this LiveData
    }

}

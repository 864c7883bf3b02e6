/*
 * Holds one count stream, empty until written, returning the same instance on every call.
 */
package app.jalvedor.store

import androidx.lifecycle.MutableLiveData

class CountHolderImpl : CountHolder {


    private val count = MutableLiveData<Int>()
    override fun getCount(): MutableLiveData<Int> {
        return count
    }
}

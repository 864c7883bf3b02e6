/*
 * Subclassing TypeToken keeps the List<String> type for Gson despite erasure.
 */
package com.tordetor.data

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>() {
}

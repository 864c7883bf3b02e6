/*
 * Deserializes a Gson payments wrapper into a TransactionHistory, accepting "transaction" either
 * as an array or as a single object wrapped into a one-element array. An entry is kept only when
 * code, time, type, status and amount are all primitives and both type and status map to known
 * enum constants. Any other entry is dropped silently. Amount is read as a double, and time is
 * formatted through DateUtils.
 */
package com.tordetor.data.model.deserializer

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.tordetor.data.cashier.transaction.Transaction
import com.tordetor.data.transactions.TransactionHistory
import com.tordetor.data.transactions.TransactionStatus
import com.tordetor.data.transactions.TransactionType
import app.text.DateUtils as DateFormatter
import java.util.Locale

/**
 * Turns the payments JSON, where "transaction" may be a single object or an array,
 * into a transaction history.
 */
class CETransactionsDeserializer : JsonDeserializer<TransactionHistory> {

    private fun getStatus(status: String): TransactionStatus {
        return try {
            // Matching is by upper-cased name in the default locale, so "pending" maps to PENDING
            // if that constant exists, and an unknown name yields UNRECOGNISED instead of
            // throwing.
            enumValueOf<TransactionStatus>(status.uppercase(Locale.getDefault()))
        } catch (ex: java.lang.Exception) {
            TransactionStatus.UNRECOGNISED
        }
    }

    private fun getType(type: String): TransactionType {
        return try {
            enumValueOf<TransactionType>(type.uppercase(Locale.getDefault()))
        } catch (ex: java.lang.Exception) {
            TransactionType.UNRECOGNISED
        }
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: java.lang.reflect.Type,
        context: JsonDeserializationContext
    ): TransactionHistory {
        // Stays empty when json is not an object or "transaction" is neither an array nor an
        // object, which gives an empty history.
        var methods = JsonArray()

        // Get payments array
        if (json.isJsonObject) {
            val wrapper = json.asJsonObject
            if (wrapper.get("payments").isJsonObject) {
                val payments = wrapper.get("payments").asJsonObject
                if (payments.get("transaction").isJsonArray) {
                    methods = payments.getAsJsonArray("transaction")
                } else if (payments.get("transaction").isJsonObject) {
                    val method = payments.getAsJsonObject("transaction")
                    methods = JsonArray()
                    methods.add(method)
                }
            }
        }

        // Convert from json to objects
        val resultList = ArrayList<Transaction>()
        for (i in 0 until methods.size()) {
            val element = methods[i]
            val method = element.asJsonObject

            // A JSON null is a JsonNull, not a primitive, so an entry with any null field is
            // skipped here.
            if (method["code"].isJsonPrimitive && method["time"].isJsonPrimitive && method["type"].isJsonPrimitive
                && method["status"].isJsonPrimitive && method["amount"].isJsonPrimitive
            ) {
                // For example, type "deposit" with status "bogus" gives a known type but an
                // UNRECOGNISED status, and the check below skips the entry.
                val methodType = getType(method["type"].asString)
                val methodStatus = getStatus(method["status"].asString)
                // If either are unrecognised don't include this transaction item
                if (methodType == TransactionType.UNRECOGNISED || methodStatus == TransactionStatus.UNRECOGNISED) continue
                // asDouble also parses a numeric string such as "10.5". Entries keep their input
                // order.
                resultList.add(
                    Transaction(
                        code = method["code"].asString,
                        amount = method["amount"].asDouble,
                        status = methodStatus,
                        type = methodType,
                        date = DateFormatter.formatTimeFromString(method["time"].asString)
                    )
                )
            }

        }
        return TransactionHistory(resultList)
    }

}

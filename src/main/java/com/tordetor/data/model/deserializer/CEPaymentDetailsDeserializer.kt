package com.tordetor.data.model.deserializer

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.tordetor.data.cashier.paymentmethod.CardBrand
import com.tordetor.data.cashier.paymentmethod.PaymentDetails
import com.tordetor.data.cashier.paymentmethod.CEPaymentMethod

/**
 * Turns the payments JSON, where "method" and "account" may each be a single object or an array,
 * into a list of payment methods.
 */
class CEPaymentDetailsDeserializer : JsonDeserializer<PaymentDetails> {

    /**
     * The code must match a CardBrand constant name exactly, with no case conversion. Any other
     * code gives null.
     */
    fun getMethod(code: String): CardBrand? {
        return try {
            enumValueOf<CardBrand>(code)
        } catch (ex: java.lang.Exception) {
            null
        }
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: java.lang.reflect.Type,
        context: JsonDeserializationContext
    ): PaymentDetails {
        // Stays empty unless payments.method is an object or an array, so other shapes give an
        // empty PaymentDetails.
        var methods = JsonArray()

        // Get payments array
        if (json.isJsonObject) {
            val wrapper = json.asJsonObject
            if (wrapper.get("payments").isJsonObject) {
                val payments = wrapper.get("payments").asJsonObject
                if (payments.get("method").isJsonArray) {
                    methods = payments.getAsJsonArray("method")
                } else if (payments.get("method").isJsonObject) {
                    val method = payments.getAsJsonObject("method")
                    methods = JsonArray()
                    methods.add(method)
                }
            }
        }

        // Convert from json to objects
        val resultList = ArrayList<CEPaymentMethod>()
        for (i in 0 until methods.size()) {
            val element = methods[i]
            // Each entry must be a JSON object.
            val method = element.asJsonObject

            if (method["code"].isJsonPrimitive) {
                val methodCode = method["code"].asString
                // A method whose code is not a CardBrand is dropped together with all of its
                // accounts.
                val methodEnum = getMethod(methodCode) ?: continue

                // Handles both Array list and Object List
                var accounts: JsonArray = JsonArray()
                if (method["account"]?.isJsonArray == true) {
                    accounts = method.getAsJsonArray("account")
                } else if (method["account"]?.isJsonObject == true) {
                    val account = method.getAsJsonObject("account")
                    accounts = JsonArray()
                    accounts.add(account)
                }
                // With no accounts this is 0..-1, an empty range, so the method adds nothing.
                for (j in 0..accounts.size().minus(1)) {
                    val account = accounts[j].asJsonObject
                    // Each qualifying account becomes its own CEPaymentMethod, so a method with
                    // three valid accounts adds three entries. An account is skipped unless
                    // specificParams is an object and code and accountId are primitives.
                    if (account["specificParams"].isJsonObject && account["code"].isJsonPrimitive) {
                        val specificParams = account.getAsJsonObject("specificParams");
                        if (specificParams["accountId"].isJsonPrimitive) {
                            resultList.add(
                                CEPaymentMethod(
                                    code = account["code"].asString,
                                    number = specificParams["accountId"].asString,
                                    cardType = method["code"].asString,
                                    methodCode = methodEnum
                                )
                            )
                        }
                    }
                }
            }

        }
        return PaymentDetails(resultList)
    }

}

package com.tordetor.data.transactions

import com.google.gson.annotations.JsonAdapter
import com.tordetor.data.cashier.transaction.Transaction
import com.tordetor.data.model.deserializer.CETransactionsDeserializer

/**
 * The model mirroring the components of an API response, deserialized by [CETransactionsDeserializer].
 */
@JsonAdapter(CETransactionsDeserializer::class)
class TransactionHistory(
   val transactions: List<Transaction>,
)

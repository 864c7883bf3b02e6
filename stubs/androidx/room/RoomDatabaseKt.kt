// Stand-in for room-ktx's RoomDatabase.withTransaction (room-ktx 2.2.5 is not served): runs the block
// in one database transaction on the database's transaction executor, off the main thread.
@file:JvmName("RoomDatabaseKt")

package androidx.room

import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

suspend fun <R> RoomDatabase.withTransaction(block: suspend () -> R): R {
    // Already inside this database's transaction on this thread: join it.
    if (isOpen && inTransaction()) return block()
    return withContext(transactionExecutor.asCoroutineDispatcher()) {
        beginTransaction()
        try {
            block().also { setTransactionSuccessful() }
        } finally {
            endTransaction()
        }
    }
}

package com.tordetor.app.utils.common

import android.content.Context
import com.tordetor.data.json.StringTransformer
import java.io.IOException

class AssetTextReader(private val context: Context) : StringTransformer {
    /**
     * Returns null, after printing the stack trace, when the asset is missing or unreadable, so
     * callers must handle null.
     */
    override fun transform(filePath: String): String? {
        return try {
            // Open input stream to read file.
            val inputStream = context.assets.open(filePath)
            // Allocate new array the size of the file.
            val buffer = ByteArray(inputStream.available())
            // Read data from file into buffer.
            inputStream.read(buffer)
            // Close the stream.
            inputStream.close()
            // Decode the bytes as UTF-8 text.
            String(buffer, Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        }
    }
}

package com.tordetor.app.common.view

import androidx.emoji.text.EmojiCompat

/** The processed text, or null while EmojiCompat has not loaded (process would throw then). */
fun EmojiCompat.safeProcess(text: CharSequence): CharSequence? =
    if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) process(text) else null

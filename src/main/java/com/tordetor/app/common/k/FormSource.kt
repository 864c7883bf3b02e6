package com.tordetor.app.common.k

/** Where the user opened the market reports from: a runner's form or the race card. */
enum class FormSource {
    FORM, CARD
}

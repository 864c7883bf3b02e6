package com.tordetor.data.request

/** Filter request body by bookmaker ids. */
class BookmakerFilter(val bookmakers: Set<String>)

package com.tordetor.data.sources.network.interceptors

/**
 * The image hosts the app loads content from; requests to them carry no auth token.
 */
fun getCdnHosts(): List<String> =
    listOf("static.example", "static.company.example", "static.betting-images.example")

/*
 * Declares a single read-only page count for classes that implement it.
 */
package com.tordetor.app.ui.racing

interface PageCountProvider {
    val pageCount: Int
}

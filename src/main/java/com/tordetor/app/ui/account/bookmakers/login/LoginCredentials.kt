/*
 * Holds an email and password pair as read-only values.
 */
package com.tordetor.app.ui.account.bookmakers.login

class LoginCredentials(val email: String, val password: String)

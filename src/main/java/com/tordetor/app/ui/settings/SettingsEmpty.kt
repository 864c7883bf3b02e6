/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.tordetor.app.ui.settings

class SettingsEmpty {

}

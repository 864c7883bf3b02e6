/*
 * Notification kinds, sent by name in the NOTIFICATION_TYPE extra; each ordinal doubles as a
 * notification id.
 */
package com.tordetor.app.notification

public enum class NotificationType {
    JALVEDOR_REMINDER_NOTIFICATION
}

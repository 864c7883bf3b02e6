/*
 * Turns the stored bet selection into one reminder alarm through its own AlarmScheduler.
 * scheduleReminders gathers the id of every bet that has a start time for the deep link, keeps the
 * smallest delay of at least 300001 ms, and schedules the alarm 300000 ms before that start.
 * cancelReminders cancels whatever this instance last scheduled.
 */
package com.tordetor.app.notification

import android.content.Context
import android.content.Intent
import app.data.repository.BetSelectionStore
import app.text.DateUtils
import com.tordetor.domain.model.response.tordetor.market.Bet
import org.threeten.bp.Clock

public class JalvedorReminderScheduler(
    private val context: Context,
    private val selectedBetsRepository: BetSelectionStore
) {
    private val alarmScheduler: AlarmScheduler = AlarmScheduler(context)

    // Schedules one reminder five minutes before the earliest bet that starts more than five minutes from now.
    public fun scheduleReminders() {
        val betIds = ArrayList<String>()
        val clock = Clock.systemDefaultZone()
        var minDelay = Long.MAX_VALUE
        for (bet: Bet in selectedBetsRepository.getBets()) {
            val startTime = bet.startTime
            if (startTime != null) {
                // Delay is the start time minus now in ms; a start 20 minutes ahead gives 1200000,
                // which passes the check, and the alarm is set 900000 ms from now.
                val delay = startTime.time - DateUtils.dateFromClock(clock).time
                // Ids are added before the delay check, so bets that have started or begin within
                // five minutes still appear in the deep link.
                betIds.add(bet.betId.toString())
                if (300001 > delay || minDelay <= delay) {
                    continue
                }
                minDelay = delay
            }
        }

        // Long.MAX_VALUE means no bet qualified, so nothing is scheduled and any earlier alarm is
        // left in place.
        if (minDelay < Long.MAX_VALUE) {
            val intent = Intent(context, NotificationPublisher::class.java)
            intent.putExtra("NOTIFICATION_TYPE", NotificationType.JALVEDOR_REMINDER_NOTIFICATION.name)
            // The ids are joined with "," as the bet deep link splits them.
            intent.putExtra("DEEPLINK_URI", "octp://bet/" + betIds.joinToString(","))
            alarmScheduler.schedule(intent, (minDelay - 300000).toInt())
        }
    }

    public fun cancelReminders() {
        alarmScheduler.cancel()
    }
}

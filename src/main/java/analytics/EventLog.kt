@file:JvmName("EventLog")

package analytics

import app.analytics.Event
import logging.Logger
import java.util.concurrent.CopyOnWriteArrayList

private val events = CopyOnWriteArrayList<Event>()
private val logger = Logger.get("Events")

/** The events logged since the app's process started, oldest first. */
fun sessionEvents(): List<Event> = events

/** Records the event in the session's event log and writes it to the log. */
fun logEvent(event: Event) {
    events.add(event)
    logger.info(event.toString())
}

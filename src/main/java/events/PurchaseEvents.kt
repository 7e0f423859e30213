/*
 * Builds the purchase screen's analytics events; every one carries a placement string parameter
 * made by the private helper, and the purchase event adds the sku and time parameters.
 */
package events

import app.analytics.Event
import app.analytics.EventParameter

/** The purchase screen's analytics events; each names the placement the screen was opened from. */
object PurchaseEvents {
    private fun placement(placement: String) = EventParameter.stringParam("placement", placement)

    fun createOpenEvent(placement: String) = Event("PurchaseScreenOpen", placement(placement))

    fun createReadyEvent(placement: String) = Event("PurchaseScreenReady", placement(placement))

    fun createErrorEvent(placement: String) = Event("PurchaseScreenError", placement(placement))

    fun createCloseEvent(placement: String) = Event("PurchaseScreenClose", placement(placement))

    /**
     * dialogTime is sent exactly as the caller formats it, with no parsing here.
     */
    fun createPurchaseEvent(sku: String, placement: String, dialogTime: String) = Event(
        "PurchaseScreenPurchase",
        EventParameter.stringParam("sku", sku),
        placement(placement),
        EventParameter.stringParam("time", dialogTime)
    )
}

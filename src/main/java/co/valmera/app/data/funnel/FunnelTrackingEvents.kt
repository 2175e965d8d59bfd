package co.valmera.app.data.funnel

/** Purchase funnel steps, sent to the server by id. */
enum class FunnelTrackingEvents(val eventId: Int) {
    CART_ADD(1), PAYMENT_FAILED(2), SUBSCRIBE_COURSE(3)
}

package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** A chat category: its group link and deeplink; type is the user type it opens screens as. */
class Category(val id: Int, val name: String?, val type: Int, val link: String?, val deeplink: DeeplinkModel?) {
    override fun equals(other: Any?) = other is Category && other.id == id

    override fun hashCode() = id
}

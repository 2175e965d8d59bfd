package co.valmera.app.data.model.common.deeplink

import java.io.Serializable

/** A screen of the app to open, with its parameters; AppRouter opens it. */
class DeeplinkModel : Serializable {
    var screen: String? = null
    var paramOne: String? = null
    var paramTwo: String? = null
}

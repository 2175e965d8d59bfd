package co.valmera.app.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.home.chatslist.StudentGroupsActivity

/** Opens the screen that a deeplink names, among the screens this app has. */
object AppRouter {

    fun openDeeplink(activity: Activity, deeplink: DeeplinkModel, userType: Int) {
        when (deeplink.screen) {
            "SCREEN_CHATS" -> activity.startActivity(Intent(activity, StudentGroupsActivity::class.java))
            "UTIL_WEBVIEW" -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deeplink.paramOne)))
        }
    }
}

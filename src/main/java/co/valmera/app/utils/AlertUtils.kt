/*
 * Plain message dialog; the null listener makes OK only dismiss it. @JvmStatic serves Java
 * callers.
 */
package co.valmera.app.utils

import android.app.AlertDialog
import android.content.Context

object AlertUtils {

    @JvmStatic
    fun showAlertDialog(context: Context, text: String) {
        AlertDialog.Builder(context).setMessage(text).setPositiveButton(android.R.string.ok, null).show()
    }
}

/*
 * Gives any Activity a toolbar property, looked up by id on each read.
 */
package kotlinx.android.synthetic.main.activity_student_groups

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import co.valmera.prtbha.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)

/*
 * Shows a chat list in a screen with a back-arrow toolbar titled for student groups. onCreate sets
 * the layout and the toolbar, then adds a ChatsListFragment into frameLayout. The toolbar's home
 * arrow leads to the normal back behaviour.
 */
package co.valmera.app.ui.tutor.home.chatslist

import android.os.Bundle
import android.view.MenuItem
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.prtbha.R
import kotlinx.android.synthetic.main.activity_student_groups.*

class StudentGroupsActivity : BaseActivity(), ChatsListFragment.ChatsListListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_groups)
        setupToolbar()
        supportFragmentManager.beginTransaction()
            .add(R.id.frameLayout, ChatsListFragment.newInstance(true, 2))
            .commit()
    }
    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_student_groups)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as a back press and consumes the event, so the base class
        // never sees it.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Returns null, so this screen supplies no injection component of its own.
    override fun getActivityComponent(): ActivityComponent? = null

    override fun shouldShowSearch() = false
}

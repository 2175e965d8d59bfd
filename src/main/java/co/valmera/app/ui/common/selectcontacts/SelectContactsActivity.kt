/*
 * Hosts the contact picker full screen and returns its choice: the fragment reports through
 * onContactsSelected, which sets RESULT_OK with the list and finishes.
 */
package co.valmera.app.ui.common.selectcontacts

import android.content.Intent
import android.os.Bundle
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.ui.base.BaseActivity

/** Hosts SelectContactsFragment; returns the chosen contacts as PARAM_CONTACTS. */
class SelectContactsActivity : BaseActivity(), SelectContactsFragment.OnContactsSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added only on a first start, because after recreation the fragment manager restores the
        // fragment and adding again would stack a second copy. A missing extra means multi-select.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(android.R.id.content,
            SelectContactsFragment.newInstance(intent.getBooleanExtra(PARAM_IS_SINGLE_SELECT, false))).commit()
    }

    override fun onContactsSelected(contacts: ArrayList<ContactModel>) {
        setResult(RESULT_OK, Intent().putExtra(PARAM_CONTACTS, contacts))
        finish()
    }

    companion object {
        const val PARAM_IS_SINGLE_SELECT = "PARAM_IS_SINGLE_SELECT"
        const val PARAM_CONTACTS = "PARAM_CONTACTS"
    }
}

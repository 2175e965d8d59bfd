/*
 * Lets the user pick phone contacts from the device and passes the chosen ones to the host
 * activity after the phone validator checks and rewrites their numbers. Once views are bound and
 * dependencies injected, setupViews either starts a cursor loader over phone rows or asks for the
 * contacts permission. The loaded rows are deduplicated by number, sorted and pushed into the
 * adapter, which also does the search filtering. The done button validates the adapter's selection
 * against the current user's country and reports the valid contacts through the listener the
 * activity must implement.
 */
package co.valmera.app.ui.common.selectcontacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.utils.AlertUtils;
import co.valmera.app.utils.PhoneNumberValidator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.juspay.hypersdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.inject.Inject;

import validation.ValidationResult;

public class SelectContactsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, MvpView {

    public static final String TAG = SelectContactsFragment.class.getSimpleName();

    /**
     * These are phone data rows, not people, so a contact with two numbers comes back as two rows,
     * and onLoadFinished merges rows only when their numbers match.
     */
    public Uri contactsUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    @BindView(co.valmera.prtbha.R.id.search_view)
    public SearchView search_view;
    @BindView(co.valmera.prtbha.R.id.rv_contacts)
    public RecyclerView rv_contacts;

    @BindView(co.valmera.prtbha.R.id.tv_no_contacts)
    public TextView tv_no_contacts;

    @BindView(co.valmera.prtbha.R.id.tv_search)
    public TextView tv_search;

    @BindView(co.valmera.prtbha.R.id.progress_bar)
    public ProgressBar progress_bar;

    @BindView(co.valmera.prtbha.R.id.fab_done)
    public FloatingActionButton fab_done;

    @Inject
    public BasePresenter<MvpView> presenter;

    @Inject
    public PhoneNumberValidator phoneValidator;

    /**
     * Holds the deduplicated, sorted list that onLoadFinished last built. It stays empty until the
     * loader delivers, so refreshContactsList shows the empty label before then.
     */
    public ArrayList<ContactModel> contacts = new ArrayList<>();
    /**
     * Keyed by the number with spaces removed, so rows that differ only in spacing collapse into
     * one entry.
     */
    public HashMap<String, ContactModel> contactsByNumber = new HashMap<>();
    public AddFromContactsAdapter adapter;

    public OnContactsSelectedListener listener;

    private void onSearchOpened(View view) {
        tv_search.setVisibility(View.GONE);

    }

    /**
     * Returning false lets the SearchView run its default close handling after the label is shown
     * again.
     */
    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);

        return false;
    }

    public static SelectContactsFragment newInstance(boolean isSingleSelect) {
        SelectContactsFragment fragment = new SelectContactsFragment();
        Bundle args = new Bundle();
        // This key must match the one read in setupViews; the flag goes into the adapter to choose
        // single or multiple selection.
        args.putBoolean("param_is_single_select", isSingleSelect);
        fragment.setArguments(args);
        return fragment;
    }

    public final void setupSearchView() {
        search_view.findViewById(com.visa.R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        search_view.setOnSearchClickListener(view -> onSearchOpened(view));
        search_view.setOnCloseListener(() -> onSearchClosed());
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Null text also counts as empty, so the filter always receives a non-null string
                // and an empty query is passed as "".
                if (TextUtils.isEmpty(newText)) {
                    adapter.getFilter().filter("");
                } else {
                    adapter.getFilter().filter(newText);
                }
                // Returning true marks the change as handled by this listener.
                return true;
            }
        });
    }

    public void setFabShown(boolean shown) {
        if (shown)
            fab_done.show();
        else
            fab_done.hide();
    }

    @Override
    public void setupViews(View v) {
        boolean isSingleSelect = getArguments().getBoolean("param_is_single_select");
        rv_contacts.setHasFixedSize(true);
        rv_contacts.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with an empty list and gets real contacts through
        // refreshContactsList. It must exist before setupSearchView, because the query listener
        // filters through it.
        adapter = new AddFromContactsAdapter(getActivity(), new ArrayList<>(), isSingleSelect);
        rv_contacts.setAdapter(adapter);

        if (hasPermission(android.Manifest.permission.READ_CONTACTS)) {
            //load contacts
            showProgress(true);
            setFabShown(false);
            // The fab stays hidden until onLoadFinished. initLoader with id 1 reuses an existing
            // loader with that id instead of starting a new query.
            getBaseActivity().getSupportLoaderManager().initLoader(1, null, this);

        } else {
            // The result comes back through onPermissionResult.
            askPermissions(1, presenter.getPermissionArray(android.Manifest.permission.READ_CONTACTS));
        }

        setupSearchView();
    }

    public void showProgress(boolean show) {
        if (show) {
            progress_bar.setVisibility(View.VISIBLE);
        } else {
            progress_bar.setVisibility(View.GONE);
        }
    }

    public final void resetSearch() {
        search_view.setQuery("", false);
        search_view.clearFocus();
        search_view.setIconified(true);
    }

    @Override
    public void onPermissionResult(int requestCode, boolean isGranted) {
        if (isGranted) {
            showProgress(true);
            setFabShown(false);
            // This is the same loader start as in setupViews, used when permission is granted
            // later.
            getBaseActivity().getSupportLoaderManager().initLoader(1, null, this);
        } else {
            showMessage(getString(co.valmera.prtbha.R.string.permission_required_for_fetching_contact_list), true);
            showProgress(false);
            setFabShown(false);
            // Shows whatever contacts holds, normally empty, so the empty label replaces the list.
            refreshContactsList();
        }
    }


    @Override
    public CursorLoader onCreateLoader(int id, Bundle args) {
        // A null projection and null selection fetch every column of every phone row. Sorting on
        // upper-cased names makes the order case-insensitive, though onLoadFinished sorts again
        // after deduplication.
        return new CursorLoader(getBaseActivity(), // Parent activity context
                contactsUri, null, null, null,
                "upper(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ") ASC");
    }

    public interface OnContactsSelectedListener {
        void onContactsSelected(ArrayList<ContactModel> contacts);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the callback; attaching to any other context fails at
        // once with a RuntimeException.
        if (context instanceof OnContactsSelectedListener) {
            listener = (OnContactsSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(co.valmera.prtbha.R.layout.fragment_select_contacts, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // The presenter is injected in bindViews, so it can still be null if the view was never
        // created.
        if (presenter != null) {
            presenter.onDetach();
        }

        listener = null;
        super.onDestroy();
    }

    @OnClick(co.valmera.prtbha.R.id.fab_done)
    public void onDoneClicked() {
        // Only the values of the adapter's selection map are used here; its keys play no part.
        if (adapter.getSelectedContacts().size() > 0) {
            showProgress(true);
            StringBuilder invalidContacts = new StringBuilder();
            int invalidCount = 0;
            // The user's country code and ISO feed every validation below, so without them the
            // method stops before looking at the selection.
            if (presenter.getDataManager().getCurrentUser() == null || presenter.getDataManager().getCurrentUser().getData() == null) {
                showError("Error occurred. Please restart application.");
                showProgress(false);
                return;
            }
            ArrayList<ContactModel> contactList = new ArrayList<>();

            for (ContactModel model : adapter.getSelectedContacts().values()) {
                // The validated number is written to this new object, so the adapter's model keeps
                // the number as loaded.
                ContactModel selectedContact = new ContactModel(model);
                ValidationResult<Boolean, String> validResult = phoneValidator.validate(model.getMobile(),
                        presenter.getDataManager().getCurrentUser().getData().getCountryCode(),
                        presenter.getDataManager().getCurrentUser().getData().getCountryISO()
                );
                // getFirst says whether the number is valid and getSecond carries the rewritten
                // number. For example, with 3 selected and 1 invalid, one numbered line "1. name :
                // number" is collected and 2 contacts go on.
                if (!validResult.getFirst()) {
                    invalidCount++;
                    invalidContacts.append(invalidCount + ". " + model.getName() + " : " + model.getMobile() + "\n");
                    continue;
                }
                selectedContact.setMobile(validResult.getSecond());
                contactList.add(selectedContact);
            }

            showProgress(false);
            if (invalidContacts.length() != 0) {
                // The header counts invalid contacts against all selected ones, e.g. "Following
                // can't be added (1/3)".
                invalidContacts.insert(0, "Following can't be added (" + invalidCount + "/" + adapter.getSelectedContacts().values().size() + ")\n\n");
                AlertUtils.showAlertDialog(requireContext(), invalidContacts.toString());
            }

            // Invalid contacts appear only in the dialog. If every one fails, the listener is not
            // called at all.
            if (listener != null && !contactList.isEmpty()) {
                listener.onContactsSelected(contactList);
            }

        } else {
            showToast(getString(co.valmera.prtbha.R.string.select_contacts_first));
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears and collapses the search so the list is unfiltered when the fragment comes back.
        resetSearch();
    }


    @Override
    public void onLoaderReset(Loader loader) {

    }

    @OnClick(co.valmera.prtbha.R.id.layout_search)
    public void onSearchClicked() {
        // Only expands a collapsed SearchView; clicks while it is open do nothing.
        if (search_view.isIconified()) {

            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A redelivered cursor was already read to its end, and a new one replaces the old list.
        data.moveToPosition(-1);
        // The map is rebuilt from scratch on every delivery, so no entries from an earlier cursor
        // remain.
        contactsByNumber.clear();
        while (data.moveToNext()) {
            // A row that throws while being read is logged and skipped, so one bad row does not
            // stop the rest of the load.
            try {
                ContactModel model = new ContactModel();
                model.setName(data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                model.setMobile(data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                String mobile = model.getMobile().replace(" ", "");
                // A later row with the same number overwrites an earlier one. For example, "98765
                // 43210" followed by "9876543210" leaves only the second row's name.
                contactsByNumber.put(mobile, model);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // HashMap order is arbitrary, so ContactModel's natural ordering in the sort below sets
        // the display order.
        contacts = new ArrayList<>(contactsByNumber.values());
        Collections.sort(contacts);
        showProgress(false);
        setFabShown(true);
        refreshContactsList();
    }

    public final void refreshContactsList() {
        adapter.updateList(contacts);
        // Toggles between the list and the empty label so that exactly one of them is visible.
        if (contacts.size() > 0) {
            rv_contacts.setVisibility(View.VISIBLE);
            tv_no_contacts.setVisibility(View.GONE);
        } else {
            rv_contacts.setVisibility(View.GONE);
            tv_no_contacts.setVisibility(View.VISIBLE);
        }

    }

    public final void bindViews(View view) {
        // The order matters here: views are bound first, injection then supplies the presenter,
        // and only after that can presenter.onAttach run.
        setUnBinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }


}

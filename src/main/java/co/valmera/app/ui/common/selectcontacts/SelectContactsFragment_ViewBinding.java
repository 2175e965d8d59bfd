/*
 * Connects the fragment's fields to views found by id in the inflated layout and sends clicks on
 * the done button and the search layout to onDoneClicked and onSearchClicked. Every lookup is
 * required, so a missing or wrongly typed view fails when the binding is built. unbind reverses
 * all of this: it nulls the fragment's view fields and removes both click listeners so the views
 * no longer call into the fragment.
 */
package co.valmera.app.ui.common.selectcontacts;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.prtbha.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SelectContactsFragment_ViewBinding implements Unbinder {
  public SelectContactsFragment target;

  public View fabDoneView;

  public View layoutSearchView;

  public SelectContactsFragment_ViewBinding(final SelectContactsFragment target, View source) {
    this.target = target;

    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.rv_contacts = Utils.findRequiredViewAsType(source, R.id.rv_contacts, "field 'rv_contacts'", RecyclerView.class);
    target.tv_no_contacts = Utils.findRequiredViewAsType(source, R.id.tv_no_contacts, "field 'tv_no_contacts'", TextView.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    View view;
    // The same view fills fab_done, receives the click listener and is kept in fabDoneView so
    // unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.fab_done, "field 'fab_done' and method 'onDoneClicked'");
    target.fab_done = Utils.castView(view, R.id.fab_done, "field 'fab_done'", FloatingActionButton.class);
    fabDoneView = view;
    // ButterKnife's debouncing listener ignores rapid repeated clicks, so one quick double tap
    // reaches onDoneClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDoneClicked();
      }
    });
    // layout_search gets only a click handler and fills no field.
    view = Utils.findRequiredView(source, R.id.layout_search, "method 'onSearchClicked'");
    layoutSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectContactsFragment target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_view = null;
    target.tv_search = null;
    target.rv_contacts = null;
    target.tv_no_contacts = null;
    target.progress_bar = null;
    target.fab_done = null;

    fabDoneView.setOnClickListener(null);
    fabDoneView = null;
    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
  }
}

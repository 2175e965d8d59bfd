package co.valmera.app.data.model.base;

/** An item of the organization's toolbar configuration ("toolbarConfig"). */
public class ToolbarItem {
}

package co.valmera.app.data.model.drawer;

/** An option of the organization's navigation drawer ("drawer"). */
public class DrawerOptionsModel {
}

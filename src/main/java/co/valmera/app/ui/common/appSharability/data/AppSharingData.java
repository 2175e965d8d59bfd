package co.valmera.app.ui.common.appSharability.data;

/** How the organization's app is shared ("shareabilityData"). */
public class AppSharingData {
}

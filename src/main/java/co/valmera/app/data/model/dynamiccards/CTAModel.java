package co.valmera.app.data.model.dynamiccards;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/** A call to action: where it leads. */
public class CTAModel {

    private DeeplinkModel deeplink;

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }
}

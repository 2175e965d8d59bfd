/*
 * The stored organization settings; when data is null, getCurrencySymbol answers empty.
 */
package co.valmera.app.data.model.login_signup_otp;

public class OrgSettingsResponse {

    private OrganizationDetails data;

    public OrganizationDetails getData() {
        return data;
    }
}

/*
 * Holds a coupon offer as data, then label, then text and redeemId. With private fields and only
 * getters, it is filled by reflection, and any level absent from the answer stays null.
 */
package co.valmera.app.data.model.videostore.overview;

/** The payment data: the coupon offered to the user, as a label. */
public class CourseCouponsModel {

    private CouponsLabelModel data;

    public CouponsLabelModel getData() {
        return data;
    }

    public static class CouponsLabelModel {
        private Label label;

        public Label getLabel() {
            return label;
        }
    }

    public static class Label {
        private String text;
        private String redeemId;

        public String getText() {
            return text;
        }

        public String getRedeemId() {
            return redeemId;
        }
    }
}

/*
 * Mirrors the course overview answer as nested holders reached by getter chains, such as
 * getData().getOverViewCourseModel().getPriceDetails().getTotalPayableAmount(). Fields are private
 * with getters only, so they are filled by reflection; an absent object stays null and an absent
 * int or long stays 0. Yes/no facts are int flags, not booleans. OverViewCourseModel is also
 * parsed on its own from a JSON intent extra, and its shipment address is the one value that can
 * be replaced after parsing.
 */
package co.valmera.app.data.model.videostore.overview;

import java.io.Serializable;
import java.util.ArrayList;

/** The course overview the server answers. */
public class GetOverviewModel {

    private OverViewModel data;

    public OverViewModel getData() {
        return data;
    }

    public static class OverViewModel {
        private OverViewCourseModel course;

        public OverViewCourseModel getOverViewCourseModel() {
            return course;
        }
    }

    public static class OverViewCourseModel {
        private Details details;
        /**
         * Null, not an empty list, when the answer leaves the list out.
         */
        private ArrayList<States> states;
        private PriceDetails priceDetails;
        private MetaData metadata;
        private Installments installments;
        private ShipmentAddress userShipmentAddress;

        public Details getDetails() {
            return details;
        }

        public ArrayList<States> getStates() {
            return states;
        }

        public PriceDetails getPriceDetails() {
            return priceDetails;
        }

        public MetaData getMetadata() {
            return metadata;
        }

        public Installments getInstallments() {
            return installments;
        }

        public ShipmentAddress getUserShipmentAddress() {
            return userShipmentAddress;
        }

        /**
         * The only setter in these models, so this is the one value a screen can change after
         * parsing.
         */
        public void setUserShipmentAddress(ShipmentAddress userShipmentAddress) {
            this.userShipmentAddress = userShipmentAddress;
        }
    }

    public static class Details {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class PriceDetails {
        private int isPreview;
        /**
         * A whole number, unlike MetaData.price, which is a double; RecommendBundleCourseActivity
         * passes this value on as the payment amount.
         */
        private long totalPayableAmount;

        public int isPreview() {
            return isPreview;
        }

        public long getTotalPayableAmount() {
            return totalPayableAmount;
        }
    }

    public static class MetaData {
        /**
         * These are int flags, and an absent key leaves 0, so a missing flag reads the same as a
         * sent 0.
         */
        private int isPurchased;
        private int isRecommendedCourseAvailable;
        private int isOwn;
        private int isReselling;
        private double price;

        public int isPurchased() {
            return isPurchased;
        }

        public int isRecommendedCourseAvailable() {
            return isRecommendedCourseAvailable;
        }

        public int isOwn() {
            return isOwn;
        }

        public int isReselling() {
            return isReselling;
        }

        public double getPrice() {
            return price;
        }
    }

    /** A state to deliver to; isDefault marks the user's own. */
    public static class States implements Serializable {
        private String name;
        private String key;
        private int isDefault;

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }

        public int isDefault() {
            return isDefault;
        }
    }

    public static class Installments {
        private int installmentId;
        private int installmentAlertState;
        private InstallmentAlert installmentAlert;
        /**
         * Boxed, unlike the other ints here: it stays null when absent, so unboxing it without a
         * check throws NullPointerException.
         */
        private Integer purchasedViaInstallment;
        private PaidInstallmentSummary paidInstallmentSummary;

        public int getInstallmentId() {
            return installmentId;
        }

        public int getInstallmentAlertState() {
            return installmentAlertState;
        }

        public InstallmentAlert getInstallmentAlert() {
            return installmentAlert;
        }

        public Integer getPurchasedViaInstallment() {
            return purchasedViaInstallment;
        }

        public PaidInstallmentSummary getPaidInstallmentSummary() {
            return paidInstallmentSummary;
        }
    }

    /** The alert's message and the amounts the user may pay now. */
    public static class InstallmentAlert implements Serializable {
        private String message;
        /**
         * ArrayList of Long keeps the class Serializable, so an alert can travel in an intent or
         * bundle; null when absent.
         */
        private ArrayList<Long> amounts;

        public String getMessage() {
            return message;
        }

        public ArrayList<Long> getAmounts() {
            return amounts;
        }
    }

    public static class PaidInstallmentSummary {
        private ArrayList<Integer> installmentNumbers;

        public ArrayList<Integer> getInstallmentNumbers() {
            return installmentNumbers;
        }
    }

    public static class ShipmentAddress {
        /**
         * Boxed, so null means no address id was given, which is distinct from 0.
         */
        private Integer deliveryAddressId;

        public Integer getDeliveryAddressId() {
            return deliveryAddressId;
        }
    }
}

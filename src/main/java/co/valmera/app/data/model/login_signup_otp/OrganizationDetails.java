/*
 * Holds one organization's settings as Gson reads them from JSON, with each field bound to a JSON
 * key by its SerializedName annotation, and returns them through plain getters and setters. Most
 * flags are ints rather than booleans. Several fields have initializers, some set from
 * AppConstants values, so a key missing from the payload leaves a chosen default instead of 0 or
 * null. Nothing here validates or converts a value: each getter returns exactly what was last
 * stored by Gson or by a setter.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.drawer.DrawerOptionsModel;
import co.valmera.app.data.model.dynamiccards.CTAModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.YoutubeKeyUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson creates instances through the implicit no-argument constructor, so the field initializers
 * below run first. Gson then overwrites only the fields whose keys appear in the JSON. A field
 * without an initializer stays 0 or null when its key is absent.
 */
public class OrganizationDetails {

    @Expose
    @SerializedName("id")
    private int orgId;

    @Expose
    @SerializedName("name")
    private String orgName;

    /**
     * Reads the public isAppLite field declared further down. That field can also be read or
     * written directly, so this getter and the setter below are not the only way to reach it.
     */
    public int getIsAppLite() {
        return isAppLite;
    }

    public void setIsAppLite(int isAppLite) {
        this.isAppLite = isAppLite;
    }

    @Expose
    @SerializedName("privacyPolicyUrl")
    private String privacyPolicyUrl;

    @Expose
    @SerializedName("countryISO")
    private String countryISO;

    @Expose
    @SerializedName("mobileRegex")
    private String mobileRegex;

    @Expose
    @SerializedName("appIcon")
    private String appIconUrl;

    @Expose
    @SerializedName("appUrl")
    private String appUrl;

    /**
     * Kept as a String, unlike the int counts that follow it. Gson fills it from a JSON string, or
     * from a JSON number as that number's text, so callers that need arithmetic must parse it
     * themselves.
     */
    @Expose
    @SerializedName("totalStudents")
    private String totalStudents;

    @Expose
    @SerializedName("totalSignedUp")
    private int totalSignedUp;

    @Expose
    @SerializedName("totalStudyMaterial")
    private int totalStudyMaterial;

    @Expose
    @SerializedName("code")
    private String orgCode;

    @Expose
    @SerializedName("orgCreatedDate")
    private String orgCreatedDate;

    @Expose
    @SerializedName("appUsageStartDate")
    private String appUsageStartDate;

    @Expose
    @SerializedName("isGroupStudyEnabled")
    private int isGroupStudyEnabled = AppConstants.STATUS.INVALID.getValue();

    @Expose
    @SerializedName("helpAndSupport")
    private CTAModel helpAndSupport;

    @Expose
    @SerializedName("contentStore")
    private int isContentStoreFeature;

    @Expose
    @SerializedName("resources")
    private int isResourcesFeature;

    @Expose
    @SerializedName("customTest")
    private int isCustomTestFeature;

    @Expose
    @SerializedName("ytPlayerHtml")
    private String youtubeHtml;

    /**
     * Starts as an empty list, so getHelpVideos returns a non-null list unless the JSON sends an
     * explicit null for the key or setHelpVideos is given null. toolbarItems below works the same
     * way.
     */
    @Expose
    @SerializedName("helpVideos")
    private ArrayList<HelpVideoData> helpVideos = new ArrayList<>();

    /**
     * Has no initializer, unlike helpVideos and toolbarItems. It stays null when the key is
     * absent, and getDrawerOptions then returns null.
     */
    @Expose
    @SerializedName("drawer")
    private ArrayList<DrawerOptionsModel> drawerOptions;

    @Expose
    @SerializedName("currencySymbol")
    private String currencySymbol;

    /**
     * Also has no initializer, so getAppSharingDataList returns null for a payload without this
     * key.
     */
    @Expose
    @SerializedName("shareabilityData")
    private List<AppSharingData> appSharingDataList;

    @Expose
    @SerializedName("toolbarConfig")
    private ArrayList<ToolbarItem> toolbarItems = new ArrayList<>();

    /**
     * This field is public and also read through getHotline. Both paths see the same value.
     */
    @Expose
    @SerializedName("clpHotline")
    public HotlineModel hotline;

    @Expose
    @SerializedName("isAppLite")
    public int isAppLite;

    @Expose
    @SerializedName("isPromotionalNotificationsOn")
    private int isPromotionalNotificationsOn;

    @Expose
    @SerializedName("contactUs")
    private DeeplinkModel contactUs;

    @Expose
    @SerializedName("isStoreEnabled")
    private int isStoreEnabled;

    @SerializedName("sendSmsEnabled")
    private int sendSmsEnabled;

    @Expose
    @SerializedName("facebookAppId")
    private String facebookAppId;

    /**
     * YoutubeKeyUtils.getDefaultKey() runs once for each new instance. Its result is replaced only
     * when the JSON carries youtubeKey or setYoutubeKey is called.
     */
    @Expose
    @SerializedName("youtubeKey")
    private String youtubeKey = YoutubeKeyUtils.getDefaultKey();

    /**
     * Starts at -1, as do the four int fields after it. A missing key therefore leaves -1 rather
     * than the 0 a plain int would hold, so a reader can see -1 as well as whatever value the
     * server sends.
     */
    @Expose
    @SerializedName("isWatermarkActive")
    private int isWatermarkActive = -1;

    @Expose
    @SerializedName("isVoiceNotes")
    private int isVoiceNotes = -1;

    @Expose
    @SerializedName("isNotificationPanel")
    private int isNotificationPanel = -1;

    @Expose
    @SerializedName("toShowCategorySelection")
    private int toShowCategorySelection = -1;

    @Expose
    @SerializedName("practiceTestTag")
    private int practiceTestTag = -1;

    @Expose
    @SerializedName("practiceTestTagMsg")
    private String practiceTestTagMsg;

    /**
     * Defaults to STATUS.YES, as do isPaymentEnabled, isParentLoginAvailable and
     * isWebSocketEnabled. A payload that omits any of these keys leaves that field at YES, not 0.
     */
    @Expose
    @SerializedName("restrictScreenCast")
    private int restrictScreenCast = AppConstants.STATUS.YES.getValue();

    /**
     * Defaults to STATUS.NO, the only field here that starts from that constant.
     */
    @Expose
    @SerializedName("isInternational")
    private int isInternational = AppConstants.STATUS.NO.getValue();

    @Expose
    @SerializedName("isPaymentEnabled")
    private int isPaymentEnabled = AppConstants.STATUS.YES.getValue();

    @Expose
    @SerializedName("isParentLoginAvailable")
    private int isParentLoginAvailable = AppConstants.STATUS.YES.getValue();

    /**
     * Takes its default from the MOBILEOREMAIL constants rather than STATUS, and is left at MOBILE
     * when the key is absent.
     */
    @Expose
    @SerializedName("saveUserInfoType")
    private int saveUserInfoType = AppConstants.MOBILEOREMAIL.MOBILE.getValue();

    @SerializedName("isWebSocketEnabled")
    private int isWebSocketEnabled = AppConstants.STATUS.YES.getValue();

    @SerializedName("uxCamEnabled")
    private int uxCamEnabled;

    public String getPracticeTestTagMsg() {
        return practiceTestTagMsg;
    }

    public int getIsVoiceNotes() {
        return isVoiceNotes;
    }

    public int getIsNotificationPanel() {
        return isNotificationPanel;
    }

    public int getIsPaymentEnabled() {
        return isPaymentEnabled;
    }

    public int getIsParentLoginAvailable() {
        return isParentLoginAvailable;
    }

    public int getIsStoreEnabled() {
        return isStoreEnabled;
    }

    public int getIsWatermarkActive() {
        return isWatermarkActive;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public CTAModel getHelpAndSupport() {
        return helpAndSupport;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getYoutubeKey() {
        return youtubeKey;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getCountryISO() {
        return countryISO;
    }

    public String getMobileRegex() {
        return mobileRegex;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getTotalStudents() {
        return totalStudents;
    }

    public int getTotalSignedUp() {
        return totalSignedUp;
    }

    public int getTotalStudyMaterial() {
        return totalStudyMaterial;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgCreatedDate() {
        return orgCreatedDate;
    }

    public String getAppUsageStartDate() {
        return appUsageStartDate;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public int getIsGroupStudyEnabled() {
        return isGroupStudyEnabled;
    }

    public int getIsContentStoreFeature() {
        return isContentStoreFeature;
    }

    public int getIsCustomTestFeature() {
        return isCustomTestFeature;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * model. The same holds for getDrawerOptions, getAppSharingDataList and getToolbarItems.
     */
    public ArrayList<HelpVideoData> getHelpVideos() {
        return helpVideos;
    }

    public String getYoutubeHtml() {
        return youtubeHtml;
    }

    public ArrayList<DrawerOptionsModel> getDrawerOptions() {
        return drawerOptions;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public List<AppSharingData> getAppSharingDataList() {
        return appSharingDataList;
    }

    public ArrayList<ToolbarItem> getToolbarItems() {
        return toolbarItems;
    }

    public HotlineModel getHotline() {
        return hotline;
    }

    public int getIsResourcesFeature() {
        return isResourcesFeature;
    }

    public int getIsPromotionalNotificationsOn() {
        return isPromotionalNotificationsOn;
    }


    public DeeplinkModel getContactUs() {
        return contactUs;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    /**
     * A non-static inner class, so code outside must create an instance through an enclosing
     * OrganizationDetails. It has only getters, so its three values can be filled only by
     * deserialization or reflection.
     */
    public class HotlineModel {

        @Expose
        @SerializedName("enabled")
        private int enabled;

        @Expose
        @SerializedName("contactName")
        private String contactName;

        @Expose
        @SerializedName("phoneNo")
        private String phoneNo;

        public String getContactName() {
            return contactName;
        }

        /**
         * Returns 0 when the hotline object in the JSON lacks the enabled key, because this field
         * has no initializer.
         */
        public int getEnabled() {
            return enabled;
        }

        public String getPhoneNo() {
            return phoneNo;
        }
    }

    public int getUxCamEnabled() {
        return uxCamEnabled;
    }

    public int getToShowCategorySelection() {
        return toShowCategorySelection;
    }


    public int getRestrictScreenCast() {
        return restrictScreenCast;
    }

    public int getIsInternational() {
        return isInternational;
    }

    public int getSaveUserInfoType() {
        return saveUserInfoType;
    }

    public int getIsWebSocketEnabled() {
        return isWebSocketEnabled;
    }

    public int getSendSmsEnabled() {
        return sendSmsEnabled;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through
     * getDrawerOptions. The other list setters below behave the same way.
     */
    public void setDrawerOptions(ArrayList<DrawerOptionsModel> drawerOptions) {
        this.drawerOptions = drawerOptions;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public void setMobileRegex(String mobileRegex) {
        this.mobileRegex = mobileRegex;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setTotalStudents(String totalStudents) {
        this.totalStudents = totalStudents;
    }

    public void setTotalSignedUp(int totalSignedUp) {
        this.totalSignedUp = totalSignedUp;
    }

    public void setTotalStudyMaterial(int totalStudyMaterial) {
        this.totalStudyMaterial = totalStudyMaterial;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgCreatedDate(String orgCreatedDate) {
        this.orgCreatedDate = orgCreatedDate;
    }

    public void setAppUsageStartDate(String appUsageStartDate) {
        this.appUsageStartDate = appUsageStartDate;
    }

    public void setIsGroupStudyEnabled(int isGroupStudyEnabled) {
        this.isGroupStudyEnabled = isGroupStudyEnabled;
    }

    public void setIsContentStoreFeature(int isContentStoreFeature) {
        this.isContentStoreFeature = isContentStoreFeature;
    }

    public void setIsCustomTestFeature(int isCustomTestFeature) {
        this.isCustomTestFeature = isCustomTestFeature;
    }

    public void setIsPromotionalNotificationsOn(int isPromotionalNotificationsOn) {
        this.isPromotionalNotificationsOn = isPromotionalNotificationsOn;
    }

    public void setContactUs(DeeplinkModel contactUs) {
        this.contactUs = contactUs;
    }

    public void setYoutubeHtml(String youtubeHtml) {
        this.youtubeHtml = youtubeHtml;
    }

    /**
     * Passing null undoes the empty-list initializer, and getHelpVideos then returns null.
     */
    public void setHelpVideos(ArrayList<HelpVideoData> helpVideos) {
        this.helpVideos = helpVideos;
    }

    public void setToolbarItems(ArrayList<ToolbarItem> toolbarItems) {
        this.toolbarItems = toolbarItems;
    }

    public void setAppSharingDataList(List<AppSharingData> appSharingDataList) {
        this.appSharingDataList = appSharingDataList;
    }

    public void setHelpAndSupport(CTAModel helpAndSupport) {
        this.helpAndSupport = helpAndSupport;
    }

    public void setIsResourcesFeature(int isResourcesFeature) {
        this.isResourcesFeature = isResourcesFeature;
    }

    public void setToShowCategorySelection(int toShowCategorySelection) {
        this.toShowCategorySelection = toShowCategorySelection;
    }

    public void setIsWatermarkActive(int isWatermarkActive) {
        this.isWatermarkActive = isWatermarkActive;
    }

    public void setIsVoiceNotes(int isVoiceNotes) {
        this.isVoiceNotes = isVoiceNotes;
    }

    public void setIsNotificationPanel(int isNotificationPanel) {
        this.isNotificationPanel = isNotificationPanel;
    }

    /**
     * Passing null replaces the default from YoutubeKeyUtils, and nothing restores that default
     * afterward.
     */
    public void setYoutubeKey(String youtubeKey) {
        this.youtubeKey = youtubeKey;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public void setIsStoreEnabled(int isStoreEnabled) {
        this.isStoreEnabled = isStoreEnabled;
    }

    public void setIsInternational(int isInternational) {
        this.isInternational = isInternational;
    }

    public void setIsParentLoginAvailable(int isParentLoginAvailable) {
        this.isParentLoginAvailable = isParentLoginAvailable;
    }

    public void setIsPaymentEnabled(int isPaymentEnabled) {
        this.isPaymentEnabled = isPaymentEnabled;
    }

    public void setIsWebSocketEnabled(int isWebSocketEnabled) {
        this.isWebSocketEnabled = isWebSocketEnabled;
    }

    public void setPracticeTestTagMsg(String practiceTestTagMsg) {
        this.practiceTestTagMsg = practiceTestTagMsg;
    }

    /**
     * Overwrites the STATUS.YES default with any int, including values that match no STATUS
     * constant.
     */
    public void setRestrictScreenCast(int restrictScreenCast) {
        this.restrictScreenCast = restrictScreenCast;
    }

    public void setSaveUserInfoType(int saveUserInfoType) {
        this.saveUserInfoType = saveUserInfoType;
    }

    public void setSendSmsEnabled(int sendSmsEnabled) {
        this.sendSmsEnabled = sendSmsEnabled;
    }

    public void setUxCamEnabled(int uxCamEnabled) {
        this.uxCamEnabled = uxCamEnabled;
    }
}

package co.valmera.app.data.model.sms

/** The signed-in tutor's SMS balance and prices (perSmsCost in the currency's smallest unit). */
class SmsDetailsModel(val data: SmsDetailsData?) {

    class SmsDetailsData(val smsLeft: Int, val minimumSMS: Int, val perSmsCost: Int, val tax: Float?, val text: String?)
}

package co.valmera.app.utils

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import validation.ValidationResult

/** Checks a mobile for the user's country; gives it as the national number, or +code and number for another country. */
class PhoneNumberValidator {

    fun validate(mobile: String, countryCode: String, countryISO: String): ValidationResult<Boolean, String> {
        val util = PhoneNumberUtil.getInstance()
        return try {
            val number = util.parse(mobile, countryISO)
            val national = util.getNationalSignificantNumber(number)
            val code = number.countryCode.toString()
            ValidationResult(util.isValidNumber(number), if (code == countryCode) national else "+$code$national")
        } catch (e: NumberParseException) {
            ValidationResult(false, mobile)
        }
    }
}

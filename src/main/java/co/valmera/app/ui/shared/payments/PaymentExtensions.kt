/*
 * Null-tolerant checks used around payments: -1 marks a missing course id, and amounts and ids
 * count only when non-null and positive.
 */
package co.valmera.app.ui.shared.payments

import co.valmera.app.utils.AppConstants

fun Int.isCourseIdMissing() = this == -1

fun String?.isEmptyString() = isNullOrEmpty()

fun Long?.isValidAmount() = this != null && this > 0

fun Int?.isValidId() = this != null && this > 0

fun Int?.isYes() = this == AppConstants.STATUS.YES.value

fun Boolean.toInt() = if (this) 1 else 0

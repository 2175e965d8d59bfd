/*
 * An answer option. Without equals it is compared by identity in sets, and only its id is
 * submitted.
 */
package co.valmera.app.data.model.feedback

class Option(val id: Int, val text: String?)

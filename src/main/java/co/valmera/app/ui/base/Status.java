/*
 * An enum of three constants, SUCCESS, ERROR and LOADING, with no fields or methods.
 */
package co.valmera.app.ui.base;

public enum Status {
    SUCCESS, ERROR, LOADING
}

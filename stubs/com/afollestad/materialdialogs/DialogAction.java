// Replacement of Material Dialogs' DialogAction (the served AAR needs support libraries that are not served here).
package com.afollestad.materialdialogs;

/**
 * There is no NEUTRAL, unlike Material Dialogs.
 */
public enum DialogAction {
    POSITIVE, NEGATIVE
}

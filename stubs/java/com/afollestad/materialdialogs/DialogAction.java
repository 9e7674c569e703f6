// Stand-in for com.afollestad.materialdialogs.DialogAction of the material-dialogs library: which button was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}

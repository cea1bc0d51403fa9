/*
 * Declares the confirm and cancel hooks that dialog buttons call.
 */
package com.jalvodor.dialog;

public abstract class DialogListener
{
    protected abstract void onOkClick();
    protected abstract void onCancelClick();
}

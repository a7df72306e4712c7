/*
 * Keeps at most one error dialog and one progress dialog at a time, each held in a file-level
 * AlertDialog field. Opening either again dismisses the previous one and builds a fresh dialog
 * from its layout. dismissProgress closes the progress dialog and clears its field. Both dialogs
 * can be closed with back or by touching outside.
 */
package com.norvazo.citypointrestaurant.helper

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.norvazo.citypointrestaurant.R

/**
 * The OK button dismisses whichever dialog is in the field when it is pressed. Any exception from
 * show() is dropped, so the caller sees no failure.
 */
fun errorDialog(mContext: Context?, title: String, message: String) {
    if (errorDialog != null && errorDialog!!.isShowing) {
        errorDialog!!.dismiss()
    }
    errorDialog =
        AlertDialog.Builder(mContext).create()
    val view =
        LayoutInflater.from(mContext).inflate(R.layout.dialog_error, null)
    errorDialog!!.setView(view)
    errorDialog!!.setCancelable(true)
    errorDialog!!.setCanceledOnTouchOutside(true)
    val txtTitle = view.findViewById<TextView>(R.id.txtTitle)
    val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
    val btnOK = view.findViewById<TextView>(R.id.btnOK)
    txtTitle.text = title
    txtMessage.text = message

    btnOK.setOnClickListener { errorDialog!!.dismiss() }
    try {
        if (!errorDialog!!.isShowing) errorDialog!!.show()
    } catch (ignored: Exception) {
    }
}

/**
 * Each field keeps the last dialog it created, and that dialog's context, until it is replaced or,
 * for progress, cleared.
 */
private var errorDialog: AlertDialog? = null
private var progressDialog: AlertDialog? = null
fun showProgress(mContext: Context?) {
    if (progressDialog != null && progressDialog!!.isShowing) {
        progressDialog!!.dismiss()
    }
    progressDialog =
        AlertDialog.Builder(mContext).create()
    val view =
        LayoutInflater.from(mContext).inflate(R.layout.dialog_progress, null)
    progressDialog!!.setView(view)
    progressDialog!!.setCancelable(true)
    progressDialog!!.setCanceledOnTouchOutside(true)
    if (!progressDialog!!.isShowing) {
        try {
            progressDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Nothing is dismissed when no dialog is showing, but the field is cleared in every case.
 */
fun dismissProgress() {
    if (progressDialog != null && progressDialog!!.isShowing) {
        try {
            progressDialog!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    progressDialog = null
}

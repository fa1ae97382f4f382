/*
 * Reports the outcome of an asynchronous write: onSuccess when it completed, onFail when the
 * database returned an error.
 */
package com.lornera.moneystar.utils;

public interface OnTaskCompleteListener {

    void onSuccess();

    void onFail();
}

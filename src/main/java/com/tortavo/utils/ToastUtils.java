/*
 * Shows short toasts through one shared Toast built on the application context, so a new message
 * replaces the text of the current one instead of queueing behind it.
 */
package com.tortavo.utils;

import android.widget.Toast;

import com.tortavo.MyApplication;

/**
 * <p>自定义toast提示</p>
 */
public class ToastUtils {

    static Toast toast;


    public static void showToast(String textString){

        /*
         * 复用同一个Toast实例
         * */
        if (toast == null){
            toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), textString, Toast.LENGTH_SHORT);
        }else {
            toast.setText(textString);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}

package com.cydelio.shoes.utils;

import com.cydelio.shoes.R;
import com.cydelio.shoes.SPMobileApplication;

public class SPServerUtils {

    /**
     * The customer-service QQ number, from the string resource customer_qq.
     */
    public static String getCustomerQQ() {
        return SPMobileApplication.getInstance().getString(R.string.customer_qq);
    }
}

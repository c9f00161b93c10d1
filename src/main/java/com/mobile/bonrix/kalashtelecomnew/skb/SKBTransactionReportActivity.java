/*
 * Reuses the whole report screen and replaces only the request URL. It uses a different template
 * whose device field is the <imei> placeholder, filled with the same value the parent puts in
 * <ApiAuthKey>.
 */
package com.mobile.bonrix.kalashtelecomnew.skb;

import com.mobile.bonrix.kalashtelecomnew.mrobotics.MRoboTransactionReportActivity;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

/**
 * The user's wallet loads through the SKB gateway between two dates.
 */
public class SKBTransactionReportActivity extends MRoboTransactionReportActivity {

    @Override
    protected String reportUrl(String startDate, String endDate) {
        return AppUtils.APPICICIUPIReport_URL
                .replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                .replace("<startDate>", startDate)
                .replace("<endDate>", endDate)
                .replace("<imei>", AppUtils.getiIMEI(this));
    }
}

package com.mobile.bonrix.kalashtelecomnew.skb;

import com.mobile.bonrix.kalashtelecomnew.mrobotics.MRoboPaymentActivity;

/**
 * The SKB gateway's payment page (the extra "weburl"), shown as MRoboPaymentActivity shows its
 * gateway's.
 */
public class SKBPaymentActivity extends MRoboPaymentActivity {
}

/*
 * Holds one advert row's title, date and image views, so a recycled row skips the findViewById
 * lookups.
 */
package com.bridelia.pay.more;

import android.widget.ImageView;
import android.widget.TextView;

final class AdvertiseViewHolder {
    public TextView titleView;
    public TextView dateView;
    public ImageView imageView;
}

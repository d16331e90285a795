/*
 * Holds the TextViews of one profit row so ProfitAdapter can reuse rows without repeated lookups.
 */
package com.bridelia.pay.assets;

import android.widget.TextView;

public class ProfitViewHolder {

    public TextView typeView;

    public TextView timeView;

    public TextView profitView;

    public TextView loadingTipView;
}

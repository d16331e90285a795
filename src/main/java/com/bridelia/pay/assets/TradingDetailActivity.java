/*
 * Shows one transaction record passed in the recordVO extra: its type, product name, amount with
 * unit, payment ways, arrival time, status and timestamp. onResume reads the record and showRecord
 * fills the views. The payment-way text depends on the record's type and status, and the
 * arrival-time row appears only for current-product redemptions.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.assets.AssetsPayWayVO;
import com.bridelia.data.assets.AssetsRecordVO;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.util.CollectionUtils;
import com.bridelia.util.DateUtil;
import com.bridelia.util.MoneyFormatter;

public class TradingDetailActivity extends BaseActivity {
    
    /**
     * Null until onResume runs; showRecord uses it without a check, so it must be called only
     * after the null test.
     */
    private AssetsRecordVO record;
    
    @ViewInject(R.id.tv_trading_detail_type)
    private TextView typeText;
    
    @ViewInject(R.id.tv_trading_detail_product_full_name)
    private TextView fullNameText;

    @ViewInject(R.id.tv_trading_detail_amount)
    private TextView amountText;

    @ViewInject(R.id.tv_trading_detail_way)
    private TextView wayText;
    
    @ViewInject(R.id.tv_trading_detail_post_time)
    private TextView postTimeText;
    
    @ViewInject(R.id.ll_trading_detail_post_time)
    private LinearLayout postTimeLayout;
    

    @ViewInject(R.id.tv_trading_detail_status)
    private TextView statusText;

    @ViewInject(R.id.tv_trading_detail_time)
    private TextView timeText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trading_detail);
        ViewUtils.inject(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        record = (AssetsRecordVO) intent.getSerializableExtra("recordVO");
        // The extra stays on the intent, so a screen recreated with it (after a turn) shows the
        // record again.
        if (record != null) {
            showRecord();
        }
    }
    
    private void showRecord() {
        typeText.setText(record.typeDesc);
        // The product full name is shown wrapped in parentheses.
        fullNameText.setText("(" + record.productFullName + ")");
        amountText.setText(MoneyFormatter.formatAmount(record.amount) + record.unit);
        
        // A record of type "9" in submitting status shows a dash whatever its payWayList holds.
        if(("9").equals(record.type) && AssetsRecordVO.STATUS_SUBMITTING.equals(record.status)) {
        	wayText.setText("--");
        }else {
        	if(CollectionUtils.isNotEmpty(record.payWayList)) {
            	String payWayText = "" ;
                AssetsPayWayVO payWay;
                int listSize = record.payWayList.size() ;
                // Builds one line per payment way, joined by newlines with none before the first.
                // For ways A and B on a record that has not failed the text is "A:" plus sign,
                // formatted amount and 元, then a newline and the same for B; on a failed record it
                // is just "A\nB".
                for(int i = 0 ; i < listSize ; i++) {
                    payWay = record.payWayList.get(i);
                    // For type "5", a way named "--" replaces everything built so far with a dash
                    // and ends the loop.
                    if(("5").equals(record.type) && ("--").equals(payWay.name)){
                    	payWayText = ("--");
                    	break;
                    }
                    // Failed records list only the way names, with no sign or amount.
                    if(!record.status.equals(AssetsRecordVO.STATUS_FAILURE)){
                    	if(i>0){
                    		payWayText = payWayText +  "\n"+ payWay.name + ":" + payWay.plusOrMinus 
                        		 + MoneyFormatter.formatAmount(payWay.payAmount) + "元";
                    	} else {
                    		payWayText = payWayText +    payWay.name + ":" + payWay.plusOrMinus 
                      		 + MoneyFormatter.formatAmount(payWay.payAmount) + "元";
                    	}
                    } else {
                    	if(i>0){
                    		payWayText = payWayText + "\n" + payWay.name;
                    	} else {
                    		payWayText = payWayText + payWay.name;
                    	}
                    }
                 
                }
                wayText.setText(payWayText);
                
            } else {
            	wayText.setText("--");
            }
        }
        
        // The arrival-time row is visible only for TYPE_REDEEM_CURRENT and hidden for every other
        // type.
        if (record.type.equals(AssetsRecordVO.TYPE_REDEEM_CURRENT)) {
        	postTimeLayout.setVisibility(View.VISIBLE);
        	postTimeText.setText(record.arrivalTime);
        } else {
        	postTimeLayout.setVisibility(View.GONE);
        }
        
        statusText.setText(record.statusDesc);
        // currTime is formatted as yyyy-MM-dd HH:mm:ss.
        timeText.setText(DateUtil.format(record.currTime, "yyyy-MM-dd HH:mm:ss"));
    }
}

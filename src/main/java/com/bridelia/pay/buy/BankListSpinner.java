/*
 * Lists the user's payment accounts in a spinner. loadBankData takes the bank and bound-card lists
 * from AssetsManager's cache, and queryBankLists requests fresh copies through AssetsDelegate with
 * two callbacks. rebuildAdapter turns the lists into an ArrayAdapter ordered by buildDisplayList.
 * The use flags, set before the list is built, decide whether Huachuang accounts and the balance
 * account appear. The two-argument constructor registers the spinner as a UserListener, which is
 * removed again on detach, so that logout empties the list.
 */
package com.bridelia.pay.buy;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.bridelia.util.CollectionUtils;
import com.bridelia.util.MoneyFormatter;
import com.bridelia.util.StringUtils;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.data.user.UserListener;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;

import java.util.ArrayList;
import java.util.List;

public class BankListSpinner extends Spinner implements UserListener {
	private ArrayAdapter<BankInfoVO> adapter;
	List<BindCardBankInfo> bindCards;
	List<BankInfoVO> bankList;
	private boolean useWhenBuy = true;
	private boolean useWhenRecharge = false;
	private boolean useHuachuang = true;
	private boolean useBalance = false;
	private OnItemSelectedListener itemSelectedListener = new BankSpinnerItemListener(this);
	/**
	 * Stays empty until buildDisplayList meets a card without buy support; checkSelectedUsable
	 * shows a toast only when it is non-empty.
	 */
	private String unsupportedHint = "";

	private ResponseCallback bankListCallback = new BankListCallback(this);

	private ResponseCallback bindCardListCallback = new BindCardListCallback(this);
	Context context;

	public BankListSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		inflateLayout();
		setOnItemSelectedListener(itemSelectedListener);
		UserManager.getInstance().addListener(this);
	}

	public BankListSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflateLayout();
	}

	public void setUseBalance(boolean useBalance) {
		this.useBalance = useBalance;
	}

	public void setUseWhenBuy(boolean useWhenBuy) {
		this.useWhenBuy = useWhenBuy;
	}

	public void setUseWhenRechargeBalance(boolean useWhenRecharge) {
		this.useWhenRecharge = useWhenRecharge;
	}

	public void setUseHuachuang(boolean useHuachuang) {
		this.useHuachuang = useHuachuang;
	}

	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The screen is gone: the user manager must not keep this spinner and its activity.
		UserManager.getInstance().removeListener(this);
	}

	@Override
	public void onLogout() {
		// Dropping the adapter keeps the previous user's cards from staying on screen.
		setAdapter(null);
	}

	@Override
	public void onUserChanged(UserVO currentUser) {

	}

	public BankListSpinner(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Cached lists are shown at once when both exist, and both lists are queried again either
		// way.
		if (AssetsManager.getInstance().bankList != null && AssetsManager.getInstance().bindCardBanks != null) 
			loadBankData();
		queryBankLists();
	}

	public void loadBankData() {
		bankList = AssetsManager.getInstance().bankList;
		bindCards = AssetsManager.getInstance().getPhoneBindCards();
		rebuildAdapter();
	}

	public void queryBankLists() {
		new AssetsDelegate().queryBankList(bindCardListCallback);
		new AssetsDelegate().queryBanks(bankListCallback);
	}

	public void checkSelectedUsable() {
		if (useWhenBuy) {
			BankInfoVO selectedBankInfo = (BankInfoVO) getSelectedItem();
			if (!selectedBankInfo.canUse() && !"".equals(unsupportedHint))
				Toast.makeText(context, unsupportedHint, Toast.LENGTH_SHORT).show();
		}
	}

	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.spinner_bank_list, null);
	}

	// Main cards first, then other supported cards, then unsupported cards; the balance account goes last
	private List<BankInfoVO> buildDisplayList(List<BankInfoVO> sourceBankList) {
		String unsupportedStr = "";
		List<BankInfoVO> newList = new ArrayList<BankInfoVO>();
		if (sourceBankList != null) {
			int supportedCount = 0;
			BankInfoVO balanceBankInfo = null;
			for (int i = 0; i < sourceBankList.size(); i++) {
				BankInfoVO bankInfo = sourceBankList.get(i);
				if (bankInfo.isBankAccount()) {
					// With useHuachuang false, Huachuang accounts are left out entirely rather
					// than listed as unsupported.
					if (useHuachuang == false && bankInfo.isHuachuangAccount()) {
						continue;
					}
					if (!bankInfo.buySupport) {
						newList.add(bankInfo);
						// Each unsupported name is followed by the separator, so cards X and Y
						// give X、Y、 and the last separator is cut below.
						unsupportedStr += bankInfo.bankName + "、";
						continue;
					}
					if (bankInfo.isMainCard) {
						// A main card goes to the front and advances supportedCount, so supported
						// cards stay ahead of unsupported ones. For example, A(main), B,
						// C(unsupported), D(main) gives [D, A, B, C].
						newList.add(0, bankInfo);
						supportedCount++;
					} else {
						newList.add(supportedCount, bankInfo);
						supportedCount++;
					}
				} else if (bankInfo.isBalanceAccount()) {
					// Only the last balance account met is kept; entries that are neither bank nor
					// balance accounts are dropped.
					balanceBankInfo = bankInfo;
				}
			}
			if (unsupportedStr != null && unsupportedStr.length() > 0) {
				unsupportedStr = unsupportedStr.substring(0, unsupportedStr.length() - 1);
				unsupportedHint = "手机端暂不支持使用（" + unsupportedStr + "）卡支付";
			}
			if (balanceBankInfo != null) {
				// The balance account is listed when buying but not recharging, or whenever
				// setUseBalance(true) was called.
				if ((useWhenBuy && !useWhenRecharge) || useBalance) {
					newList.add(balanceBankInfo);
				}
			}

		}

		return newList;
	}

	public void refresh() {
		rebuildAdapter();
	}

	/**
	 * Does nothing unless both lists are non-empty. Each bound card whose bankNo matches a listed
	 * entry is removed from bindCards in place, and i-- keeps the index on the element that slides
	 * into the freed slot: [A, B] with A listed removes A, then checks B at index 0. If every card
	 * matched, bindCards is left empty and later refresh calls skip rebuilding until loadBankData
	 * runs again.
	 */
	final void rebuildAdapter() {
		if (!CollectionUtils.isEmpty(bankList) && !CollectionUtils.isEmpty(bindCards)) {
			List<BankInfoVO> newList = buildDisplayList(bankList);
			for (BankInfoVO vo : newList) {
				for (int i = 0; i < bindCards.size(); i++) {
					BindCardBankInfo bindCard = bindCards.get(i);
					if (StringUtils.isEqual(vo.bankNo, bindCard.bankNo))
						bindCards.remove(i--);
				}
			}

			// A placeholder with isAddBank set is appended when unlisted bound cards remain and
			// the user is not real-name verified; BuyCurrentActivity treats choosing it as a
			// request to add a card.
			if (CollectionUtils.isNotEmpty(bindCards) && CollectionUtils.isNotEmpty(newList)) {
				if (!UserManager.getInstance().isRealNameVerified()) {
					BankInfoVO vo = new BankInfoVO();
					vo.isAddBank = true;
					newList.add(vo);
				}
			}

			try {
				// ArrayAdapter shows each entry through its toString; a failure is logged and the
				// previous adapter stays in place.
				adapter = new ArrayAdapter<BankInfoVO>(getContext(), android.R.layout.simple_spinner_item, newList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				setAdapter(adapter);
			} catch (Exception e) {
				Log.e(this.getClass().toString(), e.getMessage(), e);
			}
		}
	}


	/**
	 * Builds the limit message shown when an amount exceeds a card's single limit.
	 */
	public static String describeLimit(BankInfoVO card) {
		return card.bankName + "最大支持限额：单笔" + MoneyFormatter.formatLimit(card.singleLimit) + "，每日累计" + MoneyFormatter.formatLimit(card.dailyCumulativeLimit);
	}
}

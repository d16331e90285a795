/*
 * Spinner listing the user's bound bank cards for selection. Both card lists come from
 * AssetsManager; when either is missing from its cache, two queries are started and their
 * callbacks fill them later. Otherwise the adapter is built at once. Each rebuild filters the
 * cards, sets a new adapter and reselects selectedBankNo, and it does nothing until both lists are
 * loaded.
 */
package com.bridelia.pay.user;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.pay.R;

import java.util.List;

public class BindCardBankListSpinner extends Spinner {

	/**
	 * Cards shown in the spinner; the filter removes entries from this list in place.
	 */
	List<BindCardBankInfo> bankCards;

	/**
	 * Online-pay banks; cards whose bankNo matches one of them are filtered out.
	 */
	List<BankInfoVO> bankInfos;

	private ArrayAdapter<BindCardBankInfo> adapter;
	/**
	 * Controls whether the "other bank" entry is appended at the end.
	 */
	private Boolean showOther = true;
	private boolean showHCAccount = true;
	private String selectedBankNo;

	/**
	 * The list is reloaded only when the value actually changes.
	 */
	public void setShowOther(Boolean showOther) {
		if(this.showOther != showOther){
			this.showOther = showOther;
			reloadBanks();
		}
	}

	public void setShowHCAccount(boolean showHCAccount) {
		if(this.showHCAccount != showHCAccount){
			this.showHCAccount = showHCAccount;
			reloadBanks();
		}
	}


	private AdapterView.OnItemSelectedListener itemSelectedListener = new BindCardBankSelectListener(this);

	Context context;

	public BindCardBankListSpinner(Context context) {
		this(context, null);
	}

	/**
	 * Attaches the selection listener at construction, so selections made from XML layouts are
	 * reported too.
	 */
	public BindCardBankListSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		inflateLayout();
		setOnItemSelectedListener(itemSelectedListener);

	}

	public BindCardBankListSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		inflateLayout();
		setOnItemSelectedListener(itemSelectedListener);
	}

	private ResponseCallback bankListCallback = new BindCardBankListCallback(this);

	private ResponseCallback bankListSaveCallback = new BindCardBankRefreshCallback(this);


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// If either cache is empty, both lists are cleared and both queries started, so
		// updateAdapter stays idle until they are filled again.
		if (AssetsManager.getInstance().bankList == null || AssetsManager.getInstance().bindCardBanks == null) {

			bankInfos = null;
			bankCards = null;
			new AssetsDelegate().queryBankList(bankListSaveCallback);
			new AssetsDelegate().queryBanks(bankListCallback);
		}
		else {
			reloadBanks();
		}


	}

	private void reloadBanks() {
		// The lists are read from AssetsManager again on every reload, so a reload picks up the
		// latest cached data.
		bankInfos = AssetsManager.getInstance().getOnlinePayBanks();
		bankCards = AssetsManager.getInstance().getPhoneBindCards();
		updateAdapter();
	}


	public void reset() {
	}


	private void inflateLayout() {

		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.spinner_bank_list, null);
	}

	public void refreshAdapter() {
		updateAdapter();
	}

	void updateAdapter() {
		// Returns quietly until both lists have been loaded.
		if (bankCards == null || bankInfos == null) {
			return;
		}

		// Filtering runs before the adapter is built, so the adapter only ever holds the filtered
		// cards.
		filterBankCards();

		try {
			// A fresh adapter is set on each rebuild, and the selection is then restored by bank
			// number.
			adapter = new BindCardBankAdapter(this, getContext(), android.R.layout.simple_spinner_item, bankCards);
			setAdapter(adapter);

			selectCurrentBank();
		}
		catch (Exception e) {
			// Any failure while building the adapter is logged and leaves the previous adapter in
			// place.
			Log.e(getClass().toString(), e.getMessage(), e);
		}

	}

	private void filterBankCards() {
		// Iterating backwards lets cards be removed by index without skipping the next one.
		// Example: online banks {A, B}, cards [A, C], selection null gives [C]; with selection A
		// the result is [A, C].
		for (int i = bankCards.size() - 1; i >= 0; i--) {
			BindCardBankInfo card = bankCards.get(i);
			for (BankInfoVO info : bankInfos) {
				if (info == null || card == null) {
					continue;
				}
				if (info.bankNo.equals(card.bankNo)) {
					// A card matching an online-pay bank is kept only when it is the selected
					// bank.
					if (selectedBankNo == null) {
						bankCards.remove(i);
					} else {
						if (!selectedBankNo.equals(card.bankNo)) {
							bankCards.remove(i);
						}
					}

					break;
				}

			}
		}

		if (!showHCAccount) {
			// The break right after the removal stops the for-each before it can advance over the
			// changed list.
			for (BindCardBankInfo card : bankCards) {
				if ("HCZF".equals(card.bankNo)) {
					bankCards.remove(card);
					break;
				}
			}
		}

		// The "other bank" entry always goes last and has an empty bankNo, so a selectedBankNo of
		// "" selects it. A list filtered before already ends with it and gets no second one.
		if (showOther && (bankCards.isEmpty() || !"".equals(bankCards.get(bankCards.size() - 1).bankNo))) {
			BindCardBankInfo otherInfo = new BindCardBankInfo(null);
			otherInfo.bankName = "其他银行";
			otherInfo.bankNo = "";
			otherInfo.supportPhone = false;
			bankCards.add(otherInfo);
		}

	}

	public void selectCurrentBank() {
		// Nothing is selected when no bank number is set or the list is empty or null.
		if (selectedBankNo == null || bankCards == null || bankCards.size() == 0) {
			return;
		}
		for (int i = 0, size = bankCards.size(); i < size; i++) {
			BindCardBankInfo card = bankCards.get(i);
			if (card.bankNo.equals(selectedBankNo)) {
				// The first card whose bankNo matches is selected, with animation.
				setSelection(i, true);
				break;
			}
		}
	}

	public void setSelectedBankNo(String bankNo) {
		// The reload rebuilds the adapter, which already reselects; the direct call then selects
		// again on the current list.
		this.selectedBankNo = bankNo;
		reloadBanks();
		selectCurrentBank();
	}
}

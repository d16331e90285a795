/*
 * Serializable wrapper for the advertisement list kept in PayDataManager's cache file.
 */
package com.bridelia.data.pay;

import java.io.Serializable;
import java.util.List;

class SaveAdvertiseVO implements Serializable {
	private static final long serialVersionUID = 7837870846952680596L;
	List<AdvertisementVO> advertiseList;
}

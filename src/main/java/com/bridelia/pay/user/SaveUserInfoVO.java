/*
 * Holds one UserVO in a Serializable wrapper with a fixed serialVersionUID.
 */
package com.bridelia.pay.user;

import com.bridelia.data.user.UserVO;

import java.io.Serializable;

class SaveUserInfoVO implements Serializable {
	private static final long serialVersionUID = 7837870846952680596L;
	UserVO userVO;

	public SaveUserInfoVO(UserVO userVO) {
		this.userVO = userVO;
	}
}

/*
 * A pair of callbacks that UserManager invokes on logout and whenever setCurrentUser replaces the
 * user.
 */
package com.bridelia.data.user;

public interface UserListener {
	public void onLogout();

	public void onUserChanged(UserVO userVO);
}

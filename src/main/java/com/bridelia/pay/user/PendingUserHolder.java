/*
 * Lazily created singleton that mirrors one UserVO in memory and in a file under the app's files
 * directory. init must be called with a Context before saveUser, clear or readUser, because
 * getFile needs it; init also loads the stored user. saveUser and clear change the field and the
 * file together, while initData only copies the field into UserManager.
 */
package com.bridelia.pay.user;

import android.content.Context;
import android.util.Log;

import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the last logged-in user in a private file (as SaveUserInfoVO), so that the session and
 * the gesture lock survive a restart.
 */
public class PendingUserHolder {
	private static final String USER_FILE_NAME = "pending_user.dat";
	private static PendingUserHolder instance;
	private Context context;
	public UserVO user;

	public static PendingUserHolder getInstance() {
		if (instance == null) {
			instance = new PendingUserHolder();
		}
		return instance;
	}

	public void init(Context context) {
		setContext(context);
		user = readUser();
	}

	/**
	 * Restores the stored user as the current user, without saving it again.
	 */
	public void initData() {
		if (user != null && !UserManager.getInstance().isLoggedIn()) {
			UserManager.getInstance().currentUser = user;
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public UserVO getUser() {
		return user;
	}

	public void saveUser(UserVO userVO) {
		user = userVO;
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile()));
			// The user is wrapped in SaveUserInfoVO before writing, and readUser casts the stored
			// object back to that same type.
			out.writeObject(new SaveUserInfoVO(userVO));
			out.close();
		} catch (Exception e) {
			// A write failure is only logged, and the in-memory user has already been replaced
			// above.
			Log.e(getClass().toString(), e.getMessage(), e);
		}
	}

	public void clear() {
		user = null;
		getFile().delete();
	}

	private UserVO readUser() {
		File file = getFile();
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			SaveUserInfoVO saved = (SaveUserInfoVO) in.readObject();
			in.close();
			return saved.userVO;
		} catch (Exception e) {
			Log.e(getClass().toString(), e.getMessage(), e);
			return null;
		}
	}

	private File getFile() {
		return new File(context.getFilesDir(), USER_FILE_NAME);
	}
}

// Stand-in for JPush's TagAliasCallback: JPushInterface.setTags reports its result here (0 = success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
